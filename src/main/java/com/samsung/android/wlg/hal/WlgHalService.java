/*
 * Client side of a binder link to a native daemon. Each call takes the daemon handle from
 * halServiceHolder, writes the interface token and any arguments into a Parcel, runs a synchronous
 * transact and reads the reply. Both methods throw RemoteException in three cases: the holder is
 * empty, the remote side does not handle the transaction code, or the reply carries an exception.
 */
package com.samsung.android.wlg.hal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import halbinder.BinderServiceHandle;
import halbinder.ServiceHandle;
import halbinder.ServiceHandleHolder;

public class WlgHalService implements IHal {

    /**
     * Filled from outside this class. A null from get() is taken to mean the daemon is not
     * running, and the handle is cast to BinderServiceHandle with no type check.
     */
    public final ServiceHandleHolder halServiceHolder = new ServiceHandleHolder();

    // Retrieve the WeChat license from the HAL service
    @Override
    public String getWechatLicense() throws RemoteException {
        ServiceHandle handle = halServiceHolder.get();
        if (handle == null) {
            throw new RemoteException("WLG Deamon is not active, please try again.");
        } else {
            BinderServiceHandle binderHandle = (BinderServiceHandle) handle;
            IBinder remote = binderHandle.remote;
            Parcel data = Parcel.obtain(remote);
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(ServiceHandle.DESCRIPTOR);
                // transact returns false when the remote side does not handle this code, and that
                // is turned into an exception instead of reading an empty reply.
                if (!remote.transact(2, data, reply, 0)) {
                    throw new RemoteException("Method getWechatLicense is unimplemented.");
                }
                // readException must come before reading the result, because it rethrows an
                // exception the service wrote in place of one.
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    // Store the WeChat license in the HAL service
    @Override
    public boolean saveLicense(String license) throws RemoteException {
        ServiceHandle handle = halServiceHolder.get();
        if (handle == null) {
            throw new RemoteException("WLG Deamon is not active, please try again.");
        }
        IBinder remote = ((BinderServiceHandle) handle).remote;
        Parcel data = Parcel.obtain(remote);
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(ServiceHandle.DESCRIPTOR);
            data.writeString(license);
            if (!remote.transact(1, data, reply, 0)) {
                throw new RemoteException("Method saveLicense is unimplemented.");
            }
            reply.readException();
            // The service answers with an int, and any non-zero value means success.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
