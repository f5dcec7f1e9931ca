/*
 * Exercises the shared helpers under Robolectric. The first is a drawable wrapper that forwards
 * its state to a child and re-issues the child's callback requests as its own. The second is an
 * adapter passing Drawable.Callback calls to an animated drawable. The third is the MergedHelper
 * factory, which picks a curve class by mode and sample count. The last covers reports made off
 * the main thread, which must reach their callbacks only through the main looper. Curve inputs lie
 * on the line value = 2 * time, so results can be traced by hand.
 */
package shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.constraintlayout.core.motion.utils.CurveFit;
import androidx.vectordrawable.graphics.drawable.RecordingAnimatedDrawable;

import curves.ConstantCurve;
import curves.Curve;
import curves.LinearCurve;
import curves.SplineCurve;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedTest {

    @Test
    public void delegatingDrawableForwardsToItsChildAndReissuesItsRequests() {
        ColorDrawable child = new ColorDrawable(0xFF112233);
        DelegatingDrawable wrapper = new DelegatingDrawable(child) {
        };
        List<String> seen = new ArrayList<>();
        wrapper.setCallback(new Drawable.Callback() {
            public void invalidateDrawable(Drawable who) {
                seen.add("invalidate " + (who == wrapper));
            }

            public void scheduleDrawable(Drawable who, Runnable what, long when) {
                seen.add("schedule " + (who == wrapper) + " " + when);
            }

            public void unscheduleDrawable(Drawable who, Runnable what) {
                seen.add("unschedule " + (who == wrapper));
            }
        });
        wrapper.setBounds(1, 2, 30, 40);
        assertEquals(new Rect(1, 2, 30, 40), child.getBounds());
        wrapper.setAlpha(0x80);
        assertEquals(0x80, child.getAlpha());
        wrapper.setLevel(7);
        assertEquals(7, child.getLevel());
        assertSame(child, wrapper.getCurrent());
        assertEquals(child.getOpacity(), wrapper.getOpacity());

        // The setters above may already have invalidated through the callback; clearing keeps only
        // the child's three requests in the list.
        seen.clear();
        child.invalidateSelf();
        child.scheduleSelf(() -> { }, 5L);
        child.unscheduleSelf(() -> { });
        // Each request names the wrapper, not the child, as its source, and the delay 5 passes
        // through unchanged.
        assertEquals(List.of("invalidate true", "schedule true 5", "unschedule true"), seen);

        wrapper.setDrawable(new ColorDrawable());
        // Once replaced, the old child no longer reaches the wrapper's callback, so the count
        // stays at 3.
        child.invalidateSelf();
        assertEquals(3, seen.size());
    }

    @Test
    public void callbackAdapterForwardsToItsAnimatedDrawable() {
        RecordingAnimatedDrawable animated = new RecordingAnimatedDrawable();
        DrawableCallbackAdapter adapter = new DrawableCallbackAdapter(animated);
        ColorDrawable child = new ColorDrawable();
        adapter.invalidateDrawable(child);
        adapter.scheduleDrawable(child, () -> { }, 9L);
        adapter.unscheduleDrawable(child, () -> { });
        assertEquals("invalidate schedule 9 unschedule ", animated.calls.toString());
    }

    @Test
    public void createPicksTheCurveByModeAndSampleCount() {
        double[] times = {0, 1, 2};
        double[][] values = {{0}, {2}, {4}};
        // Mode 0 gives a spline, 2 a constant curve and 1 a linear one. A single sample with mode
        // 1 also gives a constant curve.
        assertTrue(MergedHelper.create(0, times, values) instanceof SplineCurve);
        assertTrue(MergedHelper.create(2, times, values) instanceof ConstantCurve);
        assertTrue(MergedHelper.create(1, new double[]{3}, new double[][]{{5}}) instanceof ConstantCurve);
        MergedHelper linear = MergedHelper.create(1, times, values);
        assertTrue(linear instanceof LinearCurve);

        // With samples (0,0), (1,2) and (2,4), halfway to t = 1 the value is 1 and the slope is (2
        // - 0) / 1 = 2. At t = 1.5 the value is 3.
        assertEquals(1.0, linear.interpolate(0.5), 1e-9);
        assertEquals(2.0, linear.getDerivative(0.5), 1e-9);
        double[] out = new double[1];
        linear.getPosition(1.5, out);
        assertEquals(3.0, out[0], 1e-9);
        float[] outFloat = new float[1];
        linear.getPositionFloat(1.5, outFloat);
        assertEquals(3.0f, outFloat[0], 1e-6f);
        linear.getDerivativeAt(1.5, out);
        assertEquals(2.0, out[0], 1e-9);
        assertArrayEquals(times, linear.getTimePoints(), 0);

        // The three points are collinear, so the spline also gives 3 at t = 1.5.
        assertEquals(3.0, MergedHelper.create(0, times, values).interpolate(1.5), 1e-9);
        // The constant curve keeps the first sample only.
        assertEquals(0.0, MergedHelper.create(2, times, values).interpolate(1.5), 1e-9);
        // A one-sample curve answers its only value, 5, even at t = 9, well past its only time
        // point 3.
        assertEquals(5.0, MergedHelper.create(1, new double[]{3}, new double[][]{{5}}).interpolate(9), 1e-9);
        assertThrows(UnsupportedOperationException.class, () -> linear.isPublicClass(String.class));
    }

    @Test
    public void reportsReachTheCallbacksOnTheMainLooper() throws Exception {
        List<Object> seen = new ArrayList<>();
        MergedHelper helper = new Curve(CurveFit.get(CurveFit.LINEAR, new double[]{0, 1}, new double[][]{{0}, {1}})) {
            @Override
            public void onRequestFailed(int reason) {
                seen.add(reason);
            }

            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                seen.add(typeface);
            }
        };
        Thread worker = new Thread(() -> {
            helper.reportFailure(3);
            helper.reportTypeface(Typeface.MONOSPACE);
        });
        worker.start();
        // The worker has issued both reports once join returns, so an empty list here shows
        // neither callback ran on the worker thread.
        worker.join();
        assertTrue(seen.isEmpty());
        // Robolectric's paused main looper holds posted work until it is idled. Running it
        // delivers both reports in the order they were made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(3, Typeface.MONOSPACE), seen);
    }
}
