// Stand-in for the vendor HAL interface misys.IMiSys (a device service, not available here): the
// binder interface shape (Stub/Proxy) with the one call the app makes, setVendorProp(int).
package misys;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiSys extends IInterface {
    String DESCRIPTOR = "misys.IMiSys";

    void setVendorProp(int prop) throws RemoteException;

    abstract class Stub extends Binder implements IMiSys {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            setVendorProp(data.readInt());
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements IMiSys {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setVendorProp(int prop) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(prop);
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
