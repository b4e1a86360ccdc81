package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface identified by the descriptor "com.google.android.gms.dynamic.IObjectWrapper";
 * the stub and the proxy both report the same IBinder.
 */
public interface zzd extends IInterface {
    public static abstract class zza extends Binder implements zzd {
        /**
         * Proxy for a binder in another process. It only holds the binder and adds no calls of its
         * own.
         */
        private static class zza_2 implements zzd {
            private IBinder a;

            zza_2(IBinder iBinder) {
                this.a = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.a;
            }
        }

        public zza() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object, so callers in the same process skip the proxy.
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        /**
         * A null binder gives null. A same-process stub is returned as is, and anything else gets
         * a new proxy around the binder.
         */
        public static zzd zzbz(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof zzd)) ? new zza_2(iBinder) : (zzd) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                // This transaction only writes the descriptor string to the reply. Every other
                // code goes to the Binder default.
                case 1598968902:
                    parcel2.writeString("com.google.android.gms.dynamic.IObjectWrapper");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
    }
}
