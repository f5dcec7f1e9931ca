/*
 * Shows the generator screen, then posts a LaunchRunnable whose mode depends on whether the stored
 * agreement flag is true.
 */
package com.samsung.wechatlicensegenerator;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.samsung.wechatlicensegenerator.databinding.ActivityWechatLicenseGeneratorBinding;

public final class WLGActivity extends AppCompatActivity {
    public static final int defaultFlag = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = getLayoutInflater().inflate(R.layout.activity_wechat_license_generator, null, false);
        int id = R.id.info;
        // The binding requires the info view. If the layout lacks it, the exception names the
        // missing resource.
        ImageView imageView = ViewBindings.findChildViewById(inflate, R.id.info);
        if (imageView == null) {
            String str = "Missing required view with ID: ";
            throw new NullPointerException(str.concat(inflate.getResources().getResourceName(id)));
        }
        ActivityWechatLicenseGeneratorBinding binding = new ActivityWechatLicenseGeneratorBinding((ConstraintLayout) inflate);
        setContentView(binding.getRoot());
        SharedPreferences prefs = getSharedPreferences("wechatlicensegenerator", MODE_PRIVATE);
        boolean contains = prefs.contains("agreement");
        Log.d("WLG_WLGUtil", WLGUtil.withCallerInfo("isExist: " + contains));
        // getBoolean already defaults to false for a missing key, so mode 0 covers a missing or
        // false flag and mode 1 covers only a stored true. contains is checked so its result can
        // be logged.
        if (!contains || !prefs.getBoolean("agreement", false)) {
            // Posting to the decor view runs the runnable on the UI thread after onCreate has
            // returned.
            getWindow().getDecorView().post(new LaunchRunnable(this, 0));
        } else {
            getWindow().getDecorView().post(new LaunchRunnable(this, 1));
        }
    }
}
