/*
 * Handles broadcasts that ask for license setup. It accepts them only from one fixed client
 * package or from this app itself. For the init action, it opens WLGActivity unless WLGUtil
 * already reports a license.
 */
package com.samsung.wechatlicensegenerator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public final class WLGReceiver extends BroadcastReceiver {
    public final String tag = "WLG_WLGReceiver";

    public final String getTAG() {
        return this.tag;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String message1 = WLGUtil.withCallerInfo("onReceive");
        Log.i(getTAG(), message1);
        if (intent == null || context == null) {
            return;
        }
        // The sender's package: shared from Android 14 when the sender opts in, else null and refused.
        String packageName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? getSentFromPackage() : null;
        String tag = getTAG();
        Log.d(tag, "packageName: " + packageName);
        // Calling equals on the constant keeps a null packageName from throwing.
        if (!"com.tencent.watchwechat".equals(packageName) && !"com.samsung.wechatlicensegenerator".equals(packageName)) {
            Log.e(getTAG(), "Unauthorized access");
            return;
        }

        if (intent.getAction() == null) {
            return;
        }

        if ("com.tencent.watchwechat.ACTION_INIT_ILINK".equals(intent.getAction())) {
            String logMessage = "onReceive  com.tencent.watchwechat.ACTION_INIT_ILINK";
            Log.e(getTAG(), WLGUtil.withCallerInfo(logMessage));
            // Any non-null license, including an empty one, counts as present.
            if (WLGUtil.instance.getLicense() != null) {
                Log.i(getTAG(), "getLicense exist, return");
                return;
            }
            Intent launchIntent = new Intent(context, WLGActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }
}
