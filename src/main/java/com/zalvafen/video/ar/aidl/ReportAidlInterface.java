/*
 * Defines a two-method Binder interface: report takes a string and isEnabled returns a flag. The
 * nested Stub and Proxy classes marshal these calls across processes. A service extends Stub and
 * implements both methods. A client passes the IBinder it receives to Stub.asInterface and gets
 * either the service object itself, when it is in the same process, or a Proxy. Proxy writes the
 * interface token and arguments into a Parcel and calls transact with code 1 or 2; Stub.onTransact
 * checks the token, calls the real method and writes the reply. Both sides must keep the same
 * descriptor string and the same transaction codes.
 */
package com.zalvafen.video.ar.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ReportAidlInterface extends IInterface {

    void report(String reportData) throws RemoteException;
    boolean isEnabled() throws RemoteException;


    public static abstract class Stub extends Binder implements ReportAidlInterface {

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in asInterface
            // finds it when the caller is in the same process.
            this.attachInterface(this, "com.zalvafen.video.ar.aidl.IARReportAidlInterface");
        }

        public static ReportAidlInterface asInterface(IBinder binder) {
            // A null binder gives a null interface rather than a Proxy around nothing.
            if (binder == null)
                return null;
            IInterface iin = binder.queryLocalInterface("com.zalvafen.video.ar.aidl.IARReportAidlInterface");
            // A local match skips all marshalling and calls the implementation directly.
            if (iin != null && iin instanceof ReportAidlInterface) {
                return (ReportAidlInterface) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {

                // Answers the framework's descriptor query, which is how getInterfaceDescriptor on
                // a remote binder learns this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.zalvafen.video.ar.aidl.IARReportAidlInterface");
                    return true;
                }
                case 1: {
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from the descriptor, which rejects parcels meant for another interface.
                    data.enforceInterface("com.zalvafen.video.ar.aidl.IARReportAidlInterface");
                    String _arg0;
                    _arg0 = data.readString();
                    this.report(_arg0);
                    // The no-exception marker must come before any result, because Proxy calls
                    // readException before it reads a value.
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.zalvafen.video.ar.aidl.IARReportAidlInterface");
                    boolean _result = this.isEnabled();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false. Proxy maps any
                    // non-zero value back to true.
                    reply.writeInt((_result ? 1 : 0));
                    return true;
                }
            }
            // Any code other than these goes to Binder's default handling, which covers the
            // framework's own codes and returns false for unknown ones.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ReportAidlInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void report(String reportData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.zalvafen.video.ar.aidl.IARReportAidlInterface");
                    _data.writeString(reportData);
                    // Flags 0 make the call synchronous: it blocks until the service has run
                    // report and filled the reply.
                    remote.transact(1, _data, _reply, 0);
                    // Rethrows on the client side any exception the service wrote into the reply,
                    // or returns normally when the no-exception marker is present.
                    _reply.readException();
                } finally {
                    // Parcels taken with obtain go back to the pool here even when transact throws
                    // RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken("com.zalvafen.video.ar.aidl.IARReportAidlInterface");
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // For example, a reply int of 1 gives true and a reply int of 0 gives false.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
