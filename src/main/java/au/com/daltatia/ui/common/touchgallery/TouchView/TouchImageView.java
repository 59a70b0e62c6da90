package au.com.daltatia.ui.common.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A photo that can be pinched to zoom (1x to 4x) and dragged while zoomed. The gallery pager may
 * page while the photo is not zoomed, or once the drag has reached the photo's left or right edge.
 */
public class TouchImageView extends AppCompatImageView {
    public boolean onLeftSide = true;
    public boolean onRightSide = true;
    private float scale = 1f;
    private float offsetX;
    private float lastX;
    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                apply();
                return true;
            }
        });
    }

    /** True while the photo is not zoomed, so a swipe pages the gallery. */
    public boolean canPagerScroll() {
        return scale <= 1f;
    }

    private void apply() {
        float maxOffset = getWidth() * (scale - 1) / 2;
        offsetX = Math.max(-maxOffset, Math.min(maxOffset, offsetX));
        onLeftSide = offsetX >= maxOffset;
        onRightSide = offsetX <= -maxOffset;
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(offsetX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getRawX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && scale > 1f) {
            offsetX += event.getRawX() - lastX;
            lastX = event.getRawX();
            apply();
        }
        return true;
    }
}
