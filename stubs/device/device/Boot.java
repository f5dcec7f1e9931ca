// The device's part of the start (host part, not a test): brings the device's stand-ins up, boots
// the app, runs the job that it schedules as JobScheduler would, then taps the launcher icon and opens
// each activity that the app starts in turn, printing each screen's name and text. It clicks nothing.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Boot {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Device.up();
        Application app = RuntimeEnvironment.getApplication();

        System.out.println("== device boots: LAZY_BOOT_COMPLETE");
        app.sendBroadcast(new Intent("com.samsung.intent.action.LAZY_BOOT_COMPLETE").setPackage(app.getPackageName()));
        idle(0);
        // Unlike JobScheduler, which waits for a job's constraints and timing, this runs every
        // pending job at once on a freshly built service. Where JobScheduler would wait for
        // jobFinished, this gives up after 600 polls 100 ms apart, about 60 s.
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            System.out.println("== JobScheduler runs job " + job.getId() + ": " + job.getService().getClassName());
            JobService service = Robolectric.setupService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class));
            service.onStartJob(new JobParameters(null, null, job.getId(), new PersistableBundle(), null, null, 0,
                    false, false, false, null, null, null));
            ShadowJobService shadow = shadowOf(service);
            for (int i = 0; i < 600 && !shadow.getIsJobFinished(); i++) {
                Thread.sleep(100);
                idle(0);
            }
            System.out.println("== job " + job.getId() + " finished: " + shadow.getIsJobFinished()
                    + ", reschedule: " + shadow.getIsRescheduleNeeded());
        }

        System.out.println("== user taps the launcher icon");
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            System.out.println("== screen " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            idle(1000);
            next = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("== no more screens to open");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
