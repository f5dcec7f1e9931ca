/*
 * Wraps another Drawable and forwards drawing, sizing, state, tint and other settings to it. A
 * subclass can therefore change selected behaviour while the rest passes through. The wrapper
 * registers itself as the wrapped drawable's callback. Invalidation and scheduling requests from
 * the inner drawable are then re-issued as the wrapper's own and reach its host. setDrawable is
 * the one place that link is made or broken.
 */
package shared;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public abstract class DelegatingDrawable extends Drawable implements Drawable.Callback {

    /**
     * Assign it through setDrawable, since writing the field directly skips the callback wiring.
     * Most methods here dereference it and need it non-null.
     */
    public Drawable wrapped;

    public DelegatingDrawable(Drawable drawable) {
        setDrawable(drawable);
    }

    @Override
    public void draw(Canvas canvas) {
        wrapped.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return wrapped.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        return wrapped.getCurrent();
    }

    public Drawable getDrawable() {
        return wrapped;
    }

    @Override
    public int getIntrinsicHeight() {
        return wrapped.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return wrapped.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return wrapped.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return wrapped.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }

    @Override
    public boolean getPadding(Rect rect) {
        return wrapped.getPadding(rect);
    }

    /**
     * Reports the wrapped drawable's state, which setState below also forwards, so the two stay
     * consistent.
     */
    @Override
    public int[] getState() {
        return wrapped.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return wrapped.getTransparentRegion();
    }

    /**
     * Ignores which drawable asked. Any redraw request from the wrapped drawable becomes a redraw
     * of the wrapper and goes on to the wrapper's own callback.
     */
    @Override
    public final void invalidateDrawable(Drawable drawable) {
        invalidateSelf();
    }

    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(wrapped);
    }

    @Override
    public boolean isStateful() {
        return wrapped.isStateful();
    }

    @Override
    public final void jumpToCurrentState() {
        wrapped.jumpToCurrentState();
    }

    /**
     * Drawable.setBounds calls this on change, so the inner drawable takes the wrapper's exact
     * bounds. For example, setBounds(0, 0, 48, 48) on the wrapper resizes the inner one to 48x48.
     */
    @Override
    public void onBoundsChange(Rect rect) {
        wrapped.setBounds(rect);
    }

    /**
     * Called from setLevel; returning the wrapped result tells the caller whether the inner
     * drawable changed and needs a redraw.
     */
    @Override
    public final boolean onLevelChange(int level) {
        return wrapped.setLevel(level);
    }

    /**
     * Re-posts the inner drawable's timed runnable through the wrapper, so the wrapper's host does
     * the scheduling.
     */
    @Override
    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        scheduleSelf(runnable, when);
    }

    @Override
    public void setAlpha(int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(wrapped, mirrored);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        wrapped.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        wrapped.setColorFilter(colorFilter);
    }

    @Override
    public void setDither(boolean dither) {
        wrapped.setDither(dither);
    }

    /**
     * Detaches the old drawable's callback first so it stops invalidating this wrapper, then
     * attaches the new one; passing null only detaches.
     */
    public void setDrawable(Drawable drawable) {
        Drawable previous = wrapped;
        if (previous != null) {
            previous.setCallback(null);
        }
        wrapped = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        wrapped.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(wrapped, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(wrapped, left, top, right, bottom);
    }

    @Override
    public boolean setState(int[] stateSet) {
        return wrapped.setState(stateSet);
    }

    @Override
    public void setTint(int tint) {
        DrawableCompat.setTint(wrapped, tint);
    }

    @Override
    public void setTintList(ColorStateList colorStateList) {
        DrawableCompat.setTintList(wrapped, colorStateList);
    }

    @Override
    public void setTintMode(PorterDuff.Mode mode) {
        DrawableCompat.setTintMode(wrapped, mode);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || wrapped.setVisible(visible, restart);
    }

    @Override
    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        unscheduleSelf(runnable);
    }
}
