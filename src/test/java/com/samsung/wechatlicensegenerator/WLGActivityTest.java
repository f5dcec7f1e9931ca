/*
 * Checks where the launch screen sends the user under Robolectric. Each test builds WLGActivity,
 * moves the main looper's clock half a second, and expects the activity to be finishing and to
 * have started the next screen. The boolean "agreement" in the app's preferences decides whether
 * that screen is the agreement screen or the main one.
 */
package com.samsung.wechatlicensegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.samsung.wechatlicensegenerator.activity.AgreementActivity;
import com.samsung.wechatlicensegenerator.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WLGActivityTest {

    private Intent launchAndWait() {
        WLGActivity activity = Robolectric.buildActivity(WLGActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.info));
        // Moving the paused main looper 500 ms runs whatever the activity queued for that span;
        // the asserts below need the hand-off done by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensAgreementWhenNotAgreed() {
        assertEquals(AgreementActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void opensMainWhenAgreed() {
        // The flag goes into the same file name and key before the activity is built; commit
        // returns only after the write, so the value is there at launch.
        org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("wechatlicensegenerator", 0).edit().putBoolean("agreement", true).commit();
        assertEquals(MainActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }
}
