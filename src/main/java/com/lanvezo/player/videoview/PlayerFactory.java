/*
 * Holds lazily created process-wide singletons for the notifier and the native VLC object;
 * ReleaseAll tears both down so the next Get call builds fresh ones.
 */
package com.lanvezo.player.videoview;

import com.lanvezo.VLC.INotifier;
import com.lanvezo.VLC.VLCNative;
import com.lanvezo.player.DTA.Notifier;

public class PlayerFactory
{
	private static INotifier g_Notifier = null;
	
	private static VLCNative g_vlc = null;
	
	public static INotifier GetNotifier()
	{
		if (null == g_Notifier)
		{
			g_Notifier = new Notifier();
		}
		return g_Notifier;
	}
	
	public static VLCNative GetVLC()
	{
		if (null == g_vlc)
		{
			g_vlc = new VLCNative();
		}
		return g_vlc;
	}
	
	public static void ReleaseAll()
	{
		if(null != g_vlc)
		{
			// Pauses if playing, then closes audio output, detaches surface and event manager, and
			// destroys the native object, in that order.
			if(g_vlc.isPlaying())
			{
				g_vlc.pause();
			}
			g_vlc.closeAout();
			g_vlc.detachSurface();
			g_vlc.detachEventManager();
			g_vlc.destroy();
			g_vlc = null;
		}
		
		if(null != g_Notifier)
		{
			g_Notifier = null;
		}
		
	}
}
