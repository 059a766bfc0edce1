package com.zenravel.core.ui.view.module.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.core.ui.CoreUiPlugin;

/**
 * One page of a gallery: a zoomable image filling the cell. The image view class is the one the
 * core UI plugin registers as "galleryImageView" (an ImageView with a Context constructor), else
 * a plain ImageView.
 * <p>
 * While zoom is active the image is drawn through a matrix: pinching scales it between 1 and
 * MAX_SCALE around the fingers, one finger pans it, and it cannot be moved past its edges.
 * Coming back to scale 1 ends the zoom.
 */
public class GalleryJBCellView extends RelativeLayout {

    private static final String TAG = "GalleryJBCellView";
    private static final float MAX_SCALE = 4f;

    /**
     * Media shown by the cell, set by the gallery when it requests the image.
     */
    public String mediaId;

    private final ImageView touchImageView;
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private boolean zoomActive = false;
    private float lastTouchX;
    private float lastTouchY;

    public GalleryJBCellView(IMobyActivity mobyActivity) {
        super(mobyActivity.getActivity());
        touchImageView = createImageView(mobyActivity);
        touchImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(touchImageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });

        touchImageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return onImageTouch(event);
            }
        });
    }

    private ImageView createImageView(IMobyActivity mobyActivity) {
        Class imageClass = mobyActivity.getResolverCustomClass() != null
                ? mobyActivity.getResolverCustomClass().getCustomClass(CoreUiPlugin.PLUGIN_ID, CoreUiPlugin.COMPONENTS_GALLERY_IMAGE)
                : null;
        if (imageClass != null) {
            try {
                return (ImageView) imageClass.getConstructor(Context.class).newInstance(getContext());
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.e(TAG, "[createImageView] cannot build " + imageClass.getName(), e);
            }
        }
        return new ImageView(getContext());
    }

    public ImageView getTouchImageView() {
        return touchImageView;
    }

    public boolean zoomIsActive() {
        return zoomActive;
    }

    /**
     * Turning the zoom on keeps the image where it is; turning it off shows it whole again.
     */
    public void activateZoom(boolean active) {
        if (active == zoomActive) {
            return;
        }
        zoomActive = active;
        zoomMatrix.reset();
        if (active) {
            touchImageView.setScaleType(ImageView.ScaleType.MATRIX);
            applyMatrix();
        } else {
            touchImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Zooms to the scale around a point given in screen coordinates.
     */
    public void zoomToScale(float scale, float rawX, float rawY) {
        int[] location = new int[2];
        touchImageView.getLocationOnScreen(location);
        activateZoom(true);
        zoomMatrix.reset();
        scaleBy(scale, rawX - location[0], rawY - location[1]);
    }

    /**
     * Empties the cell before the pager drops it.
     */
    public void clearCell() {
        activateZoom(false);
        touchImageView.setImageDrawable(null);
        mediaId = null;
    }

    private boolean onImageTouch(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoomActive && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    zoomMatrix.postTranslate(event.getX() - lastTouchX, event.getY() - lastTouchY);
                    applyMatrix();
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen continues the pan from its own position
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouchX = event.getX(remaining);
                lastTouchY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        if (!zoomActive) {
            activateZoom(true);
        }
        float current = getCurrentScale();
        float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
        zoomMatrix.postScale(target / current, target / current, focusX, focusY);
        if (target <= 1f) {
            activateZoom(false);
        } else {
            applyMatrix();
        }
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Image matrix = fit-centre matrix of the drawable, then the zoom; the zoomed view area is kept
     * over the view.
     */
    private void applyMatrix() {
        int viewWidth = touchImageView.getWidth();
        int viewHeight = touchImageView.getHeight();

        float[] values = new float[9];
        zoomMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float minX = viewWidth - viewWidth * scale;
        float minY = viewHeight - viewHeight * scale;
        values[Matrix.MTRANS_X] = Math.max(minX, Math.min(0, values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.max(minY, Math.min(0, values[Matrix.MTRANS_Y]));
        zoomMatrix.setValues(values);

        Matrix imageMatrix = new Matrix();
        Drawable drawable = touchImageView.getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            imageMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        imageMatrix.postConcat(zoomMatrix);
        touchImageView.setImageMatrix(imageMatrix);
    }
}
