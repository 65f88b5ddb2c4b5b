package com.lanvezo.VLC;

import android.os.Handler;

/**
 * The events the native player reports; DTA.Notifier turns them into messages for a Handler.
 */
public interface INotifier {
	void setHandler(Handler handler);

	void Notify_Complete();

	void Notify_DidDownload(int index);

	void Notify_Error();

	void Notify_ReadyForPlaying(int index);

	void Notify_Buffering(int index);

	void Notify_ChangeRate();

	void Notify_SyncProgress(int nProgress);

	void Notify_UpdateProgress(int nPos);

	void Notify_Log(String tag, String info);
}
