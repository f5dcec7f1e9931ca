package com.samsung.wechatlicensegenerator.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.wear.widget.BoxInsetLayout;

import com.samsung.wechatlicensegenerator.R;
import com.samsung.wechatlicensegenerator.WLGUtil;
import com.samsung.wechatlicensegenerator.databinding.ActivityAgreementBinding;
import com.samsung.wechatlicensegenerator.databinding.LayoutChosenButtonBinding;

import androidx.core.app.ActivityCompat;

import runtime.KotlinIntrinsics;

public final class AgreementActivity extends AppCompatActivity {

    public static final int requestBase = 0;

    public final int firstRequestCode;

    public ActivityAgreementBinding binding;

    public final int secondRequestCode;

    public AgreementActivity() {
        this.firstRequestCode = 1001;
        this.secondRequestCode = 1002;
    }

    public final void launchMainActivity() {
        try {
            ComponentName componentName = new ComponentName("com.samsung.wechatlicensegenerator", "com.samsung.wechatlicensegenerator.activity.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.addFlags(4194304);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = getLayoutInflater().inflate(2131558428, null, false);
        int i = R.id.layoutChosenButton;
        View chosenButtonView = KotlinIntrinsics.findChildViewById(inflate, R.id.layoutChosenButton);
        if (chosenButtonView != null) {
            LayoutChosenButtonBinding bind = LayoutChosenButtonBinding.bind(chosenButtonView);
            TextView textView = (TextView) KotlinIntrinsics.findChildViewById(inflate, R.id.termsTv);
            if (textView != null) {
                BoxInsetLayout boxInsetLayout = (BoxInsetLayout) inflate;
                ActivityAgreementBinding binding = new ActivityAgreementBinding(boxInsetLayout, bind, textView);
                this.binding = binding;
                setContentView(binding.getRoot());
                String string = getString(R.string.agreement_tip);
                KotlinIntrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // The link spans the text between the two placeholders, which are removed
                int linkStart = string.indexOf("%1$s");
                int linkLength = string.indexOf("%2$s") - (linkStart + 4);
                SpannableString spannableString = new SpannableString(string.replace("%1$s", "").replace("%2$s", ""));
                spannableString.setSpan(new AgreementActivity$setTermsTv$1(this), linkStart, linkStart + linkLength, 17);
                ActivityAgreementBinding activityAgreementBinding = this.binding;
                if (activityAgreementBinding == null) {
                    KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityAgreementBinding.agreementText.setText(spannableString);
                ActivityAgreementBinding activityAgreementBinding2 = this.binding;
                if (activityAgreementBinding2 == null) {
                    KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityAgreementBinding2.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
                ActivityAgreementBinding activityAgreementBinding3 = this.binding;
                if (activityAgreementBinding3 == null) {
                    KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                View confirmButton = activityAgreementBinding3.chosenButton.iconTwo;
                KotlinIntrinsics.checkNotNullExpressionValue(confirmButton, "confirmButton");
                ActivityAgreementBinding activityAgreementBinding4 = this.binding;
                if (activityAgreementBinding4 == null) {
                    KotlinIntrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                View cancelButton = activityAgreementBinding4.chosenButton.iconOne;
                KotlinIntrinsics.checkNotNullExpressionValue(cancelButton, "cancelButton");
                confirmButton.setOnClickListener(new AgreementButtonListener(this, 0));
                cancelButton.setOnClickListener(new AgreementButtonListener(this, 1));
                return;
            }
            i = R.id.termsTv;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        KotlinIntrinsics.checkNotNullParameter(permissions, "permissions");
        KotlinIntrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int i = this.secondRequestCode;
        if (requestCode == this.firstRequestCode) {
            for (int i2 : grantResults) {
                if (i2 != 0) {
                    Toast.makeText(this, R.string.need_bluetooth, 0).show();
                    finish();
                } else if (Build.VERSION.SDK_INT < 31) {
                    launchMainActivity();
                } else if (ActivityCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") != 0) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.BLUETOOTH_CONNECT"}, i);
                } else {
                    launchMainActivity();
                }
            }
            return;
        }
        if (requestCode == i) {
            for (int i3 : grantResults) {
                if (i3 != 0) {
                    Toast.makeText(this, R.string.need_bluetooth, 0).show();
                    finish();
                } else {
                    WLGUtil wLGUtil = WLGUtil.instance;
                    SharedPreferences.Editor edit = getSharedPreferences("wechatlicensegenerator", 0).edit();
                    edit.putBoolean("agreement", true);
                    edit.apply();
                    launchMainActivity();
                }
            }
        }
    }
}
