/*
 * Handles the two agreement buttons. Confirm builds the permission set for the running release:
 * BLUETOOTH_CONNECT on API 31 and later, otherwise the two location permissions. If all of them
 * are held, confirm records the agreement and opens MainActivity. Otherwise it requests them under
 * the activity's second request code, so AgreementActivity.onRequestPermissionsResult carries the
 * flow on. Cancel calls WLGUtil.forceStopWechat and then WLGUtil.finishAllAppTasks.
 */
package com.samsung.wechatlicensegenerator.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.samsung.wechatlicensegenerator.WLGUtil;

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
                boolean usesBluetoothConnect = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
                String[] strArr = usesBluetoothConnect ? 
                        new String[]{"android.permission.BLUETOOTH_CONNECT"} :
                        new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                int length = strArr.length;
                // i serves both as the loop index and as the result. It ends as 1 when every
                // permission in strArr is granted, and as 0 at the first one that is not.
                int i = 0;
                while (true) {
                    if (i >= length) {
                        i = 1;
                        break;
                    } else {
                        if (ActivityCompat.checkSelfPermission(activity, strArr[i]) != PackageManager.PERMISSION_GRANTED) {
                            i = 0;
                            break;
                        }
                        i++;
                    }
                }
                if (i == 0) {
                    // With some permission missing, BLUETOOTH_CONNECT is checked on its own. If it
                    // is already held, MainActivity opens without the agreement flag being
                    // written.
                    if (ActivityCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, strArr, activity.secondRequestCode);
                    } else {
                        activity.launchMainActivity();
                    }
                } else {
                    // Every permission in strArr is held, so the agreement is stored before
                    // launching.
                    SharedPreferences.Editor edit = activity.getSharedPreferences("wechatlicensegenerator", Context.MODE_PRIVATE).edit();
                    edit.putBoolean("agreement", true);
                    edit.apply();
                    activity.launchMainActivity();
                }
                break;
            }
            default:
            {
                WLGUtil.forceStopWechat(activity);
                WLGUtil.finishAllAppTasks(activity);
                break;
            }
        }
    }
}
