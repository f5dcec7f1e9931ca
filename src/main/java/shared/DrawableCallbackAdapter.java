package shared;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

/**
 * Routes a drawable's callback events either to a plain Drawable.Callback or to an
 * AnimatedVectorDrawableCompat, depending on kind.
 */
public final class DrawableCallbackAdapter implements Drawable.Callback {

    // Selects the behaviour: 0 forwards to a plain callback, otherwise to an AnimatedVectorDrawableCompat.
    public final int kind;
    public Object target;

    public DrawableCallbackAdapter(AnimatedVectorDrawableCompat drawable) {
        // This constructor always sets kind 1, so every callback below takes the AnimatedVectorDrawableCompat
        // branch.
        this.kind = 1;
        target = drawable;
    }

    @Override
    public final void invalidateDrawable(Drawable drawable) {
        switch (this.kind) {
            case 0:
                // Kind 0 ignores invalidation, even though it forwards schedule and unschedule
                // requests.
                return;
            default:
                ((AnimatedVectorDrawableCompat) target).invalidateSelf();
                return;
        }
    }

    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        switch (this.kind) {
            case 0:
                Drawable.Callback callback = (Drawable.Callback) target;
                // When target is null in kind 0, the request is dropped without error.
                if (callback != null) {
                    callback.scheduleDrawable(drawable, runnable, when);
                    return;
                }
                return;
            default:
                ((AnimatedVectorDrawableCompat) target).scheduleSelf(runnable, when);
                return;
        }
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        switch (this.kind) {
            case 0:
                Drawable.Callback callback = (Drawable.Callback) target;
                if (callback != null) {
                    callback.unscheduleDrawable(drawable, runnable);
                    return;
                }
                return;
            default:
                ((AnimatedVectorDrawableCompat) target).unscheduleSelf(runnable);
                return;
        }
    }
}
