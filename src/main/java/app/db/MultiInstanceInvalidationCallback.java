/*
 * Defines a Binder interface that delivers a list of invalidated table names across processes,
 * with a Stub for the receiving side and a Proxy for the sending side. A caller gets a Proxy from
 * Stub.asInterface. The Proxy's onInvalidated packs the names into a Parcel and transacts code 1.
 * The receiving Stub's onTransact checks the descriptor token, unpacks the names and calls its own
 * onInvalidated. Both sides must use the same descriptor string and the same code.
 */
package app.db;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MultiInstanceInvalidationCallback extends IInterface {
    void onInvalidated(String[] tables) throws RemoteException;

    public abstract class Stub extends Binder implements MultiInstanceInvalidationCallback {
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // callers in the same process get the object itself rather than a Proxy.
            this.attachInterface(this, "androidx.room.IMultiInstanceInvalidationCallback");
        }

        public static MultiInstanceInvalidationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("androidx.room.IMultiInstanceInvalidationCallback");
                // A local object of the right type is returned as it is; anything else is a remote
                // binder and gets wrapped in a Proxy.
                return iin != null && iin instanceof MultiInstanceInvalidationCallback ? (MultiInstanceInvalidationCallback)iin : new MultiInstanceInvalidationCallback.Stub.Proxy(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Throws if the token written by the Proxy does not match, before any data is
                    // read.
                    data.enforceInterface("androidx.room.IMultiInstanceInvalidationCallback");
                    String[] tables = data.createStringArray();
                    onInvalidated(tables);
                    return true;
                // For this code the stub only answers with its descriptor string.
                case 1598968902:
                    reply.writeString("androidx.room.IMultiInstanceInvalidationCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements MultiInstanceInvalidationCallback {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onInvalidated(String[] tables) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
                    _data.writeStringArray(tables);
                    // No reply parcel is passed, so nothing is read back after the call.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }
        }
    }
}
