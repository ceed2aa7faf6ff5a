/*
 * Builds one zoomable photo page per entry of a string list for a ViewPager, treating the first
 * networkCount entries as remote images and the rest as local files. instantiateItem turns each
 * entry into an image request, creates a PhotoDraweeView for it, routes tap and long-press to the
 * shared OnPagerListener and adds the view to the container, and destroyItem removes it again.
 * Callers fill the list through getPictures and can move the network/local boundary with
 * setNetworkCount. Because getItemPosition answers POSITION_NONE, notifyDataSetChanged rebuilds
 * every page.
 */
package com.norrivia.live.ui.img;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.samples.zoomable.ZoomableDraweeView;
import com.norrivia.android.library.fresco.BucketType;
import com.norrivia.android.library.fresco.FrescoImageLoader;
import com.norrivia.android.library.fresco.FrescoImageRequest;
import com.norrivia.live.R;
import com.norrivia.view.widget.photoDraweeView.OnPhotoTapListener;
import com.norrivia.view.widget.photoDraweeView.PhotoDraweePagerAdapter;
import com.norrivia.view.widget.photoDraweeView.PhotoDraweeView;

import java.io.File;
import java.util.ArrayList;

public class PreviewAdapter extends PhotoDraweePagerAdapter {
    /**
     * Page sources in pager order, changed by callers through getPictures. getCount reads its size
     * directly, so edits appear only after the pager is told the data changed.
     */
    private final ArrayList<String> pictures;
    /**
     * Number of leading entries loaded as network images. Any index at or above it is loaded as a
     * local file, and a value larger than the list makes every entry a network one.
     */
    private       int               networkCount = 0;
    private final BucketType        typeForNetwork;
    private       OnPagerListener   listener;

    public PreviewAdapter(int networkCount, BucketType type, OnPagerListener listener) {
        pictures = new ArrayList<>(9);
        this.networkCount = networkCount;
        this.typeForNetwork = type;
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String uri;
        final String listenerUrl;
        final BucketType type;
        ImageRequest imageRequest;
        // Lower-cased only for the scheme checks; the requests use the original-case string.
        String lowerUrl = pictures.get(position).toLowerCase();
        if (position < networkCount) {
            if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
                uri = Uri.parse(pictures.get(position)).getPath().substring(1);
            } else {
                uri = pictures.get(position);
            }
            listenerUrl = uri;
            type = typeForNetwork;
            imageRequest = FrescoImageLoader.createImageRequest(uri, typeForNetwork, null, null);
        } else {
            if (lowerUrl.startsWith("file://")) {
                uri = pictures.get(position);
            } else {
                uri = "file://" + pictures.get(position);
            }
            listenerUrl = uri;
            type = BucketType.NONE;
            imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(listenerUrl)).build();
        }

        final PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());
        photoDraweeView.setPhotoImageRequest(imageRequest, R.drawable.ic_stub, ScalingUtils.ScaleType.FIT_CENTER,
                R.drawable.ic_stub, ScalingUtils.ScaleType.FIT_CENTER, true, new PhotoDraweeView.DownLoadListener() {
                    @Override
                    public void onFinalImageSet(PhotoDraweeView view, Uri uri, String id, ImageInfo imageInfo, Animatable animatable) {
                        // The long-press handler is attached only after a final image with known
                        // size arrives, so a page still loading or failed ignores long presses.
                        // The reported width and height are passed to the view through update.
                        if (imageInfo != null) {
                            photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                            photoDraweeView.setLongClickable(true);
                            photoDraweeView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    listener.onLongPress(v, listenerUrl, type);
                                    return true;
                                }
                            });
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(PhotoDraweeView view, Uri uri, String id, ImageInfo imageInfo) {

                    }

                    @Override
                    public void onFailure(PhotoDraweeView view, String id, Throwable throwable) {

                    }

                    @Override
                    public void onIntermediateImageFailed(PhotoDraweeView view, String id, Throwable throwable) {

                    }
                });

        // Taps are wired at once, unlike long presses, and report the same url and bucket type the
        // page was loaded with.
        photoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                listener.onTap(view, listenerUrl, type);
            }
        });

        // A failure to add the view is only printed; the view is still returned as the page key.
        try {
            container.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoDraweeView;
    }

    protected FrescoImageRequest createImageRequest(final int position, ZoomableDraweeView imageView, final BucketType type, final GestureListener listener) {
        return new FrescoImageRequest.Builder(imageView, getSourceUri(position, type), type)
                .setControllerListener(new FrescoControllerListener(listener, type != BucketType.NONE))
                .build();
    }

    protected String getSourceUri(int position, BucketType type) {
        // For the NONE bucket the entry is treated as a file path and turned into a file URI; any
        // other bucket returns the entry unchanged.
        return type == BucketType.NONE ? Uri.fromFile(new File(this.pictures.get(position))).toString() : this.pictures.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity match works because instantiateItem returns the page view itself as its key.
        return view == o;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public int getNetworkCount() {
        return networkCount;
    }

    public void setNetworkCount(int networkCount) {
        this.networkCount = networkCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so changes to the list or networkCount never leave stale pages.
        return POSITION_NONE;
    }
}
