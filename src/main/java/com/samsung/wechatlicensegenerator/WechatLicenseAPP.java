/*
 * Publishes the application object to ApplicationHolder as soon as its base context is attached,
 * before Application.onCreate runs.
 */
package com.samsung.wechatlicensegenerator;

import android.app.Application;
import android.content.Context;

import com.samsung.wechatlicensegenerator.common.ApplicationHolder;

public final class WechatLicenseAPP extends Application {
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ApplicationHolder.companion.set(WechatLicenseAPP.this);
    }
}
