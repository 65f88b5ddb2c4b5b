/*
 * A video view that plays the media at m_url through the LibVLC singleton and renders into its own
 * surface. A weak event handler is registered with the EventManager, and a surface callback
 * attaches the surface to the engine whenever its size changes. The control methods drive a small
 * state machine in m_Status, and the handler moves m_Status and fires listener callbacks as engine
 * events arrive. The expected order is construct (which runs init), prepare, then play, pause or
 * stop, then release; init can run again after release.
 */
package com.lanvezo.player.videoview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import org.videolan.vlc.EventManager;
import org.videolan.vlc.LibVLC;
import org.videolan.vlc.LibVlcException;
import org.videolan.vlc.WeakHandler;

public class VPlayerView_v3 extends VPlayerView {


    public static final String TAG = "VPlayerView_v3";

    /**
     * Volatile because prepare, play and seekTo read it on worker threads while release may null
     * it on the caller's thread.
     */
    private volatile LibVLC m_vlc;

    private boolean m_bInited = false;

    /**
     * Unlike m_bInited, release never resets this, so a later init reuses the handler and surface
     * callback already registered instead of adding duplicates.
     */
    private boolean m_bListenersAdded = false;

    /**
     * Created during field initialisation, so it is still null while the super constructor runs;
     * init checks for that.
     */
    private final Handler eventHandler = new VideoPlayerEventHandler(this);

    public VPlayerView_v3(Context context) {
        super(context);
        init(context);
    }

    public VPlayerView_v3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VPlayerView_v3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void init(Context c) {
        // The m_bInited guard keeps the event handler and surface callback from being added twice;
        // release clears it so init can run again. The super constructor's call comes before this
        // class's fields are set (no handler yet) and is skipped.
        if (!m_bInited && eventHandler != null && initVlc(c)) {

            initVPlayCtrl();
        }
    }

    private boolean initVlc(Context ctx) {
        // Stays true unless loading the native engine throws; both catch blocks clear m_vlc so
        // isVlcLoaded reports false.
        boolean bInited = true;
        try {
            m_vlc = LibVLC.getInstance();
            EventManager em = EventManager.getInstance();
            if (!m_bListenersAdded)
                em.addHandler(eventHandler);

            // Configure the vout
            SurfaceHolder holder = getHolder();
            holder.setKeepScreenOn(true);
            holder.setFormat(PixelFormat.RGBX_8888);
            if (!m_bListenersAdded)
                holder.addCallback(new SurfaceHolder.Callback() {
                public void surfaceCreated(SurfaceHolder holder) {
                }

                public void surfaceChanged(SurfaceHolder holder,
                                           int format, int width, int height) {
                    // The engine can be released while the surface stays alive, so each callback
                    // checks m_vlc before use.
                    if (null != m_vlc)
                        m_vlc.attachSurface(holder.getSurface(), VPlayerView_v3.this,
                                            width, height);
                }

                public void surfaceDestroyed(SurfaceHolder holder) {
                    if (null != m_vlc)
                        m_vlc.detachSurface();
                }
            });
            // Set only after the handler and callback are registered, so a failed load leaves both
            // flags false.
            m_bInited = true;
            m_bListenersAdded = true;
        } catch (UnsatisfiedLinkError e) {
            m_vlc = null;
            bInited = false;
            Log.e(TAG, "Could not load underlying libvlc library: " + e);
        } catch (LibVlcException e) {
            m_vlc = null;
            bInited = false;
            Log.e(TAG, "Could not load underlying libvlc library: " + e);
        }

        return bInited;
    }


    @Override
    public boolean isVlcLoaded() {
        // A false result means loading failed in initVlc or release has run.
        return m_vlc != null;
    }


    @Override
    public long getCurPos() {
        // Needs a loaded engine, because m_vlc is dereferenced without a check.
        return m_vlc.getTime();
    }


    @Override
    protected String updateDebugInfo() {
        return "";
    }


    public void setSurfaceSize(int width, int height, int sar_num, int sar_den) {
        setSurfaceSize(width, height);
    }


    @Override
    public void prepare() {
        // Loading and starting media runs off the calling thread. The status is not changed here;
        // the playing event later moves it to 1 and then 2.
        new Thread() {
            @Override
            public void run() {
                m_vlc.readMedia(m_url);
                // Resumes from the last counted time: an offset of 42000 is passed to setTime
                // before play, while 0 starts from the beginning.
                long time_offset = mTimeCounterRunnable.getCurTime();
                if (time_offset > 0) {
                    m_vlc.setTime(time_offset);
                }

                m_vlc.play();
            }
        }.start();
    }

