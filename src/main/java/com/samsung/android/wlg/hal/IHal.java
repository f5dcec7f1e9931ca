package com.samsung.android.wlg.hal;

import android.os.RemoteException;

public interface IHal {
    // Method to get the WeChat license
    String getWechatLicense() throws RemoteException;

    // Method to save the WeChat license
    boolean saveLicense(String license) throws RemoteException;
}
