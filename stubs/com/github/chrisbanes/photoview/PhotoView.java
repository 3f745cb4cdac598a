// Stand-in for com.github.chrisbanes.photoview.PhotoView, which no registry here serves: an image
// view that pinch-zooms (1x to 3x) while zoomable; taps still reach its click listener.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private boolean zoomable = true;
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            setScale(1f);
        }
    }

    /**
     * This class scales the whole view with setScaleX/Y. PhotoView instead zooms the image inside
     * its bounds through an image matrix, and also pans and double-tap zooms.
     */
    private void setScale(float newScale) {
        scale = Math.max(1f, Math.min(newScale, 3f));
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomable) {
            scaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
