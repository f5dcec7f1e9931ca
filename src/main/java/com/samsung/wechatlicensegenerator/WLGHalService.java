/*
 * Wraps one process-wide WlgHalService, created in a static initializer, and exposes getLicense.
 * getLicense logs any RemoteException and returns an empty string in its place.
 */
package com.samsung.wechatlicensegenerator;

import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.wlg.hal.WlgHalService;

import kotlin.jvm.internal.Intrinsics;

public final class WLGHalService {
    /**
     * Declared before the static block, so it is already set when the catch there calls
     * instance.getTAG().
     */
    public static final WLGHalService instance = new WLGHalService();
    public static final WlgHalService wlgHalService;

    static {
        WlgHalService service = null;
        try {
            // the constructor declares no RemoteException; this keeps the catch below legal
            if (false) {
                throw (RemoteException) null;
            }
            service = new WlgHalService();
        } catch (RemoteException e) {
            String tag = instance.getTAG();
            String message = "Init Error: " + e.getMessage();
            Log.e(tag, WLGUtil.withCallerInfo(message));
        }
        wlgHalService = service;
    }

    public final String getTAG() {
        return "WLG_WLGHalService";
    }

    public final String getLicense() {
        try {
            WlgHalService halService = wlgHalService;
            if (halService != null) {
                String license = halService.getWechatLicense();
                // A null reply from the daemon throws NullPointerException here, which the
                // RemoteException catch below does not handle.
                Intrinsics.checkNotNullExpressionValue(license, "getWechatLicense(...)");
                return license;
            }
            // The empty string stands for both a missing service and a failed call.
            return "";
        } catch (RemoteException e) {
            String tag = getTAG();
            String message = "getLicense Error: " + e.getMessage();
            Log.e(tag, WLGUtil.withCallerInfo(message));
            return "";
        }
    }
}
