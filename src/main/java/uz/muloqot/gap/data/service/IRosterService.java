/*
 * Carries IRosterService calls across processes. Each Proxy method marshals its call into a Parcel
 * tagged with DESCRIPTOR and a transaction code. Stub.onTransact dispatches that code to the
 * service and writes results back in the order Proxy reads them. Callbacks travel as strong
 * binders and are rebuilt with IRosterCallback.Stub.asInterface, so the service holds a Proxy for
 * a remote screen and the screen's own object in-process.
 */
package uz.muloqot.gap.data.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The connection side of the XMPP service: its state, and callbacks told about every change.
 */
public interface IRosterService extends IInterface {

	public abstract void registerUICallback(IRosterCallback callback)
			throws RemoteException;

	public abstract void unregisterUICallback(IRosterCallback callback)
			throws RemoteException;

	public abstract boolean isAuthenticated() throws RemoteException;

	/**
	 * 0 offline, 1 connecting, 2 online.
	 */
	public abstract int getConnectionState() throws RemoteException;

	public static abstract class Stub extends Binder implements IRosterService {
		private static final String DESCRIPTOR = "uz.muloqot.gap.data.service.IRosterService";

		/**
		 * These codes are the wire contract between Stub and Proxy; renumbering only one side
		 * would dispatch calls to the wrong method.
		 */
		static final int TRANSACTION_registerUICallback = 1;
		static final int TRANSACTION_unregisterUICallback = 2;
		static final int TRANSACTION_isAuthenticated = 3;
		static final int TRANSACTION_getConnectionState = 4;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for null, the local implementation when the binder belongs to this process,
		 * and a Proxy otherwise; callers use the same interface either way.
		 */
		public static IRosterService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IRosterService) {
				return (IRosterService) iin;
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
			case TRANSACTION_registerUICallback: {
				// enforceInterface checks the token written by writeInterfaceToken and throws
				// SecurityException for a parcel meant for another interface.
				data.enforceInterface(DESCRIPTOR);
				// A null binder becomes a null callback here, which GapService's register and
				// unregister ignore.
				this.registerUICallback(IRosterCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterUICallback: {
				data.enforceInterface(DESCRIPTOR);
				this.unregisterUICallback(IRosterCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isAuthenticated: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.isAuthenticated();
				// writeNoException comes before the result, matching Proxy's readException then
				// readInt; swapping them would misread the reply.
				reply.writeNoException();
				reply.writeInt((result ? 1 : 0));
				return true;
			}
			case TRANSACTION_getConnectionState: {
				data.enforceInterface(DESCRIPTOR);
				int result = this.getConnectionState();
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRosterService {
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
			public void registerUICallback(IRosterCallback callback) throws RemoteException {
				sendCallback(Stub.TRANSACTION_registerUICallback, callback);
			}

			@Override
			public void unregisterUICallback(IRosterCallback callback) throws RemoteException {
				sendCallback(Stub.TRANSACTION_unregisterUICallback, callback);
			}

			/**
			 * Register and unregister differ only in the code; a null callback is sent as a null
			 * binder.
			 */
			private void sendCallback(int code, IRosterCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean isAuthenticated() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isAuthenticated, data, reply, 0);
					reply.readException();
					// The boolean arrives as an int, and any nonzero value is true.
					result = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public int getConnectionState() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getConnectionState, data, reply, 0);
					reply.readException();
					result = reply.readInt();
				} finally {
					// Both parcels go back to the pool in finally, even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
				return result;
			}
		}
	}
}
