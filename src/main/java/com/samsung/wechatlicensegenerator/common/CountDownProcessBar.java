/*
 * Draws a circular countdown ring: a full background circle, with a progress arc drawn over it.
 * start animates arcFraction linearly from its current value down to 0. ArcUpdateListener writes
 * each frame's value back and redraws, while ArcAnimatorListener reports start and finish and uses
 * the cancelled flag so that a cancel is not reported as a finish. reset cancels both animators
 * and refills the ring, and it runs on its own when the view is detached.
 */
package com.samsung.wechatlicensegenerator.common;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.samsung.wechatlicensegenerator.R;

public class CountDownProcessBar extends View {
    public Paint backgroundPaint;
    /**
     * Share of the ring left, with 1 full and 0 empty. onDraw reads it, and getArcAnim uses it to
     * set the next run's length.
     */
    public float arcFraction;
    /**
     * Square of side 2 × radius around (0,0).
     */
    public RectF arcBounds;
    public final float strokeWidth;
    public final float radius;
    public int startAngle;
    public final boolean clockwise;
    /**
     * Full countdown length in seconds, read from an int attribute.
     */
    public final float duration;
    public Paint progressPaint;
    public ValueAnimator arcAnimator;
    public AnimatorSet animatorSet;
    /**
     * Set by ArcAnimatorListener on cancel and cleared on the end callback that follows.
     */
    public Boolean cancelled;
    public CountdownListener countdownListener;

    public CountDownProcessBar(Context context) {
        this(context, null);
    }

