/*
 * Shows the privacy policy screen and draws the policy URL as a QR code into its image view
 * through BarcodeEncoder. onCreate checks, in order, the three views the layout must hold:
 * policyImage, qrcode and policyTitle. It keeps the ID under check in i, so a missing view throws
 * with that view's resource name. Only the QR image view goes into the binding; the other two are
 * checked for presence only.
 */
package com.samsung.wechatlicensegenerator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.samsung.wechatlicensegenerator.R;
import com.samsung.wechatlicensegenerator.common.BarcodeEncoder;
import com.samsung.wechatlicensegenerator.databinding.ActivityPrivacyPolicyBinding;

public final class PrivacyPolicyActivity extends AppCompatActivity {

    public ActivityPrivacyPolicyBinding binding;

    /**
     * The text encoded into the QR code, and so what a scan of the screen reads.
     */
    public final String privacyPolicyUrl = "https://policy.example/privacy.html";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = getLayoutInflater().inflate(R.layout.activity_privacy_policy, null, false);
        int i = R.id.policyImage;
        if (ViewBindings.findChildViewById(inflate, R.id.policyImage) != null) {
            i = R.id.qrcode;
            ImageView imageView = ViewBindings.findChildViewById(inflate, R.id.qrcode);
            if (imageView != null) {
                i = R.id.policyTitle;
                if (ViewBindings.findChildViewById(inflate, R.id.policyTitle) != null) {
                    // The layout root is a BoxInsetLayout; only the qrcode view is passed to the
                    // binding.
                    ActivityPrivacyPolicyBinding activityPrivacyPolicyBinding = new ActivityPrivacyPolicyBinding((BoxInsetLayout) inflate, imageView);
                    this.binding = activityPrivacyPolicyBinding;
                    setContentView(activityPrivacyPolicyBinding.getRoot());
                    ImageView qrcode = activityPrivacyPolicyBinding.qrcode;
                    try {
                        qrcode.setImageBitmap(BarcodeEncoder.encode(this.privacyPolicyUrl, BarcodeFormat.QR_CODE));
                        return;
                    } catch (WriterException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
        // Reached only when one of the three checked views is absent; i names it.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
