/*
 * A delayed launch step that runs on a hosting activity. The early steps re-post a later step to
 * the main looper with a 500 ms delay, and the later step opens the next screen and closes the
 * hosting activity. Steps 0 and 1 therefore reach their screen about half a second after they run;
 * the two chains differ only in which screen they open.
 */
package com.samsung.wechatlicensegenerator;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.samsung.wechatlicensegenerator.activity.AgreementActivity;

// Steps 0 and 1 schedule steps 3 and 2; step 2 opens MainActivity, any other step opens AgreementActivity.
public final class LaunchRunnable implements Runnable {

    public final int step;

    public final WLGActivity activity;

    public LaunchRunnable(WLGActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int step = this.step;
        WLGActivity activity = this.activity;
        switch (step) {
            case 0:
            {
                // Posting through the main looper keeps the later startActivity and finish on the
                // UI thread, whichever thread ran this step.
                new Handler(Looper.getMainLooper()).postDelayed(new LaunchRunnable(activity, 3), 500L);
                return;
            }
            case 1:
            {
                new Handler(Looper.getMainLooper()).postDelayed(new LaunchRunnable(activity, 2), 500L);
                return;
            }
            case 2:
            {
                try {
                    // MainActivity is named by package and class strings, so renaming either one
                    // breaks this launch at run time, not at compile time.
                    ComponentName componentName = new ComponentName("com.samsung.wechatlicensegenerator", "com.samsung.wechatlicensegenerator.activity.MainActivity");
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    activity.startActivity(intent);
                    // Finishing after the start takes the hosting activity off the back stack, so
                    // Back does not return to it.
                    activity.finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            default:
            {
                activity.startActivity(new Intent(activity, AgreementActivity.class));
                activity.finish();
                return;
            }
        }
    }
}
