/*
 * Drives the countdown ring under Robolectric by moving the main looper's clock. A listener
 * records callbacks as letters in a builder, so each test compares the exact order of start, first
 * tick and finish. The tests pin down three things: how long start runs, that reset cancels
 * quietly, and how the ring measures and draws.
 */
package com.samsung.wechatlicensegenerator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.samsung.wechatlicensegenerator.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class CountDownProcessBarTest {
    private final StringBuilder calls = new StringBuilder();

    private CountDownProcessBar bar() {
        CountDownProcessBar bar = new CountDownProcessBar(RuntimeEnvironment.getApplication());
        bar.setCountdownListener(new CountDownProcessBar.CountdownListener() {
            public void onFinish() {
                calls.append('F');
            }

            public void onStart() {
                calls.append('S');
            }

            public void onTick() {
                // Only the first tick is recorded, so the string does not depend on how many
                // animation frames the looper runs.
                if (calls.indexOf("T") < 0) {
                    calls.append('T');
                }
            }
        });
        return bar;
    }

    @Test
    public void startRunsForTheRemainingFractionOfTheDurationThenFinishes() {
        CountDownProcessBar bar = bar();
        bar.setArcFraction(0.5f);
        bar.start();
        // A remaining fraction of 0.5 gives 5000 ms, which puts a full ring at 10000 ms.
        assertEquals(5000L, bar.arcAnimator.getDuration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds passes the 5000 ms run, so the animator has ended; the first tick is
        // expected before onStart.
        assertEquals("TSF", calls.toString());
        assertEquals(0f, bar.arcFraction, 0f);
    }

    @Test
    public void resetCancelsWithoutFinishingAndRestoresTheFraction() {
        CountDownProcessBar bar = bar();
        bar.start();
        bar.reset();
        // 20 s is twice a full 10000 ms ring, so a missing F shows that the cancelled animator
        // never reports finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("TS", calls.toString());
        assertEquals(1f, bar.arcFraction, 0f);
    }

    @Test
    public void measuresTheRingWithoutAnExactSizeAndDrawsLayoutColours() {
        CountDownProcessBar bar = bar();
        bar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Width is the ring's diameter with the stroke, plus 4 dp rounded. At density 1, radius
        // 100 and stroke 10 give (100 + 5) * 2 + 4 = 214.
        assertEquals((int) ((bar.radius + bar.strokeWidth / 2) * 2 + (int) (4 * density + 0.5f)), bar.getMeasuredWidth());
        assertEquals(300, bar.getMeasuredHeight());
        assertEquals(-13075713, bar.progressPaint.getColor());

        Application app = RuntimeEnvironment.getApplication();
        // Inflating activity_main builds the bar from its XML attributes, so these colours are the
        // ones the layout supplies.
        View main = LayoutInflater.from(app).inflate(R.layout.activity_main, null);
        CountDownProcessBar fromLayout = main.findViewById(R.id.progressBar);
        assertEquals(0xFF1E88E5, fromLayout.progressPaint.getColor());
        assertEquals(1727724282, fromLayout.backgroundPaint.getColor());

        // Clockwise, the progress arc is the elapsed part, from the top.
        fromLayout.setArcFraction(0.25f);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        fromLayout.draw(canvas);
        // ShadowCanvas keeps arcs in drawing order, so index 0 is the full background ring and
        // index 1 the progress arc.
        ShadowCanvas.ArcPaintHistoryEvent background = shadowOf(canvas).getDrawnArc(0);
        ShadowCanvas.ArcPaintHistoryEvent progress = shadowOf(canvas).getDrawnArc(1);
        assertEquals(360f, background.sweepAngle, 0f);
        // Canvas angles start at three o'clock and grow clockwise, so -90 is the top. With 0.25
        // left, the sweep is (1 - 0.25) * 360 = 270.
        assertEquals(-90f, progress.startAngle, 0f);
        assertEquals(270f, progress.sweepAngle, 0f);
        assertEquals(fromLayout.radius, progress.oval.right, 0f);
    }
}
