/*
 * Wraps a search-list row view for BaseViewHolder, passing the view to the base holder.
 */
package com.norrivia.medassn.pages.search;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class BaseSearchViewHolder extends BaseViewHolder {

    public BaseSearchViewHolder(int currentViewType, View view, IDoctorListCallBack callBack) {
        super(view);

    }
}
