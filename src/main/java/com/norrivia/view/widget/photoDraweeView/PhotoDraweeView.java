/*
 * Fresco draws the photo fit-centre, and onDraw applies a zoom-and-pan matrix on top of that
 * drawing. Pinch and double tap change the matrix scale, and drags move it while zoomed; after
 * each change applyMatrix corrects the translation using getDisplayRect, which needs the image
 * size given through update. Touch events are kept from the parent while zoomed, so a pager does
 * not page away.
 */
package com.norrivia.view.widget.photoDraweeView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * A Drawee view for one photo that can be zoomed (pinch, double tap) and moved while zoomed. The
 * image is shown fit-centre; update tells the view the image size once it is known.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    /**
     * Zoom limits: a pinch stays between 1 and 3, and a double tap toggles between 1 and 2.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    /**
     * Holds only uniform scales and translations, so its x scale is the current zoom; identity
     * means unzoomed.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for getScale, reused on every call.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private int imageWidth;
    private int imageHeight;
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoDraweeView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the wanted zoom, then scales by the ratio around the pinch focus.
                // Example: zoom 2.8 with factor 1.2 gives 3.36, clamped to 3, so the matrix is
                // scaled by about 1.07.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At zoom 1, drags are ignored here, and the parent is not blocked then, so it may
                // take them.
                if (getScale() > MIN_SCALE) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 2 it zooms to 2 at the tap point; at 2 or more it goes back to 1. Example:
                // zoom 2.5 scales by 0.4, and applyMatrix then recentres the image.
                float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                matrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPhotoTapListener != null) {
                    // Fractions of the displayed image, zoom included. Example: an image drawn
                    // from x=0 with width 1080 and tapped at x=540 gives 0.5; taps beside the
                    // image give values below 0 or above 1.
                    RectF rect = getDisplayRect();
                    onPhotoTapListener.onPhotoTap(PhotoDraweeView.this,
                            (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }
        });
    }

    /**
     * Loads request, showing placeholderRes while it loads and failureRes if it fails, and tells
     * listener how the load goes.
     */
    public void setPhotoImageRequest(ImageRequest request, int placeholderRes, ScalingUtils.ScaleType placeholderScaleType,
                                     int failureRes, ScalingUtils.ScaleType failureScaleType,
                                     boolean autoPlayAnimations, final DownLoadListener listener) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setPlaceholderImage(placeholderRes, placeholderScaleType);
        hierarchy.setFailureImage(failureRes, failureScaleType);
        // Must stay FIT_CENTER, because getDisplayRect computes the image's rectangle the same
        // way.
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // The old controller is handed over so Fresco can reuse it for the new request.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(autoPlayAnimations)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // listener is called without a null check, so callers must pass one.
                        listener.onFinalImageSet(PhotoDraweeView.this, request.getSourceUri(), id, imageInfo, animatable);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        listener.onIntermediateImageSet(PhotoDraweeView.this, request.getSourceUri(), id, imageInfo);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        listener.onFailure(PhotoDraweeView.this, id, throwable);
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        listener.onIntermediateImageFailed(PhotoDraweeView.this, id, throwable);
                    }
                })
                .build();
        setController(controller);
    }

    /**
     * Gives the size of the loaded image and shows it unzoomed.
     */
    public void update(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        // The matrix is reset so the new size applies to an unzoomed image.
        resetScale();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    /**
     * Called by PhotoDraweePagerAdapter when this page stops being the primary one, and by update.
     */
    void resetScale() {
        matrix.reset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a drag or tap can be recognised from the
        // same stream.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, or during a pinch, the pager must not take the moves as page swipes.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
        }
        // Always consuming the event keeps the rest of each gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The matrix applies only to this drawing and is undone afterwards by restoreToCount.
        int saveCount = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Where the image is drawn now: its fit-centre rectangle (the whole view while its size is
     * unknown) under the zoom matrix.
     */
    private RectF getDisplayRect() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        RectF rect = new RectF(0, 0, viewWidth, viewHeight);
        if (imageWidth > 0 && imageHeight > 0) {
            // Example: a 1080x1920 view with a 2000x1000 image gives fit 0.54, so the image is
            // drawn 1080x540, from y=690 to y=1230, before the zoom matrix moves it.
            float fit = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
            float width = imageWidth * fit;
            float height = imageHeight * fit;
            rect.set((viewWidth - width) / 2, (viewHeight - height) / 2, (viewWidth + width) / 2, (viewHeight + height) / 2);
        }
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the image on screen: centred along a side where it is smaller than the view, with no
     * gap at the edges where it is larger. Then redraws.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        float dx = 0;
        float dy = 0;
        // Example: an unzoomed rect 1080 wide in a 1080 view gets dx 0; zoomed to 2160 wide with
        // its left edge at 100, it is pulled back by 100 so no gap shows at the left.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        // Translating after the scale keeps the correction in screen pixels.
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    /**
     * Told how the load of setPhotoImageRequest goes.
     */
    public interface DownLoadListener {

        /**
         * uri is the source Uri of the loaded request.
         */
        void onFinalImageSet(PhotoDraweeView view, Uri uri, String id, ImageInfo imageInfo, Animatable animatable);

        void onIntermediateImageSet(PhotoDraweeView view, Uri uri, String id, ImageInfo imageInfo);

        void onFailure(PhotoDraweeView view, String id, Throwable throwable);

        void onIntermediateImageFailed(PhotoDraweeView view, String id, Throwable throwable);
    }
}
