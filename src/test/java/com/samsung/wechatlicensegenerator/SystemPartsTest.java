/*
 * Tests WLGJobService, WLGReceiver and the caller check in WLGUtil. setUp registers the HAL daemon
 * so licences can be saved and read. The job service tests cover which job runs open the launcher
 * screen, how long the init receiver stays registered, and the one-minute retry alarm. The
 * receiver tests drive onReceive with a faked pending result that names the sender's package.
 * verifyCaller fakes a calling uid and an installed package with a given signing certificate.
 */
package com.samsung.wechatlicensegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.os.PersistableBundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowApplication;

import device.HalDaemon;

@RunWith(RobolectricTestRunner.class)
public class SystemPartsTest {
    /**
     * The action that both WLGReceiver and the receiver registered by the job service listen for.
     */
    private static final String INIT_ILINK = "com.tencent.watchwechat.ACTION_INIT_ILINK";
    /**
     * The signing certificate the caller check accepts, in the hex form that Signature takes.
     */
    private static final String CERT = "308203463082022e020101300d06092a864886f70d01010b050030683111300f06035504030c08696f726964656e67310c300a060355040b0c035758473110300e060355040a0c0754656e63656e743112301006035504070c094775616e675a686f753112301006035504080c094775616e67446f6e67310b30090603550406130238363020170d3233313030393131303033315a180f32313232303931353131303033315a30683111300f06035504030c08696f726964656e67310c300a060355040b0c035758473110300e060355040a0c0754656e63656e743112301006035504070c094775616e675a686f753112301006035504080c094775616e67446f6e67310b300906035504061302383630820122300d06092a864886f70d01010105000382010f003082010a0282010100b146559183b9dd5b891e341a794aea74ab70889421af7e8f3d11dd4eca7ebc534644180ada17ccbcb073d1f0b3ee06a99b7a1e01182c9f965e730eba87fc5e1867bd2fbd3e70d34a251b67dbc3eefd645a0705ef8754a6dd5cabf9342111888816b9f16af34bd595f9a5ca11c9c967458e66816a643a7c30cf7924d305bc39890a2cb7fac489e0e5d328a8bafcc7edb313ae195eba782a63c78bb9966039cc072e0d67abd40149bd05c566bd520f48281ecb403cd71952bc85e7dbec9d381b70b3b63306f13783f2f619f2f703a9939fc3faeb6153c8de4c1018df29be2436b661a80850a7c78c9ac33146a008079f15c63acaafc11e4edf128cb49f14a68bcf0203010001300d06092a864886f70d01010b050003820101004971508420e4e4d9555ca5ebca6ea3e2ca90daa2c189b4e3a02b19142f8551a75599f832e545da9ac03487087cb7fca6083bbf69fe8c25ab2cea2c8d6b4ecb1313ae879318b7f27c217138324fd66eca9ace077f2837472d9bcbb0b2dbcb51c9b4e0da23baffef4cca13649ea22e9383bcc880c0426d8e7a97bddfdca7ba57b5afd61b2d69ea2fb2d214fc67aaa91c4a93b95d6b69a9eabbf7f95949226068471989d16f662ca4bc38518c893017ffc9c8c4c1e47ee16b9888f7a48100a123d5e14cebff2b7e8c9cae707560d6abacc80b22f936ad27e2ba25a0bb31b13fee893eecf378fb28f40548d6468f510b4945ee226c0aa24d327dc4e6f8af78c8d093";
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        HalDaemon.register();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    private static JobParameters job(int id) {
        // Parameters for the given job id with empty extras.
        return new JobParameters(null, null, id, new PersistableBundle(), null, null, 0, false, false, false, null, null, null);
    }

