/*
 * Carries the single connection callback across processes. Proxy writes the two booleans as ints
 * and sends transaction 1, and Stub.onTransact reads them back in the same order and calls
 * connectionStatusChanged. asInterface hands back the local object when the binder lives in this
 * process, so no parceling happens there, and wraps a remote binder in a Proxy otherwise.
 */
package uz.muloqot.gap.data.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback from the roster service to the UI: told about every change of the XMPP connection.
 */
public interface IRosterCallback extends IInterface {

	public abstract void connectionStatusChanged(boolean connected, boolean reconnect)
			throws RemoteException;

	public static abstract class Stub extends Binder implements IRosterCallback {
		private static final String DESCRIPTOR = "uz.muloqot.gap.data.service.IRosterCallback";

		static final int TRANSACTION_connectionStatusChanged = 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IRosterCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IRosterCallback) {
				return (IRosterCallback) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_connectionStatusChanged: {
				data.enforceInterface(DESCRIPTOR);
				// The reads must follow Proxy's write order, connected then reconnect; any nonzero
				// int reads as true.
				boolean connected = (0 != data.readInt());
				boolean reconnect = (0 != data.readInt());
				this.connectionStatusChanged(connected, reconnect);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRosterCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void connectionStatusChanged(boolean connected, boolean reconnect)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(connected ? 1 : 0);
					data.writeInt(reconnect ? 1 : 0);
					// Flag 0 makes this a blocking two-way call: the broadcasting service thread
					// waits until the other process returns, and readException rethrows an
					// exception reported by that side.
					mRemote.transact(Stub.TRANSACTION_connectionStatusChanged, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
