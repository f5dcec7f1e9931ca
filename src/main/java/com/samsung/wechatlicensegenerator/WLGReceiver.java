package com.samsung.wechatlicensegenerator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import helpers.CommonHelpers;

public final class WLGReceiver extends BroadcastReceiver {
    public final String tag = "WLG_WLGReceiver";

    public final String getTAG() {
        return this.tag;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        WLGUtil util = WLGUtil.instance;
        String message1 = WLGUtil.withCallerInfo("onReceive");
        Log.i(getTAG(), message1);
        if (intent == null || context == null) {
            return;
        }
        // The sender's package: shared from Android 14 when the sender opts in, else null and refused.
        String packageName = Build.VERSION.SDK_INT >= 34 ? getSentFromPackage() : null;
        String tag = getTAG();
        Log.d(tag, "packageName: " + packageName);
        if (!CommonHelpers.areEqual(packageName, "com.tencent.watchwechat") && !CommonHelpers.areEqual(packageName, "com.samsung.wechatlicensegenerator")) {
            Log.e(getTAG(), "Unauthorized access");
            return;
        }

        if (intent.getAction() == null) {
            return;
        }

        if (CommonHelpers.areEqual("com.tencent.watchwechat.ACTION_INIT_ILINK", intent.getAction())) {
            String logMessage = "onReceive  com.tencent.watchwechat.ACTION_INIT_ILINK";
            Log.e(getTAG(), WLGUtil.withCallerInfo(logMessage));
            if (WLGUtil.instance.getLicense() != null) {
                Log.i(getTAG(), "getLicense exist, return");
                return;
            }
            Intent launchIntent = new Intent(context, WLGActivity.class);
            launchIntent.setFlags(268435456);
            context.startActivity(launchIntent);
        }
    }
}
