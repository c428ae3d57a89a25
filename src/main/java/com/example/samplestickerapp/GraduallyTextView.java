/*
 * Shows its text as a looping reveal in which characters appear one after another, each new one
 * fading in. startAnimation saves the text, clears it from the underlying editor and starts an
 * animator that runs progress from 0 to 100, redrawing on each update. onDraw then paints the
 * saved text from that progress until stopAnimation puts the text back. The ready flag blocks a
 * second start while running and tells onDraw whether to paint; animating lets visibility changes
 * pause and resume the animator.
 */
package com.example.samplestickerapp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class GraduallyTextView extends androidx.appcompat.widget.AppCompatEditText {

    private int baselineY = 0;
    private CharSequence originalText;
    private int textLength;
    private Paint paint;
    private boolean ready = true;
    private boolean animating;
    private ValueAnimator animator;
    private float progress;
    private int duration = 2000;
    private float stepSize;
    private float startX;

    public GraduallyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Makes the editor display-only and builds an animator that restarts from 0 after every pass,
     * with no end, until stopAnimation ends it.
     */
    public void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        setBackground(null);
        setCursorVisible(false);
        setFocusable(false);
        setEnabled(false);
        setFocusableInTouchMode(false);

        animator = ValueAnimator.ofFloat(0, 100);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                progress = (Float) anim.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Empty text returns before any state changes, so ready stays true and nothing extra is drawn.
     * Baseline, colour and size are read before setText("") clears the text, and the minimum width
     * keeps the emptied view from shrinking. startX is the text scale times 10, which is 10 px at
     * a scale of 1.
     */
    public void startAnimation() {
        if (!ready) return;
        textLength = getText().length();
        if (TextUtils.isEmpty(getText().toString())) return;
        animating = true;
        ready = false;
        originalText = getText();
        startX = getTextScaleX() * 10;
        baselineY = getBaseline();
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(getTextSize());
        setMinWidth(getWidth());
        setText("");
        setHint("");
        animator.start();
        stepSize = 100f / textLength;
    }

    public void stopAnimation() {
        animating = false;
        animator.end();
        animator.cancel();
        ready = true;
        setText(originalText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ready) return;
        paint.setAlpha(255);
        // For "abcd" stepSize is 25. At progress 60 the index is 2, so "ab" is drawn fully and "c"
        // gets alpha (60 % 25) / 25 * 255 = 102. At progress 100 the index equals textLength, so
        // no fading character is drawn.
        if (progress / stepSize >= 1) {
            canvas.drawText(String.valueOf(originalText), 0, (int) (progress / stepSize), startX, baselineY, paint);
        }
        // The character currently appearing fades in with the animation progress
        paint.setAlpha((int) (progress % stepSize / stepSize * 255.0F));
        int index = (int) (progress / stepSize);
        if (index < textLength) {
            // The x position adds the width of the already drawn prefix, measured with the view's
            // own paint, so the new character sits right after it.
            canvas.drawText(String.valueOf(originalText.charAt(index)), 0, 1, startX + getPaint().measureText(originalText.subSequence(0, index).toString()), baselineY, paint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!animating) return;
        if (visibility == VISIBLE) {
            animator.resume();
        } else {
            animator.pause();
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
