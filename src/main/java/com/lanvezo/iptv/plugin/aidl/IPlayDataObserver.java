package com.lanvezo.iptv.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Answers of IPlayDataService.getDetail: the item detail, its play URL and the authorisation
 * result (0 authorised, -1 no network, 301 not logged in, else not ordered).
 */
public interface IPlayDataObserver extends IInterface {

	void didGetPlayurl(String url) throws RemoteException;

	void didGetItemDetail(boolean successed, String code, String name) throws RemoteException;

	void didAuth(int rslt, String clipCode, String itemCode) throws RemoteException;

	public static abstract class Stub extends Binder implements IPlayDataObserver {
		private static final String DESCRIPTOR = "com.lanvezo.iptv.plugin.aidl.IPlayDataObserver";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