    public CountDownProcessBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CountDownProcessBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.cancelled = Boolean.FALSE;
        // Each value below falls back to its default when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CountDownProcessBar);
        int progressColor = typedArray.getColor(R.styleable.CountDownProcessBar_ringProgressColor, -13075713);
        int backgroundColor = typedArray.getColor(R.styleable.CountDownProcessBar_ringBackgroundColor, 1727724282);
        // The defaults turn dp into pixels with rounding; at density 2, 5.41 dp gives (int)(10.82
        // + 0.5) = 11 px.
        this.strokeWidth = typedArray.getDimension(R.styleable.CountDownProcessBar_ringStrokeWidth, (int) ((5.41f * Resources.getSystem().getDisplayMetrics().density) + 0.5f));
        this.radius = typedArray.getDimension(R.styleable.CountDownProcessBar_ringRadius, (int) ((11.59f * Resources.getSystem().getDisplayMetrics().density) + 0.5f));
        this.startAngle = typedArray.getInt(R.styleable.CountDownProcessBar_ringStartAngle, 270);
        this.duration = typedArray.getInt(R.styleable.CountDownProcessBar_ringDuration, 10);
        this.arcFraction = typedArray.getFloat(R.styleable.CountDownProcessBar_ringArcFraction, 1.0f);
        this.clockwise = typedArray.getBoolean(R.styleable.CountDownProcessBar_ringClockwise, true);
        typedArray.recycle();
        // Brings the angle into the range -359 to 359; 450 becomes 90, and since Java's % keeps
        // the sign, -90 stays -90.
        this.startAngle %= 360;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint = paint;
        paint.setColor(backgroundColor);
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint = paint2;
        paint2.setColor(progressColor);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        float f = -this.radius;
        this.arcBounds = new RectF(f, f, this.radius, this.radius);
    }

    /**
     * Builds a new linear animator from the current arcFraction to 0. Any earlier animator is
     * cancelled first, so only one update listener drives the bar. The length scales with what is
     * left: with duration 10 and arcFraction 0.4 it runs (long)(0.4 × 10 × 1000) = 4000 ms, which
     * keeps the ring's speed the same. When arcFraction is 0 the length is 0.
     */
    private final ValueAnimator getArcAnim() {
        ValueAnimator valueAnimator = this.arcAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.arcAnimator = null;
        }
        ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(this.arcFraction, 0.0f);
        this.arcAnimator = valueAnimatorOfFloat;
        valueAnimatorOfFloat.setInterpolator(new LinearInterpolator());
        ValueAnimator valueAnimator2 = this.arcAnimator;
        valueAnimator2.setDuration((long) (this.arcFraction * this.duration * ((float) 1000)));
        ValueAnimator valueAnimator3 = this.arcAnimator;
        valueAnimator3.addUpdateListener(new ArcUpdateListener(this));
        ValueAnimator valueAnimator4 = this.arcAnimator;
        return valueAnimator4;
    }

    /**
     * Cancelling a running set fires ArcAnimatorListener's cancel and then end callbacks, so
     * onFinish is skipped. invalidate is used here, so this must run on the UI thread.
     */
    public final void reset() {
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
            this.animatorSet = null;
        }
        ValueAnimator valueAnimator = this.arcAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.arcAnimator = null;
        }
        this.arcFraction = 1.0f;
        invalidate();
    }

    /**
     * Counts down from the current arcFraction, so call reset first to count from a full ring. If
     * an earlier run reached 0 without a reset, the new animation has zero length and finishes at
     * once.
     */
    public final void start() {
        AnimatorSet animatorSet = this.animatorSet;
        // A running set is cancelled so its listener sees the cancel and does not report onFinish;
        // a set that is not running is simply replaced.
        if (animatorSet != null && animatorSet.isRunning()) {
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
        AnimatorSet animatorSet2 = new AnimatorSet();
        this.animatorSet = animatorSet2;
        // getArcAnim also cancels the previous inner animator.
        animatorSet2.play(getArcAnim());
        AnimatorSet animatorSet3 = this.animatorSet;
        animatorSet3.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet4 = this.animatorSet;
        animatorSet4.addListener(new ArcAnimatorListener(this));
        AnimatorSet animatorSet5 = this.animatorSet;
        animatorSet5.start();
    }

    public CountdownListener getCountdownListener() {
        return this.countdownListener;
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        float f;
        float f2;
        super.onDraw(canvas);
        // Moves the origin to the view centre, so arcBounds, which is centred on (0,0), lands in
        // the middle of the view.
        canvas.translate((float) (getMeasuredWidth() / 2.0f), (float) (getMeasuredHeight() / 2.0f));
        canvas.save();
        // In both branches the progress sweep covers the part used up, 360 × (1 − arcFraction). At
        // 0.25 that is 270 degrees: positive, which is clockwise on Android's canvas, starting
        // from the top, or negative starting from startAngle.
        float f3 = 360 * this.arcFraction;
        if (this.clockwise) {
            f = 360.0f - f3;
            f2 = -90.0f;
        } else {
            f = f3 - (360.0f * 1);
            f2 = this.startAngle;
        }
        // The background is a full circle, and the progress arc is painted over it.
        canvas.drawArc(this.arcBounds, 270.0f, 1 * 360.0f, false, this.backgroundPaint);
        canvas.drawArc(this.arcBounds, f2, f, false, this.progressPaint);
        canvas.restore();
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        int i3;
        int i4;
        super.onMeasure(i, i2);
        int size = View.MeasureSpec.getSize(i);
        int mode = View.MeasureSpec.getMode(i);
        int size2 = View.MeasureSpec.getSize(i2);
        int mode2 = View.MeasureSpec.getMode(i2);
        // In modes other than EXACTLY the given size is ignored, and the ring's own size is used:
        // the diameter out to the stroke's outer edge plus 4 dp. At density 2 with the defaults
        // (radius 23, stroke 11), that is (int)((5.5 + 23) × 2 + 8) = 65 px.
        if (mode == View.MeasureSpec.EXACTLY) {
            i3 = size;
        } else {
            float f = this.radius;
            float f2 = this.strokeWidth;
            i3 = (int) ((((f2 / 2.0f) + f) * 2.0f) + ((int) ((4.0f * Resources.getSystem().getDisplayMetrics().density) + 0.5f)));
        }
        if (mode2 == View.MeasureSpec.EXACTLY) {
            i4 = size2;
        } else {
            float f3 = this.radius;
            float f4 = this.strokeWidth;
            i4 = (int) ((((f4 / 2.0f) + f3) * 2.0f) + ((int) ((4.0f * Resources.getSystem().getDisplayMetrics().density) + 0.5f)));
        }
        setMeasuredDimension(i3, i4);
    }

    /**
     * postInvalidate may be called from any thread. The value is not clamped, and it also sets the
     * length of the next start.
     */
    public void setArcFraction(float f) {
        this.arcFraction = f;
        postInvalidate();
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    /**
     * ArcAnimatorListener calls onStart and onFinish, and ArcUpdateListener calls onTick once per
     * animation frame.
     */
    public interface CountdownListener {
        void onFinish();

        void onStart();

        void onTick();
    }
}
