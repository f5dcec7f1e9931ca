/*
 * Robolectric tests for the background licence path. They cover the boot receiver scheduling the
 * hourly job, the job service running the request chain, its retry counter, and the HTTP client's
 * parsing. Each test starts from Device.up and the application's job scheduler. runJob drives one
 * job until it finishes, then drains the main looper so toasts and posted results can be checked.
 */
package com.samsung.wechatlicensegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PersistableBundle;

import com.samsung.wechatlicensegenerator.common.WechatLicenseHttpClient;
import com.samsung.wechatlicensegenerator.network.ChallengeResult;
import com.samsung.wechatlicensegenerator.network.CommonResultBean;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.shadows.ShadowToast;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class BackgroundLicenseTest {
    private Application app;
    private JobScheduler scheduler;

    @Before
    public void setUp() throws Exception {
        // Runs first in every test, so the components under test see the device state it prepares.
        Device.up();
        app = RuntimeEnvironment.getApplication();
        scheduler = app.getSystemService(JobScheduler.class);
    }

    private void broadcast(String action) {
        // The receiver is called directly, so no manifest filter is involved and only the action
        // decides what happens.
        new BootCompletedReceiver().onReceive(app, new Intent(action));
    }

    @Test
    public void lazyBootSchedulesTheHourlyJobOnlyWithoutALicence() {
        broadcast("com.samsung.intent.action.LAZY_BOOT_COMPLETE");
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(101, jobs.get(0).getId());
        assertEquals(3600000L, jobs.get(0).getIntervalMillis());
        assertEquals(WechatLicenseGeneratorJobService.class.getName(), jobs.get(0).getService().getClassName());

        scheduler.cancelAll();
        // Once a licence is saved, the same lazy-boot broadcast schedules nothing.
        WLGUtil.saveLicense(app, "licence");
        broadcast("com.samsung.intent.action.LAZY_BOOT_COMPLETE");
        assertTrue(scheduler.getAllPendingJobs().isEmpty());

        // The reboot action schedules job 101 even though a licence is stored.
        broadcast("com.samsung.intent.action.com.samsung.wechatlicensegenerator.SERVICE_REBOOT");
        assertNotNull(scheduler.getPendingJob(101));
    }

    private ShadowJobService runJob(WechatLicenseGeneratorJobService service) throws InterruptedException {
        // Parameters for job 101 with empty extras. The remaining arguments are left null, false
        // or 0.
        JobParameters params = new JobParameters(null, null, 101, new PersistableBundle(), null, null, 0,
                false, false, false, null, null, null);
        // true means the job keeps working after onStartJob returns, which is why the loop below
        // waits for it.
        assertTrue(service.onStartJob(params));
        ShadowJobService shadow = shadowOf(service);
        // Polls every 100 ms for up to 600 rounds, about 60 seconds, until the job reports that it
        // has finished.
        for (int i = 0; i < 600 && !shadow.getIsJobFinished(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shadow.getIsJobFinished());
        // Runs the work the job posted to the main thread, such as toasts, before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return shadow;
    }

    @Test
    public void jobRunsTheWholeChainToTheRefusalAndRetries() throws Exception {
        ShadowJobService shadow = runJob(Robolectric.setupService(WechatLicenseGeneratorJobService.class));
        assertEquals("wlg_if_0001", app.getSharedPreferences("wechatlicensegenerator", 0).getString("device_interface_Id", null));
        assertNull(WLGUtil.instance.getLicense());
        assertTrue(shadow.getIsRescheduleNeeded());
        assertEquals(1, WLGUtil.getRetryCount(app, "period_retry_count"));
    }

    @Test
    public void retryCounterWrapsAfterFour() {
        WechatLicenseGeneratorJobService service = Robolectric.setupService(WechatLicenseGeneratorJobService.class);
        WLGUtil.setRetryCount(4, app, "period_retry_count");
        service.finishJobWithRetry();
        assertEquals(0, WLGUtil.getRetryCount(app, "period_retry_count"));
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void storedLicenceFinishesTheJobAtOnce() throws Exception {
        WLGUtil.saveLicense(app, "licence");
        ShadowJobService shadow = runJob(Robolectric.setupService(WechatLicenseGeneratorJobService.class));
        assertFalse(shadow.getIsRescheduleNeeded());
        assertFalse(app.getSharedPreferences("wechatlicensegenerator", 0).contains("device_interface_Id"));
    }

    @Test
    public void noNetworkToastsAndRetries() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowJobService shadow = runJob(Robolectric.setupService(WechatLicenseGeneratorJobService.class));
        assertTrue(shadow.getIsRescheduleNeeded());
        assertEquals(app.getString(R.string.exception_error), ShadowToast.getTextOfLatestToast());
    }

    private static Request post(String url, String json) {
        // Builds a POST request with the given JSON body and an application/json media type.
        return new Request.Builder().url(url).post(RequestBody.create(json, MediaType.get("application/json"))).build();
    }

    @Test
    public void httpClientParsesAnswersAndGivesNullOnErrors() {
        ChallengeResult challenge = WechatLicenseHttpClient.executeAs(
                post("https://api.example/api/security/getchallenge", "{\"deviceId\":\"d\"}"), ChallengeResult.class);
        assertNotNull(challenge.getChallenge());
        CommonResultBean refusal = WechatLicenseHttpClient.execute(post("https://api.example/api/license_info", "{}"));
        // The licence endpoint answers with the same refusal code that the job tests run into.
        assertEquals("gz_4003", refusal.getResult_code());

        assertNull(WechatLicenseHttpClient.executeAs(
                post("https://api.example/api/security/getchallenge", "{}"), ChallengeResult.class));
        assertNull(WechatLicenseHttpClient.execute(post("https://unknown.invalid/api/license_info", "{}")));
    }
}
