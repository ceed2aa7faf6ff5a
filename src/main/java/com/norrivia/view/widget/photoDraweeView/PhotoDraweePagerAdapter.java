package com.norrivia.view.widget.photoDraweeView;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Base of pagers whose pages are PhotoDraweeViews: a page that is left goes back to its unzoomed
 * state.
 */
public abstract class PhotoDraweePagerAdapter extends PagerAdapter {

    private Object primaryItem;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (primaryItem != object && primaryItem instanceof PhotoDraweeView) {
            ((PhotoDraweeView) primaryItem).resetScale();
        }
        primaryItem = object;
    }
}
