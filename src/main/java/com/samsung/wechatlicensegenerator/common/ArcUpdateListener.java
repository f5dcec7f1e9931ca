/*
 * On each animation frame, copies the animated value into the bar, reports a tick to its listener,
 * and asks for a redraw so onDraw uses the new fraction.
 */
package com.samsung.wechatlicensegenerator.common;

import android.animation.ValueAnimator;

public final class ArcUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CountDownProcessBar bar;

    public ArcUpdateListener(CountDownProcessBar countDownProcessBar) {
        this.bar = countDownProcessBar;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator comes from ValueAnimator.ofFloat, so its value is a Float.
        float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.bar.arcFraction = value;
        CountDownProcessBar.CountdownListener countdownListener = this.bar.countdownListener;
        if (countdownListener != null) {
            countdownListener.onTick();
        }
        this.bar.postInvalidate();
    }
}
