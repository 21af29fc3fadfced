/*
 * Lets a pinch zoom the shown image. A ScaleGestureDetector turns each pinch step into a scale
 * factor, which is clamped so the running zoom stays between 1 and MAX_ZOOM and is added to a
 * cumulative zoom matrix around the focus point. applyZoom then rebuilds the image matrix as a fit
 * of the drawable into the view followed by that zoom.
 */
package com.zalverio.feldprofempresarial.surtidoraelbaratazo.Tools;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView whose image zooms with a pinch, between its fitted size and four times that, around
 * the point between the fingers.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final Matrix zoom = new Matrix();
    private float currentZoom = 1f;

    public TouchImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so the running product stays in range: at currentZoom 3 a finger
                // factor of 2 is cut to 4/3, giving 4, and at currentZoom 1 a factor of 0.5 is
                // raised to 1.
                float factor = Math.max(1f / currentZoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / currentZoom));
                currentZoom *= factor;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so the view keeps receiving the moves of a pinch.
        scaleDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Draws the image fitted into the view, then scaled by the pinch.
     */
    private void applyZoom() {
        // Without a drawable, or before layout has given the view a size, there is nothing to fit,
        // so nothing is applied.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // postConcat applies the zoom after the fit, in view coordinates, which are the
        // coordinates of the focus points the detector reports.
        matrix.postConcat(zoom);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }
}
