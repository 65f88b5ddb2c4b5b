/*
 * Lets the app call the play-data service across processes. Each Proxy method packs the interface
 * token and its arguments into a Parcel and transacts one of seven numbered codes; the service's
 * Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * implementation and writes any return value after writeNoException, which Proxy reads back after
 * readException. PlayData values travel through writePlayData and readPlayData on both sides. The
 * observer travels as a binder that onTransact turns back into an IPlayDataObserver, so the
 * service's callbacks cross back through that interface's own Proxy.
 */
package com.lanvezo.iptv.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * The play-data plug-in service (bound by action com.lanvezo.iptv.plugin.service.PlayDataService):
 * item details, play URLs, authorisation, news titles, play history and access logs. Results of
 * getDetail arrive through the registered IPlayDataObserver.
 */
public interface IPlayDataService extends IInterface {

	void registerObserver(IPlayDataObserver observer) throws RemoteException;

	void getDetail(String itemCode, int epsIndex, boolean isNews, String categoryCode) throws RemoteException;

	PlayData getData() throws RemoteException;

	String getUrl(int epsIndex) throws RemoteException;

	void OnPlayCancel(String code, int epsIndex, int position, int duration, PlayData data) throws RemoteException;

	void uploadAccessLog(String log, String videoCode, long startCollectTime) throws RemoteException;

	/** page is 1-based. */
	List<String> getNewsTitleList(String categoryCode, int page, int pageSize) throws RemoteException;

	/** The service's side: onTransact unpacks each call that a Proxy packed. */
	public static abstract class Stub extends Binder implements IPlayDataService {
		private static final String DESCRIPTOR = "com.lanvezo.iptv.plugin.aidl.IPlayDataService";
		/**
		 * Seven consecutive codes in declaration order; onTransact and Proxy must use the same
		 * ones.
		 */
		static final int TRANSACTION_registerObserver = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_getDetail = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getData = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getUrl = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_OnPlayCancel = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_uploadAccessLog = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_getNewsTitleList = IBinder.FIRST_CALL_TRANSACTION + 6;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** A PlayData or null, in the form every Android version reads (a presence flag, then the fields). */
		static void writePlayData(Parcel parcel, PlayData playData, int flags) {
			parcel.writeInt(playData == null ? 0 : 1);
			if (playData != null)
				playData.writeToParcel(parcel, flags);
		}

		/**
		 * Reads what writePlayData wrote: a 0 flag means null; any other value means
		 * PlayData.CREATOR reads the fields that writeToParcel wrote, so the two helpers must
		 * change together.
		 */
		static PlayData readPlayData(Parcel parcel) {
			return parcel.readInt() != 0 ? PlayData.CREATOR.createFromParcel(parcel) : null;
		}

		/** The service itself behind a binder of this process, else a Proxy to another process's. */
		public static IPlayDataService asInterface(IBinder obj) {
			// A null binder yields a null service.
			if (obj == null)
				return null;
			// A binder of this process returns the Stub itself, so calls skip parcelling entirely.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof IPlayDataService ? (IPlayDataService) local : new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Only codes in the call range carry the token; enforceInterface throws
			// SecurityException when a different descriptor was written.
			if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION)
				data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				break;
			case TRANSACTION_registerObserver:
				// The observer arrives as a raw binder; asInterface wraps it in an
				// IPlayDataObserver.Proxy when it lives in another process, and a null binder
				// registers null.
				registerObserver(IPlayDataObserver.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				break;
			case TRANSACTION_getDetail:
				// Java evaluates arguments left to right, so the reads follow Proxy.getDetail's
				// write order: string, int, an int read as a boolean (non-zero is true), string.
				getDetail(data.readString(), data.readInt(), data.readInt() != 0, data.readString());
				reply.writeNoException();
				break;
			case TRANSACTION_getData:
				PlayData result = getData();
				// The result goes after writeNoException, matching Proxy's readException followed
				// by readPlayData.
				reply.writeNoException();
				// PARCELABLE_WRITE_RETURN_VALUE tells PlayData.writeToParcel that the object is a
				// return value.
				writePlayData(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				break;
			case TRANSACTION_getUrl:
				String url = getUrl(data.readInt());
				reply.writeNoException();
				reply.writeString(url);
				break;
			case TRANSACTION_OnPlayCancel:
				// The PlayData comes last with its presence flag, as Proxy.OnPlayCancel wrote it
				// with flags 0.
				OnPlayCancel(data.readString(), data.readInt(), data.readInt(), data.readInt(), readPlayData(data));
				reply.writeNoException();
				break;
			case TRANSACTION_uploadAccessLog:
				uploadAccessLog(data.readString(), data.readString(), data.readLong());
				reply.writeNoException();
				break;
			case TRANSACTION_getNewsTitleList:
				List<String> titles = getNewsTitleList(data.readString(), data.readInt(), data.readInt());
				reply.writeNoException();
				// writeStringList writes the count and then each string, and a null list as -1,
				// which createStringArrayList reads back as null.
				reply.writeStringList(titles);
				break;
			default:
				// Unknown codes go to Binder's default handling, which returns false for codes it
				// does not handle itself.
				return super.onTransact(code, data, reply, flags);
			}
			return true;
		}

		/** The app's side of a service in another process: each call is packed into a Parcel and transacted. */
		private static class Proxy implements IPlayDataService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void registerObserver(IPlayDataObserver observer) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null observer is sent as a null binder and arrives as null on the service
					// side.
					data.writeStrongBinder(observer != null ? observer.asBinder() : null);
					// Flags 0 make the call synchronous; readException rethrows an exception that
					// the service's reply reports.
					mRemote.transact(TRANSACTION_registerObserver, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void getDetail(String itemCode, int epsIndex, boolean isNews, String categoryCode) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(itemCode);
					data.writeInt(epsIndex);
					data.writeInt(isNews ? 1 : 0);
					data.writeString(categoryCode);
					mRemote.transact(TRANSACTION_getDetail, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public PlayData getData() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getData, data, reply, 0);
					reply.readException();
					// The result must be read before finally recycles reply, so the read happens
					// inside try.
					return readPlayData(reply);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getUrl(int epsIndex) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(epsIndex);
					mRemote.transact(TRANSACTION_getUrl, data, reply, 0);
					reply.readException();
					// The string is read inside try, before reply is recycled; a null written by
					// the service reads back as null.
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void OnPlayCancel(String code, int epsIndex, int position, int duration, PlayData playData) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(code);
					data.writeInt(epsIndex);
					data.writeInt(position);
					data.writeInt(duration);
					// Flags 0 here, since this PlayData is an argument and not a return value.
					writePlayData(data, playData, 0);
					mRemote.transact(TRANSACTION_OnPlayCancel, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void uploadAccessLog(String log, String videoCode, long startCollectTime) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(log);
					data.writeString(videoCode);
					data.writeLong(startCollectTime);
					mRemote.transact(TRANSACTION_uploadAccessLog, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public List<String> getNewsTitleList(String categoryCode, int page, int pageSize) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(categoryCode);
					data.writeInt(page);
					data.writeInt(pageSize);
					mRemote.transact(TRANSACTION_getNewsTitleList, data, reply, 0);
					reply.readException();
					// Reads the list in the layout that the Stub's writeStringList produced,
					// returning a new ArrayList or null.
					return reply.createStringArrayList();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
