package com.lanvezo.iptv.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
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

	/** The service's side. asInterface returns the service behind a binder of this process. */
	public static abstract class Stub extends Binder implements IPlayDataService {
		private static final String DESCRIPTOR = "com.lanvezo.iptv.plugin.aidl.IPlayDataService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPlayDataService asInterface(IBinder obj) {
			return obj == null ? null : (IPlayDataService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
