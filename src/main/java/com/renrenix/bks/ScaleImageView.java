/*
 * Draws the image through its own matrix. fit resets that matrix to a centred fit, with zoom 1,
 * whenever the drawable or the view size changes. A pinch scales around the fingers' focus point,
 * clamped so the total zoom stays between 1 and maxZoom. A one-finger drag translates the image
 * only while zoom is above 1. After every pinch or drag, keepInView moves the image so it is
 * centred on a short axis and leaves no gap on a long one.
 */
package com.renrenix.bks;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image, zooms under two fingers from the fitted size up to the factor
 * set by setMaxZoom, and pans with one finger while zoomed.
 */
public class ScaleImageView extends ImageView {
    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;
    /**
     * With the default of 1, the clamp in onScale gives max(1, min(f, 1)) = 1, so pinching does
     * nothing until setMaxZoom raises it.
     */
    private float maxZoom = 1f;
    /**
     * Measured relative to the fitted scale, not the matrix's absolute scale.
     */
    private float zoom = 1f;
    /**
     * Position of the previous touch event, used to work out the drag delta.
     */
    private float lastX, lastY;
    private boolean dragging;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so zoom times factor stays in [1, maxZoom]. At zoom 2 with
                // maxZoom 3, a factor of 2 becomes min(2, 1.5) = 1.5, reaching 3. A factor of 0.25
                // becomes max(0.5, 0.25) = 0.5, returning to 1.
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), maxZoom / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Fits the whole image in the view, centred, at zoom 1. */
    private void fit() {
        Drawable drawable = getDrawable();
        // The matrix check covers a superclass constructor that sets an image before the matrix
        // field is assigned. The other checks wait for layout and skip drawables with no intrinsic
        // size.
        if (matrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) return;
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // CENTER scales uniformly until the whole image fits, then centres it.
        matrix.setRectToRect(image, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    /** Centres the image on an axis where it is smaller than the view, else leaves no gap at an edge. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Turns the image bounds into on-screen bounds under the current matrix.
        matrix.mapRect(image);
        matrix.postTranslate(shift(image.left, image.right, getWidth()), shift(image.top, image.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        // For a view 1000 wide: 100..700 is narrower, so it moves by (1000-100-700)/2 = 100 to
        // 200..800. 50..1250 returns -50. -300..900 returns 100, ending at -200..1000.
        if (end - start <= size) return (size - start - end) / 2;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, and returning true keeps the rest of the gesture
        // coming to this view.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        boolean oneFinger = event.getPointerCount() == 1;
        // Requiring dragging from the previous event means a finger left after a pinch moves
        // nothing on its first move, so stale coordinates cause no jump.
        if (action == MotionEvent.ACTION_MOVE && oneFinger && dragging && zoom > 1f) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInView();
        }
        // UP, CANCEL and any multi-finger event end the drag.
        dragging = oneFinger && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
