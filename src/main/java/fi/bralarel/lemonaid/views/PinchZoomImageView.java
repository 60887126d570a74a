/*
 * Lets the user pinch-zoom and drag an image while keeping it over the view. Both gesture
 * detectors share one matrix and one scale value. A pinch switches the view to matrix scaling,
 * starting from the fitted image, and multiplies the scale. A drag moves the matrix only while
 * zoomed. After either change, applyZoom shifts the matrix back into bounds and installs it.
 * Setting a drawable resets the scale and returns to fit-centre, so the next pinch starts again
 * from the freshly fitted matrix.
 */
package fi.bralarel.lemonaid.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that zooms with two fingers (up to 5x) and pans while zoomed. A single tap still
 * reaches the click listener. A new image starts unzoomed.
 */
public class PinchZoomImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 5f;

    private final Matrix zoomMatrix = new Matrix();
    /**
     * Current zoom relative to the fitted image, kept between 1 and MAX_SCALE.
     */
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PinchZoomImageView(Context context) {
        this(context, null);
    }

    public PinchZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // zooming starts from the fitted image
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Clamps the total scale first and then applies only the ratio to the matrix. At
                // scale 4 with a factor of 2, newScale is 5 and the applied factor is 1.25, so the
                // total never passes 5x.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                scale = newScale;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 the image already fits, so drags are ignored. The distances are
                // negated because the detector reports them as old position minus new, while the
                // image should follow the finger.
                if (scale > 1f) {
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyZoom();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Taps and drags are withheld during a pinch, so two-finger motion neither pans nor
        // clicks.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Consumes every touch so that both detectors see each gesture from start to end.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Only the scale is reset here. zoomMatrix is reloaded from the image matrix on the next
        // pinch, because the scale type is no longer MATRIX.
        scale = 1f;
        if (getScaleType() == ScaleType.MATRIX) {
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    /**
     * Keeps the image over the view: an edge may not move inside it while the image is larger,
     * and a smaller side stays centred.
     */
    private void applyZoom() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            zoomMatrix.mapRect(bounds);
            zoomMatrix.postTranslate(correction(bounds.left, bounds.right, getWidth()), correction(bounds.top, bounds.bottom, getHeight()));
        }
        setImageMatrix(zoomMatrix);
    }

    /**
     * Returns the shift along one axis. Image 200 wide starting at 50 in a 300 view is centred,
     * shift 0. Image spanning -100 to 500 needs no shift. Image spanning -400 to 200 gets 100,
     * which puts its right edge on the view's edge.
     */
    private static float correction(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < viewSize ? viewSize - end : 0f;
    }
}
