package com.samsung.wechatlicensegenerator.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.samsung.wechatlicensegenerator.WLGUtil;

import runtime.KotlinIntrinsics;

// Index 0 handles the confirm button, any other index the cancel button.
public final class AgreementButtonListener implements View.OnClickListener {

    public final int index;

    public final AgreementActivity activity;

    public AgreementButtonListener(AgreementActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        AgreementActivity activity = this.activity;
        switch (index) {
            case 0:
            {
                int requestBase = AgreementActivity.requestBase;
                KotlinIntrinsics.checkNotNullParameter(activity, "this$0");
                boolean usesBluetoothConnect = Build.VERSION.SDK_INT >= 31;
                String[] strArr = usesBluetoothConnect ? 
                        new String[]{"android.permission.BLUETOOTH_CONNECT"} :
                        new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                int length = strArr.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        i = 1;
                        break;
                    } else {
                        if (KotlinIntrinsics.checkSelfPermission(activity, strArr[i]) != 0) {
                            i = 0;
                            break;
                        }
                        i++;
                    }
                }
                if (i == 0) {
                    if (ActivityCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") != 0) {
                        ActivityCompat.requestPermissions(activity, strArr, activity.secondRequestCode);
                    } else {
                        activity.launchMainActivity();
                    }
                } else {
                    WLGUtil wLGUtil = WLGUtil.instance;
                    SharedPreferences.Editor edit = activity.getSharedPreferences("wechatlicensegenerator", 0).edit();
                    edit.putBoolean("agreement", true);
                    edit.apply();
                    activity.launchMainActivity();
                }
                break;
            }
            default:
            {
                int requestBase2 = AgreementActivity.requestBase;
                KotlinIntrinsics.checkNotNullParameter(activity, "this$0");
                WLGUtil wLGUtil2 = WLGUtil.instance;
                WLGUtil.forceStopWechat(activity);
                WLGUtil.finishAllAppTasks(activity);
                break;
            }
        }
    }
}
