/*
 * Declares a Binder interface with five chat operations and the code that carries them between
 * processes. Stub runs in the service process: onTransact matches the transaction code, checks the
 * interface token, reads the string arguments in order, calls the abstract method and writes a
 * no-exception header plus any result. Proxy runs in the caller: each method writes the token and
 * arguments into a pooled Parcel, calls transact synchronously with flags 0, rethrows any remote
 * exception and reads the result. asInterface hands back a direct reference when the binder is
 * local and a Proxy otherwise, so transaction codes and argument order must stay the same in Stub
 * and Proxy.
 */
package uz.muloqot.gap.data.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A simple service for working with messages
 */
public interface IChatService extends IInterface {

	public abstract void sendMessage(String user, String message)
			throws RemoteException;

	public abstract boolean isAuthenticated() throws RemoteException;

	public abstract void clearNotifications(String user) throws RemoteException;

	public abstract void blockContact(String user) throws RemoteException;

	/**
	 * Deletes user message history.
	 */
	public abstract void deleteChatMessagesForJid(String user)
			throws RemoteException;

	public static abstract class Stub extends Binder implements IChatService {
		/**
		 * Interface token: Proxy writes it first in every request, enforceInterface rejects
		 * requests carrying a different token, and it is the answer to INTERFACE_TRANSACTION.
		 */
		private static final String DESCRIPTOR = "uz.muloqot.gap.data.service.IChatService";

		/**
		 * Transaction codes shared by Stub and Proxy; a caller in another process built with other
		 * numbers would reach a different method, so these values must not be renumbered.
		 */
		static final int TRANSACTION_deleteChatMessagesForJid = 5;
		static final int TRANSACTION_blockContact = 4;
		static final int TRANSACTION_clearNotifications = 3;
		static final int TRANSACTION_isAuthenticated = 2;
		static final int TRANSACTION_sendMessage = 1;

		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
			// returns it directly for same-process callers, with no parceling.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IChatService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A non-null result means the binder lives in this process; otherwise every call goes
			// through a Proxy that parcels it across processes.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IChatService) {
				return (IChatService) iin;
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
			case TRANSACTION_sendMessage: {
				data.enforceInterface(DESCRIPTOR);
				String user = data.readString();
				String message = data.readString();
				this.sendMessage(user, message);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isAuthenticated: {
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.isAuthenticated();
				reply.writeNoException();
				// The boolean travels as an int, 1 or 0; Proxy.isAuthenticated turns any nonzero
				// value back into true.
				reply.writeInt((result ? 1 : 0));
				return true;
			}
			case TRANSACTION_clearNotifications: {
				data.enforceInterface(DESCRIPTOR);
				String user = data.readString();
				this.clearNotifications(user);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_blockContact: {
				data.enforceInterface(DESCRIPTOR);
				String user = data.readString();
				this.blockContact(user);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_deleteChatMessagesForJid: {
				data.enforceInterface(DESCRIPTOR);
				String user = data.readString();
				this.deleteChatMessagesForJid(user);
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes fall back to Binder's default handling, which serves its own built-in
			// codes and returns false for the rest.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IChatService {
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
			public void sendMessage(String user, String message)
					throws RemoteException {
				// Parcels come from a shared pool and are recycled in finally, even when transact
				// or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(user);
					data.writeString(message);
					mRemote.transact(Stub.TRANSACTION_sendMessage, data, reply,
							0);
					// Rethrows an exception the Stub side wrote into the reply; on success it
					// consumes the no-exception header, so later reads start at the result.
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
					mRemote.transact(Stub.TRANSACTION_isAuthenticated, data,
							reply, 0);
					reply.readException();
					// Reads the int that Stub wrote after the header; only zero means false.
					result = (0 != reply.readInt());
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			@Override
			public void clearNotifications(String user) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(user);
					mRemote.transact(Stub.TRANSACTION_clearNotifications, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void blockContact(String user) throws RemoteException {

				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(user);
					mRemote.transact(Stub.TRANSACTION_blockContact, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void deleteChatMessagesForJid(String user)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(user);
					mRemote.transact(Stub.TRANSACTION_deleteChatMessagesForJid,
							data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

	}
}
