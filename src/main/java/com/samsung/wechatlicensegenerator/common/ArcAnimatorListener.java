/*
 * Forwards a countdown animation's lifecycle to the bar's CountdownListener. A start is always
 * reported. An end is reported as onFinish only when no cancel came first, and the bar's shared
 * cancelled flag tells the two cases apart.
 */
package com.samsung.wechatlicensegenerator.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ArcAnimatorListener extends AnimatorListenerAdapter {
    public final CountDownProcessBar bar;

    public ArcAnimatorListener(CountDownProcessBar countDownProcessBar) {
        this.bar = countDownProcessBar;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        this.bar.cancelled = Boolean.TRUE;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // Android calls onAnimationEnd after onAnimationCancel as well, so a cancelled run skips
        // onFinish here. Clearing the flag lets the next run finish normally.
        if (this.bar.cancelled.booleanValue()) {
            this.bar.cancelled = Boolean.FALSE;
            return;
        }
        CountDownProcessBar.CountdownListener countdownListener = this.bar.countdownListener;
        if (countdownListener != null) {
            countdownListener.onFinish();
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        CountDownProcessBar.CountdownListener countdownListener = this.bar.countdownListener;
        if (countdownListener != null) {
            countdownListener.onStart();
        }
    }
}
