/*
 * Shows the agreement screen: a text whose middle part links to the terms, and two buttons whose
 * clicks go to AgreementButtonListener. Confirming can request permissions under
 * secondRequestCode, and onRequestPermissionsResult carries the flow on from there. Results under
 * the first code may chain into a BLUETOOTH_CONNECT request under the second code. A full grant
 * under the second code stores the agreement flag in the wechatlicensegenerator preferences before
 * opening MainActivity. Any denied entry shows the need_bluetooth toast and closes the screen.
 */
package com.samsung.wechatlicensegenerator.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewbinding.ViewBindings;
import androidx.wear.widget.BoxInsetLayout;

import com.samsung.wechatlicensegenerator.R;
import com.samsung.wechatlicensegenerator.databinding.ActivityAgreementBinding;
import com.samsung.wechatlicensegenerator.databinding.LayoutChosenButtonBinding;

public final class AgreementActivity extends AppCompatActivity {

    public static final int requestBase = 0;

    /**
     * Set to 1001 in the constructor; its grant results can lead to a further BLUETOOTH_CONNECT
     * request under the second code.
     */
    public final int firstRequestCode;

    /**
     * Assigned in onCreate once both required views are found.
     */
    public ActivityAgreementBinding binding;

    /**
     * Set to 1002; AgreementButtonListener requests under this code, and a grant under it records
     * the agreement.
     */
    public final int secondRequestCode;

    public AgreementActivity() {
        this.firstRequestCode = 1001;
        this.secondRequestCode = 1002;
    }

    /**
     * Opens MainActivity by explicit component and finishes this screen. Both the permission
     * result handler and the confirm listener call it. If the start throws, the exception is
     * printed and the screen stays open.
     */
    public final void launchMainActivity() {
        try {
            ComponentName componentName = new ComponentName("com.samsung.wechatlicensegenerator", "com.samsung.wechatlicensegenerator.activity.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = getLayoutInflater().inflate(R.layout.activity_agreement, null, false);
        // i holds the ID reported if a required view is missing. It moves to termsTv when the
        // button layout is found but the text view is not.
        int i = R.id.layoutChosenButton;
        View chosenButtonView = ViewBindings.findChildViewById(inflate, R.id.layoutChosenButton);
        if (chosenButtonView != null) {
            LayoutChosenButtonBinding bind = LayoutChosenButtonBinding.bind(chosenButtonView);
            TextView textView = ViewBindings.findChildViewById(inflate, R.id.termsTv);
            if (textView != null) {
                // The root of activity_agreement is a BoxInsetLayout.
                BoxInsetLayout boxInsetLayout = (BoxInsetLayout) inflate;
                ActivityAgreementBinding binding = new ActivityAgreementBinding(boxInsetLayout, bind, textView);
                this.binding = binding;
                setContentView(binding.getRoot());
                String string = getString(R.string.agreement_tip);
                // The link spans the text between the two placeholders, which are removed
                int linkStart = string.indexOf("%1$s");
                // The second placeholder's index is taken in the unstripped string, so the four
                // characters of the first placeholder are subtracted. For example, "Read
                // %1$sterms%2$s." gives linkStart 5 and %2$s at 14, so linkLength is 14 - 9 = 5
                // and the span covers 5 to 10, which is "terms" in "Read terms.". Both
                // placeholders must be present, in this order, or the span range is invalid.
                int linkLength = string.indexOf("%2$s") - (linkStart + 4);
                SpannableString spannableString = new SpannableString(string.replace("%1$s", "").replace("%2$s", ""));
                spannableString.setSpan(new TermsLinkSpan(this), linkStart, linkStart + linkLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                binding.agreementText.setText(spannableString);
                binding.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
                View confirmButton = binding.chosenButton.iconTwo;
                View cancelButton = binding.chosenButton.iconOne;
                // iconTwo is wired as confirm (index 0) and iconOne as cancel (index 1).
                confirmButton.setOnClickListener(new AgreementButtonListener(this, 0));
                cancelButton.setOnClickListener(new AgreementButtonListener(this, 1));
                return;
            }
            i = R.id.termsTv;
        }
        // Reached only when a required view is absent; i names that view's resource.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int i = this.secondRequestCode;
        if (requestCode == this.firstRequestCode) {
            // Each entry is handled on its own. A denial shows the toast and finishes. A grant
            // opens MainActivity below API 31 (Build.VERSION_CODES.S), or on API 31 and later
            // requests BLUETOOTH_CONNECT under the second code if it is not yet held.
            for (int i2 : grantResults) {
                if (i2 != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.need_bluetooth, Toast.LENGTH_SHORT).show();
                    finish();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    launchMainActivity();
                } else if (ActivityCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.BLUETOOTH_CONNECT"}, i);
                } else {
                    launchMainActivity();
                }
            }
            return;
        }
        if (requestCode == i) {
            for (int i3 : grantResults) {
                if (i3 != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.need_bluetooth, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // The agreement flag is written only on this path. apply() saves it in the
                    // background before MainActivity opens.
                    SharedPreferences.Editor edit = getSharedPreferences("wechatlicensegenerator", MODE_PRIVATE).edit();
                    edit.putBoolean("agreement", true);
                    edit.apply();
                    launchMainActivity();
                }
            }
        }
    }
}
