/*
 * Robolectric tests for the agreement, privacy policy and main screens. They check the terms link
 * and the policy QR code, and the permission flow behind the confirm button both from Android 12
 * on and below it. They also check cancelling, and the main screen with and without a stored
 * licence. Agreement is read from the "agreement" flag in the app's preferences, and started
 * screens are read from each activity's shadow.
 */
package com.samsung.wechatlicensegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.samsung.wechatlicensegenerator.activity.AgreementActivity;
import com.samsung.wechatlicensegenerator.activity.MainActivity;
import com.samsung.wechatlicensegenerator.activity.PrivacyPolicyActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * From Android 12 (API 31) on, confirm asks for this permission; older versions ask for
     * location instead.
     */
    private static final String BLUETOOTH = "android.permission.BLUETOOTH_CONNECT";
    private Application app;

    @Before
    public void setUp() throws Exception {
        Device.up();
        app = RuntimeEnvironment.getApplication();
    }

    private boolean agreed() {
        return app.getSharedPreferences("wechatlicensegenerator", 0).getBoolean("agreement", false);
    }

    /**
     * Pops the next intent the activity started; it throws NullPointerException if none was
     * started.
     */
    private static String startedClass(ShadowActivity shadow) {
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void agreementLinkOpensThePrivacyPolicyWhoseQrCodeHoldsItsUrl() throws Exception {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        TextView terms = agreement.findViewById(R.id.termsTv);
        Spanned text = (Spanned) terms.getText();
        assertFalse(text.toString().contains("%1$s") || text.toString().contains("%2$s"));
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        String tip = app.getString(R.string.agreement_tip);
        // Adding 4 skips the four characters of %1$s, so the expected link text starts right after
        // the first placeholder.
        assertEquals(tip.substring(tip.indexOf("%1$s") + 4, tip.indexOf("%2$s")),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        // Clicking the link must start the policy screen, and that intent is then used to build
        // the policy screen.
        links[0].onClick(terms);
        Intent policyIntent = shadowOf(agreement).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policyIntent.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, policyIntent).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) policy.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
        // The QR bitmap is read into ARGB pixels, which ZXing turns into luminance values and then
        // binarises.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(policy.privacyPolicyUrl,
                new QRCodeReader().decode(binary, Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }

    @Test
    public void confirmWithPermissionSavesAgreementAndOpensMain() {
        // With the permission already granted, confirm saves agreement and opens the main screen
        // straight away, with no request.
        shadowOf(app).grantPermissions(BLUETOOTH);
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        agreement.findViewById(R.id.iconTwo).performClick();
        assertTrue(agreed());
        assertEquals(MainActivity.class.getName(), startedClass(shadowOf(agreement)));
    }

    @Test
    public void confirmWithoutPermissionAsksAndFollowsTheAnswer() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        agreement.findViewById(R.id.iconTwo).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(agreement).getLastRequestedPermission();
        // The request must use the activity's secondRequestCode, because the result is matched
        // against that code.
        assertEquals(agreement.secondRequestCode, request.requestCode);
        assertEquals(BLUETOOTH, request.requestedPermissions[0]);

        // -1 is PERMISSION_DENIED. The screen then toasts need_bluetooth, finishes and leaves
        // agreement unsaved.
        agreement.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals(app.getString(R.string.need_bluetooth), ShadowToast.getTextOfLatestToast());
        assertTrue(agreement.isFinishing());
        assertFalse(agreed());

        AgreementActivity again = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // 0 is PERMISSION_GRANTED. A fresh screen that gets a granted result saves agreement and
        // opens the main screen without any click.
        again.onRequestPermissionsResult(again.secondRequestCode, new String[]{BLUETOOTH}, new int[]{0});
        assertTrue(agreed());
        assertEquals(MainActivity.class.getName(), startedClass(shadowOf(again)));
    }

    @Test
    public void confirmBelowAndroid12AsksForLocation() {
        // SDK_INT is set to 30 (Android 11) and restored in finally, so later tests see the real
        // level again.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
            agreement.findViewById(R.id.iconTwo).performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(agreement).getLastRequestedPermission();
            // Below Android 12, confirm asks for fine and then coarse location, in that order;
            // granting both saves agreement.
            assertEquals(List.of("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
                    List.of(request.requestedPermissions));
            agreement.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
            assertTrue(agreed());
            assertEquals(MainActivity.class.getName(), startedClass(shadowOf(agreement)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void cancelFinishesAllTasks() {
        // One stubbed app task is reported by the activity manager; cancel must finish it and
        // remove it.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(List.of(task));
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        agreement.findViewById(R.id.iconOne).performClick();
        assertTrue(shadowOf(task).isFinishedAndRemoved());
    }

    private MainActivity main() {
        // The intent gets an explicit component so the activity is not started with an empty
        // intent.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent().setComponent(new ComponentName(app, MainActivity.class))).setup().get();
    }

    @Test
    public void confirmOnMainShowsTheRefusal() throws Exception {
        MainActivity activity = main();
        TextView text = activity.findViewById(R.id.text);
        // The label must hold this fixed prompt before any click.
        assertEquals("\u8bf7\u70b9\u51fb\u83b7\u53d6", text.getText().toString());
        activity.findViewById(R.id.iconTwo).performClick();
        String error = app.getString(R.string.error_message);
        // The request finishes asynchronously. The loop polls every 100 ms for up to 300 rounds,
        // about 30 seconds, and drains the main looper each time until the error text appears.
        for (int i = 0; i < 300 && !error.contentEquals(text.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(error, text.getText().toString());
        // After the refusal, the content shows done, the download area is hidden, the interface id
        // is stored and no licence is kept.
        assertEquals(app.getString(R.string.done), ((TextView) activity.findViewById(R.id.content)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.downloadLayout).getVisibility());
        assertEquals("wlg_if_0001", app.getSharedPreferences("wechatlicensegenerator", 0).getString("device_interface_Id", null));
        assertNull(WLGUtil.instance.getLicense());
    }

    @Test
    public void storedLicenceShowsSuccessAndCancelsTheJob() {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // A pending periodic job 101 plus a stored licence: opening the main screen must show
        // success, show the image and quit button, hide the choice buttons and cancel the job.
        scheduler.schedule(new JobInfo.Builder(101, new ComponentName(app, WechatLicenseGeneratorJobService.class)).setPeriodic(3600000L).build());
        WLGUtil.saveLicense(app, "licence");
        MainActivity activity = main();
        // Runs the posted work so the success state is applied before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.get_success_message), ((TextView) activity.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quitButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.chosenButtons).getVisibility());
        assertNull(scheduler.getPendingJob(101));
        activity.findViewById(R.id.quitButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelOnMainFinishes() {
        MainActivity activity = main();
        // Cancel on the main screen only finishes it.
        activity.findViewById(R.id.iconOne).performClick();
        assertTrue(activity.isFinishing());
    }
}