    private String nextStarted() {
        Intent intent = shadowApp.getNextStartedActivity();
        // Each call pops one intent, so this gives null when nothing was started since the last
        // call.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void jobServiceListensOpensTheLauncherAndSetsTheRetryAlarm() throws Exception {
        WLGJobService service = Robolectric.setupService(WLGJobService.class);
        // Job 101 opens WLGActivity and registers the init receiver. Job 102 on the same service
        // then starts nothing more.
        assertTrue(service.onStartJob(job(101)));
        assertEquals(WLGActivity.class.getName(), nextStarted());
        assertTrue(shadowApp.getRegisteredReceivers().stream().anyMatch(r -> r.intentFilter.hasAction(INIT_ILINK)));
        service.onStartJob(job(102));
        assertNull(nextStarted());

        long now = System.currentTimeMillis();
        // Stopping job 101 unregisters the receiver and sets an RTC_WAKEUP alarm about 60000 ms
        // (one minute) ahead. The 5000 ms slack absorbs the time the test takes to run.
        service.onStopJob(job(101));
        assertFalse(shadowApp.getRegisteredReceivers().stream().anyMatch(r -> r.intentFilter.hasAction(INIT_ILINK)));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 5000);
        // Firing the alarm's PendingIntent reschedules job 101 once the main looper runs.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(101));

        WLGJobService other = Robolectric.setupService(WLGJobService.class);
        // On a fresh service, job 102 on its own does open the launcher.
        other.onStartJob(job(102));
        assertEquals(WLGActivity.class.getName(), nextStarted());
        // Job 102 registered no receiver: stopping it still sets the retry alarm.
        app.getSystemService(AlarmManager.class).cancel(alarm.operation);
        other.onStopJob(job(102));
        // The earlier alarm was cancelled first, so any alarm found here comes from this stop.
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void jobServiceSetsNoAlarmWithALicence() {
        // With a licence stored, stopping the job sets no retry alarm.
        WLGUtil.saveLicense(app, "licence");
        WLGJobService service = Robolectric.setupService(WLGJobService.class);
        service.onStartJob(job(101));
        service.onStopJob(job(101));
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    /** Delivers intent to receiver as a broadcast whose sender shared its package name. */
    private void deliver(WLGReceiver receiver, String sender, Intent intent) {
        // A registered-receiver result with sending uid 10123; its last argument is the sender
        // package that the receiver checks.
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null,
                BroadcastReceiver.PendingResult.TYPE_REGISTERED, false, false, false, null, 0, 0, 10123, sender));
        receiver.onReceive(app, intent);
    }

    @Test
    public void receiverOpensTheLauncherOnlyForInitIlinkWithoutALicence() {
        WLGReceiver receiver = new WLGReceiver();
        // A null intent must be ignored without throwing.
        receiver.onReceive(app, null);
        // A wrong action from the expected sender, and the right action from another package, both
        // start nothing.
        deliver(receiver, "com.tencent.watchwechat", new Intent("other"));
        deliver(receiver, "com.example.other", new Intent(INIT_ILINK));
        assertNull(nextStarted());
        deliver(receiver, "com.tencent.watchwechat", new Intent(INIT_ILINK));
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(WLGActivity.class.getName(), started.getComponent().getClassName());
        // The receiver starts the screen from a non-activity context, so the intent must carry
        // NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        WLGUtil.saveLicense(app, "licence");
        // Once a licence is stored, even the matching broadcast starts nothing.
        deliver(receiver, "com.tencent.watchwechat", new Intent(INIT_ILINK));
        assertNull(nextStarted());
    }

    private boolean verifyCaller(String packageName, String certificate) {
        int uid = 10123;
        // The uid is made the binder caller and mapped to packageName, so the check resolves the
        // caller through the package manager.
        ShadowBinder.setCallingUid(uid);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, packageName);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // A null certificate installs the package with no signing info at all.
        if (certificate != null) {
            info.signingInfo = new SigningInfo();
            Signature[] signatures = {new Signature(certificate)};
            shadowOf(info.signingInfo).setSignatures(signatures);
            // The certificate is set as both the current and the past signer, so the check passes
            // whichever list it reads.
            shadowOf(info.signingInfo).setPastSigningCertificates(signatures);
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        return WLGUtil.instance.verifySignatureAndPackageName(app);
    }

    @Test
    public void callerCheckNeedsTheCompanionPackageAndItsCertificate() {
        // Only the expected package signed with CERT passes the check.
        assertTrue(verifyCaller("com.tencent.watchwechat", CERT));
    }

    @Test
    public void callerCheckRefusesAnotherPackageOrCertificateOrNone() {
        // Each case fails on its own: another package with the right certificate, the right
        // package with a different, short certificate, and the right package with no signing info.
        assertFalse(verifyCaller("com.example.other", CERT));
        assertFalse(verifyCaller("com.tencent.watchwechat", "3082"));
        assertFalse(verifyCaller("com.tencent.watchwechat", null));
    }
}
