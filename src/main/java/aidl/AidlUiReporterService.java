/*
 * Binder plumbing for a single call, report(int). Stub.asInterface returns the local object when
 * caller and service share a process; otherwise it wraps the binder in Proxy, which writes the int
 * into a Parcel and transacts. On the service side, Stub.onTransact reads the int back and calls
 * the implementation. Both sides must agree on DESCRIPTOR and on the transaction code.
 */
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The report service's binder interface: report(ordinal) hands the committed report folder on
 * (ReportType ordinal: 0 Bugreport, 1 Feedback).
 */
public interface AidlUiReporterService extends IInterface {
    /**
     * Proxy writes this as the interface token and onTransact checks it, so a caller speaking
     * another interface is refused.
     */
    String DESCRIPTOR = "aidl.AidlUiReporterService";

    void report(int type);

    abstract class Stub extends Binder implements AidlUiReporterService {
        /**
         * The only code handled here; any other code falls through to Binder's default handling.
         */
        static final int TRANSACTION_report = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface finds it for
            // in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static AidlUiReporterService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the object itself and skip parceling entirely.
            if (local instanceof AidlUiReporterService) {
                return (AidlUiReporterService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_report) {
                // Throws SecurityException when the token Proxy wrote does not match DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                report(data.readInt());
                // Marks success in the reply, which Proxy's readException then consumes.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements AidlUiReporterService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void report(int type) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_report, data, reply, 0);
                    // Rethrows on this side any exception the service wrote into the reply.
                    reply.readException();
                } catch (RemoteException e) {
                    // A RemoteException, such as one from a dead service process, becomes
                    // unchecked, because report declares no checked exceptions.
                    throw new IllegalStateException(e);
                } finally {
                    // Parcels come from a pool, so both are returned on every path.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
