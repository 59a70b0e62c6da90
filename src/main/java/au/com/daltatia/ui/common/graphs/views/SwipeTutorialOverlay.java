/*
 * Shows a finger icon that slides across the view and then fades out, as a swipe hint.
 * animateWhenLaidOut waits 100 ms. It then runs animateSwipe at once if the view has a size, or
 * hands the call to a GlobalLayoutListener. animateSwipe sizes the icon and animates fingerX and
 * alpha together. onDraw paints the icon only while animating is true.
 */
package au.com.daltatia.ui.common.graphs.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;

import au.com.daltatia.R;

public class SwipeTutorialOverlay extends View {

    /**
     * Gates drawing in onDraw. It is true only from the start of animateSwipe until its animator
     * set ends or is cancelled.
     */
    public boolean animating = false;
    public float fingerX = 0f;
    public float fingerY = 0f;
    public Drawable icon;
    public int iconWidth = 0;
    public int iconHeight = 0;

    public SwipeTutorialOverlay(Context context) {
        super(context);
        loadIcon();
    }

    public SwipeTutorialOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadIcon();
    }

    /**
     * If the drawable cannot be loaded, icon stays null and the sizes stay 0, so scaleIcon does
     * nothing and onDraw draws nothing.
     */
    public final void loadIcon() {
        icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_finger_click);
        if (icon != null) {
            iconWidth = icon.getIntrinsicWidth();
            iconHeight = icon.getIntrinsicHeight();
        }
    }

    public void animateWhenLaidOut(boolean fromRight) {
        // Start animation after a short delay, waiting for layout if the view is not measured yet
        new Handler().postDelayed(() -> {
            if (getWidth() > 0 && getHeight() > 0) {
                animateSwipe(fromRight);
            } else {
                getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, fromRight));
            }
        }, 100);
    }

    public final void animateSwipe(boolean fromRight) {
        float width = getWidth();
        float height = getHeight();

        //Swipe icon appears at 20% of the height
        scaleIcon(height);

        float startX, endX;
        if (fromRight) {
            // Subtracting iconWidth keeps the icon's right edge at 90%. For a width of 1000 and a
            // 200 px icon, the finger starts at x 700 and ends at 200.
            startX = width * 0.9f - iconWidth; // Start finger at 90% from left
            endX = width * 0.2f;              // End finger at 20% from left
        } else {
            startX = width * 0.2f;            // Start finger at 20% from left
            endX = width * 0.9f - iconWidth;  // End finger at 90% from left
        }

        fingerY = (height * 0.5f) - (iconHeight / 2f); // 50 percent
        setVisibility(View.VISIBLE);
        animating = true;

        // Animate finger movement
        ObjectAnimator swipeAnim = ObjectAnimator.ofFloat(this, "fingerX", startX, endX);
        // The swipe takes 2025 ms. The fade below starts when the swipe finishes and lasts 675 ms,
        // so the whole set ends after 2700 ms.
        swipeAnim.setDuration(1350 + 675);
        swipeAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        // Fade out when done
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeOut.setDuration(675);
        fadeOut.setStartDelay(1350 + 675);  // After the full swipe, fade out

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(swipeAnim, fadeOut);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restoring alpha lets the next run start fully visible after the fade left it at
                // 0.
                animating = false;
                setVisibility(View.GONE);
                setAlpha(1f);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                setVisibility(View.GONE);
                setAlpha(1f);
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animatorSet.start();
    }

    public final void scaleIcon(float screenHeight){
        if (icon != null) {
            float percentage = 0.20f; // percentage to scale the icon
            // Example: a view 1000 px high and a 100 px tall icon give scale 2.0, so the icon
            // becomes 200 px tall and its width doubles, keeping its aspect ratio.
            float scale = (screenHeight * percentage) / iconHeight;
            iconWidth = (int) (iconWidth * scale);
            iconHeight = (int) (iconHeight * scale);
        }
    }

    public float getFingerX() {
        return fingerX;
    }

    /**
     * The ObjectAnimator calls this on each frame through the "fingerX" property name, so renaming
     * this setter would stop the movement. invalidate makes onDraw run with the new position.
     */
    public void setFingerX(float fingerX) {
        this.fingerX = fingerX;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (animating && icon != null) {
            canvas.save();
            canvas.translate(fingerX, fingerY);
            icon.setBounds(0, 0, iconWidth, iconHeight);
            icon.draw(canvas);
            canvas.restore();
        }
    }
}
