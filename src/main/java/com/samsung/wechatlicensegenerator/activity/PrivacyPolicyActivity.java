package com.samsung.wechatlicensegenerator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.wear.widget.BoxInsetLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.samsung.wechatlicensegenerator.R;
import com.samsung.wechatlicensegenerator.common.BarcodeEncoder;
import com.samsung.wechatlicensegenerator.databinding.ActivityPrivacyPolicyBinding;

import runtime.KotlinIntrinsics;

public final class PrivacyPolicyActivity extends AppCompatActivity {

    public ActivityPrivacyPolicyBinding binding;

    public final String privacyPolicyUrl = "https://policy.example/privacy.html";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = getLayoutInflater().inflate(2131558430, null, false);
        int i = R.id.policyImage;
        if ((TextView) KotlinIntrinsics.findChildViewById(inflate, R.id.policyImage) != null) {
            i = R.id.qrcode;
            ImageView imageView = (ImageView) KotlinIntrinsics.findChildViewById(inflate, R.id.qrcode);
            if (imageView != null) {
                i = 2131362275;
                if ((TextView) KotlinIntrinsics.findChildViewById(inflate, 2131362275) != null) {
                    ActivityPrivacyPolicyBinding activityPrivacyPolicyBinding = new ActivityPrivacyPolicyBinding((BoxInsetLayout) inflate, imageView);
                    this.binding = activityPrivacyPolicyBinding;
                    setContentView(activityPrivacyPolicyBinding.getRoot());
                    ImageView qrcode = activityPrivacyPolicyBinding.qrcode;
                    KotlinIntrinsics.checkNotNullExpressionValue(qrcode, "qrcode");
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
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }
}
