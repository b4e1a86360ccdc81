/*
 * Binder stub for the IObjectWrapper interface descriptor. zzbz turns an IBinder into a zzd: it
 * returns the local object when the binder lives in this process and implements zzd, and otherwise
 * wraps it in Proxy. The stub answers only the interface-descriptor transaction itself and passes
 * every other code to Binder.
 */
package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface zzd extends IInterface {
    public static abstract class zza extends Binder implements zzd {
        private static class Proxy implements zzd {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public zza() {
            // Registering the descriptor lets queryLocalInterface in zzbz find this object for
            // callers in the same process.
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static zzd zzbz(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            // A missing or non-zzd local interface means the binder is remote or foreign, so it is
            // wrapped in Proxy, which only exposes the raw binder.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof zzd)) ? new Proxy(iBinder) : (zzd) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.google.android.gms.dynamic.IObjectWrapper");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
