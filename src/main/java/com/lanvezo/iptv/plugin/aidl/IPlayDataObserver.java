/*
 * Carries the play-data service's answers back to the app over Binder. A holder of an observer in
 * another process gets a Proxy, which writes the interface token and the arguments into a Parcel
 * and transacts a numbered code. The observer's Stub receives that in onTransact, checks the
 * token, reads the arguments back in the same order and calls the implementing method. asInterface
 * decides which of the two a caller gets, and both sides must agree on argument order and
 * transaction numbers.
 */
package com.lanvezo.iptv.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Answers of IPlayDataService.getDetail: the item detail, its play URL and the authorisation
 * result (0 authorised, -1 no network, 301 not logged in, else not ordered).
 */
public interface IPlayDataObserver extends IInterface {

	void didGetPlayurl(String url) throws RemoteException;

	void didGetItemDetail(boolean successed, String code, String name) throws RemoteException;

	void didAuth(int rslt, String clipCode, String itemCode) throws RemoteException;

	/** The app's side: onTransact unpacks each callback that the service's Proxy packed. */
	public static abstract class Stub extends Binder implements IPlayDataObserver {
		private static final String DESCRIPTOR = "com.lanvezo.iptv.plugin.aidl.IPlayDataObserver";
		/**
		 * The codes are consecutive offsets from FIRST_CALL_TRANSACTION; Stub.onTransact and Proxy
		 * share them, so the two processes must use the same numbering.
		 */
		static final int TRANSACTION_didGetPlayurl = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_didGetItemDetail = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_didAuth = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The observer itself behind a binder of this process, else a Proxy to another process's. */
		public static IPlayDataObserver asInterface(IBinder obj) {
			// A null binder yields a null observer.
			if (obj == null)
				return null;
			// queryLocalInterface returns the Stub attached under DESCRIPTOR only when the binder
			// lives in this process; calls then go straight to the object with no parcelling.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof IPlayDataObserver ? (IPlayDataObserver) local : new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Only codes in the call range carry the token that Proxy writes with
			// writeInterfaceToken; enforceInterface throws SecurityException if a different
			// descriptor was written.
			if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
				data.enforceInterface(DESCRIPTOR);
			switch (code) {
			// INTERFACE_TRANSACTION asks for the descriptor and is answered without a token check.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				break;
			case TRANSACTION_didGetPlayurl:
				didGetPlayurl(data.readString());
				reply.writeNoException();
				break;
			case TRANSACTION_didGetItemDetail:
				// The boolean travels as an int that Proxy writes as 1 or 0; any non-zero value
				// reads as true.
				didGetItemDetail(data.readInt() != 0, data.readString(), data.readString());
				reply.writeNoException();
				break;
			case TRANSACTION_didAuth:
				didAuth(data.readInt(), data.readString(), data.readString());
				// writeNoException marks the reply as a normal completion, which the caller's
				// readException expects before anything else.
				reply.writeNoException();
				break;
			default:
				// Codes this Stub does not know go to Binder's default handling, which returns
				// false for codes it does not handle itself.
				return super.onTransact(code, data, reply, flags);
			}
			return true;
		}

		/** The service's side of an observer in another process: each callback is packed into a Parcel and transacted. */
		private static class Proxy implements IPlayDataObserver {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void didGetPlayurl(String url) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(url);
					// Flags 0 make the call synchronous: transact waits for the observer's
					// onTransact to finish, and readException rethrows an exception the reply
					// reports.
					mRemote.transact(TRANSACTION_didGetPlayurl, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void didGetItemDetail(boolean successed, String code, String name) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(successed ? 1 : 0);
					data.writeString(code);
					data.writeString(name);
					mRemote.transact(TRANSACTION_didGetItemDetail, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void didAuth(int rslt, String clipCode, String itemCode) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(rslt);
					data.writeString(clipCode);
					data.writeString(itemCode);
					mRemote.transact(TRANSACTION_didAuth, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
