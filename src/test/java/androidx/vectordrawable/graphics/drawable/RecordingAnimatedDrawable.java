package androidx.vectordrawable.graphics.drawable;

/** An animated drawable that records the calls it gets; its constructor is package-private. */
public class RecordingAnimatedDrawable extends AnimatedVectorDrawableCompat {
    public final StringBuilder calls = new StringBuilder();

    @Override
    public void invalidateSelf() {
        calls.append("invalidate ");
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        calls.append("schedule ").append(when).append(' ');
    }

    @Override
    public void unscheduleSelf(Runnable what) {
        calls.append("unschedule ");
    }
}
