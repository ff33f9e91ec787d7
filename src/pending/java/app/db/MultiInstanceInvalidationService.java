/*
 * Defines the Binder interface through which clients register an invalidation callback under a
 * name and broadcast changed table names, with a Stub for the receiving side and a Proxy for the
 * calling side. The Proxy writes the descriptor token and its arguments in a fixed order, then
 * transacts a numbered code. onTransact checks the token, reads the arguments back in that same
 * order and dispatches the call. Code 1 registers a callback and returns a client id, code 2 goes
 * through the cast to MultiInstanceInvalidationService$b, and code 3 broadcasts tables.
 */
package app.db;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.room.MultiInstanceInvalidationService$b;

public interface MultiInstanceInvalidationService extends IInterface {
  void broadcastInvalidation(int clientId, String[] tables) throws RemoteException;

  int registerCallback(MultiInstanceInvalidationCallback callback, String name) throws RemoteException;

  public abstract class Stub extends Binder implements MultiInstanceInvalidationService {
      public static final int DEFAULT_VALUE;

      static {
        DEFAULT_VALUE = 0;
      }

      public Stub() {
        // Registering under the descriptor lets a same-process lookup find this object directly.
        attachInterface(this, "androidx.room.IMultiInstanceInvalidationService");
      }

      public static class Proxy implements MultiInstanceInvalidationService {
        public IBinder remote;

        public Proxy(IBinder iBinder) {
          this.remote = iBinder;
        }

        @Override
        public void broadcastInvalidation(int clientId, String[] tables) throws RemoteException {
          Parcel _data = Parcel.obtain();
          try {
            _data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
            _data.writeInt(clientId);
            _data.writeStringArray(tables);
            // No reply parcel is given, so nothing comes back to the caller, not even an
            // exception.
            this.remote.transact(3, _data, null, 1);
          } finally {
            _data.recycle();
          }
        }

        @Override
        public IBinder asBinder() {
          return this.remote;
        }

        @Override
        public int registerCallback(MultiInstanceInvalidationCallback callback, String str) throws RemoteException {
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          try {
            _data.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationService");
            // A null callback is sent as a null binder; the stub side turns it back into null
            // through asInterface.
            IBinder iBinder = null;
            if (callback != null) {
              iBinder = callback.asBinder();
            }
            _data.writeStrongBinder(iBinder);
            _data.writeString(str);
            this.remote.transact(1, _data, _reply, 0);
            // readException rethrows an exception the stub wrote, and only after that is the int
            // read.
            _reply.readException();
            return _reply.readInt();
          } finally {
            // Both parcels are recycled even when the transaction fails.
            _reply.recycle();
            _data.recycle();
          }
        }
      }

      @Override
      public IBinder asBinder() {
        return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String str = "androidx.room.IMultiInstanceInvalidationService";
        switch (code) {
          case 1: {
              data.enforceInterface(str);
              // The binder is wrapped as a callback, either the local object itself or a Proxy
              // around the remote one.
              MultiInstanceInvalidationCallback callback = MultiInstanceInvalidationCallback.Stub.asInterface(data.readStrongBinder());
              String name = data.readString();
              int clientId = registerCallback(callback, name);
              // writeNoException must come before the int, matching the readException-then-readInt
              // order on the Proxy.
              reply.writeNoException();
              reply.writeInt(clientId);
              return true;
          }
          case 2: {
              data.enforceInterface(str);
              MultiInstanceInvalidationCallback callback = MultiInstanceInvalidationCallback.Stub.asInterface(data.readStrongBinder());
              // The client id follows the binder here, and both are handed to K on the next line,
              // which needs this stub to be a MultiInstanceInvalidationService$b.
              int clientId = data.readInt();
              ((MultiInstanceInvalidationService$b) this).K(callback, clientId);
              reply.writeNoException();
              return true;
          }
          case 3: {
              data.enforceInterface(str);
              // Reads the id before the table names, in the order the Proxy writes them; no reply
              // is written for this code.
              int clientId = data.readInt();
              String[] tables = data.createStringArray();
              broadcastInvalidation(clientId, tables);
              return true;
          }
          // For this code the stub only answers with its descriptor string.
          case 1598968902:
              reply.writeString(str);
              return true;
          default:
              return super.onTransact(code, data, reply, flags);
        }
      }
  }
}