    @Override
    public void play() {
        // 2 = playing
        if (m_Status == 2)
            return;

        // 3 = paused, 1 = prepared
        if (m_Status != 3
                && m_Status != 1)

            return;


        if (m_vlc != null) {
            new Thread() {
                @Override
                public void run() {
                    m_vlc.play();
                }
            }.start();
            // Set on the caller's thread right away, before the worker thread calls play, so a
            // second play call returns early.
            m_Status = 2;
        }
    }

    @Override
    public void pause() {
        if (m_Status == 3)
            return;

        if (m_Status != 2) {
            return;
        }

        if (m_vlc != null) {
            // Unlike play, pause runs synchronously on the caller's thread.
            m_vlc.pause();
            m_Status = 3;
        }

    }

    @Override
    public void stop() {
        // 5 = stopped
        if (m_Status == 5) {
            Log.d(TAG, "stop => VPlayer already stopped, ignore!");
            return;
        }

        // Set even when m_vlc is null, so a repeated stop is ignored either way.
        m_Status = 5;

        if (m_vlc != null) {
            m_vlc.stop();
        }

    }

    @Override
    public void release() {
        Log.d(TAG, "release vlc");
        if (m_vlc != null) {
            m_vlc.destroy();
            m_vlc = null;
        }
        // Clearing this lets a later init load the engine again.
        m_bInited = false;
    }

    @Override
    public void seekTo(final long pos) {
        if (m_vlc != null) {
            new Thread() {
                @Override
                public void run() {
                    // A local copy, because release may set m_vlc to null between the check and
                    // the call.
                    LibVLC vlc = m_vlc;
                    // A length of 0 means the media is not yet known, so the seek is dropped
                    // rather than queued.
                    if (vlc != null && vlc.getLength() > 0) {
                        vlc.setTime(pos);
                    }
                }
            }.start();
        }
    }

    @Override
    public long getTotalTime() {
        return m_vlc.getLength();
    }

    @Override
    public int snapshot(String fileName) {
        return -1;
    }

    /**
     * Holds its owner weakly, so the EventManager's reference to it does not keep the view alive.
     */
    private static class VideoPlayerEventHandler extends WeakHandler<IVPlayerControl> {
        public VideoPlayerEventHandler(IVPlayerControl owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            IVPlayerControl vpc = getOwner();

            // WeakReference was collected, nothing to do
            if (vpc == null)
                return;
            switch (msg.getData().getInt("event")) {
            case 260: // MediaPlayerPlaying
                Log.i(TAG, "MediaPlayerPlaying");
                // Only the first playing event after status 0 reports OnPrepared; later playing
                // events go straight to OnPlay.
                if (m_Status == 0) {
                    m_Status = 1;
                    if (mOnVPlayerCtrlListener != null)
                        mOnVPlayerCtrlListener.OnPrepared();
                }
                m_Status = 2;
                if (mOnVPlayerCtrlListener != null)
                    mOnVPlayerCtrlListener.OnPlay();
                break;
            case 261: // MediaPlayerPaused
                m_Status = 3;
                if (mOnVPlayerCtrlListener != null)
                    mOnVPlayerCtrlListener.OnPause();
                Log.i(TAG, "MediaPlayerPaused");
                break;
            case 262: // MediaPlayerStopped
                m_Status = 5;
                if (mOnVPlayerCtrlListener != null)
                    mOnVPlayerCtrlListener.OnStop();
                Log.i(TAG, "MediaPlayerStopped");
                break;
            case 265: // MediaPlayerEndReached
                m_Status = 5;
                if (mOnVPlayerCtrlListener != null)
                    mOnVPlayerCtrlListener.OnCompleted();
                Log.i(TAG, "MediaPlayerEndReached");
                break;
            // These event codes are received on purpose and dropped without the error log.
            case 274:
            case 512:
            case 514:
                break;
            case 1793: // MediaPlayerDownloadBuffered
                Log.i(TAG, "MediaPlayerDownloadBuffered");
                // Buffering finished moves the status back to prepared (1), not playing, and
                // OnPrepared fires again.
                m_Status = 1;
                if (mOnVPlayerCtrlListener != null)
                    mOnVPlayerCtrlListener.OnPrepared();
                break;
            case 1792: // MediaPlayerDownloadBuffering
                Log.i(TAG, "MediaPlayerDownloadBuffering");
                // Status 4 marks buffering; play and pause both return early while it is set.
                m_Status = 4;
                if (mOnVPlayerCtrlListener != null)
                    mOnVPlayerCtrlListener.OnBuffering();
                break;
            default:
                Log.e(TAG, "Event not handled: " + msg.getData().getInt("event"));
                break;
            }
        }
    }
}
