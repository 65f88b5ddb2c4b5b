/*
 * Stand-in for the play-data plug-in service of the IPTV client app, another app's service that
 * the players bind by action com.lanvezo.iptv.plugin.service.PlayDataService. Tests and the start
 * register it with Robolectric as that app's service for the action (install), behind a binder that,
 * as one from another process, has no local interface: calls go through the AIDL Proxy and
 * transact, and its callbacks reach the app's observer the same way. It answers from
 * stubs/server/data/player/playdata.txt: item details, play URLs of an item's clips or of a news
 * category's items, news titles by page. Items marked paid answer "not ordered" unless test code
 * has put their code in ORDERED.
 */
package stubserver;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanvezo.iptv.plugin.aidl.IPlayDataObserver;
import com.lanvezo.iptv.plugin.aidl.IPlayDataService;
import com.lanvezo.iptv.plugin.aidl.PlayData;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayDataService extends IPlayDataService.Stub {
    public static final String ACTION = "com.lanvezo.iptv.plugin.service.PlayDataService";
    /** The didAuth result for a paid item that is not ordered. */
    public static final int NOT_ORDERED = 402;
    /** Codes of paid items that count as ordered; only test code adds to it. */
    public static final Set<String> ORDERED = ConcurrentHashMap.newKeySet();

    /** Where the players stopped: "code@episode:position/duration". */
    public final List<String> history = Collections.synchronizedList(new ArrayList<String>());

    private IPlayDataObserver mObserver;
    private List<String[]> mClips;
    private int mIndex;

    /** The service as the plug-in app declares it: its own package, an intent filter for ACTION. */
    private static final ComponentName COMPONENT = new ComponentName("com.lanvezo.iptv.plugin", ACTION);

    /** Registers a new stand-in as the installed plug-in app's service for the action, and hands it to binds. */
    public static PlayDataService install(Application app) {
        PlayDataService service = new PlayDataService();
        ShadowPackageManager packages = Shadows.shadowOf(app.getPackageManager());
        packages.addServiceIfNotPresent(COMPONENT);
        packages.addIntentFilterForService(COMPONENT, new IntentFilter(ACTION));
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setComponent(COMPONENT),
                COMPONENT, new Remote(service));
        return service;
    }

    /** A binder of another process as this one sees it: no local interface, each call goes on to target's transact. */
    private static final class Remote extends Binder {
        private final IBinder mTarget;

        Remote(IBinder target) {
            mTarget = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return mTarget.transact(code, data, reply, flags);
        }
    }

    /** The data set's rows: code, category, name, free or paid, seconds, play URLs. */
    static List<String[]> items() {
        return StubServer.rows("player/playdata.txt");
    }

    static String[] find(String code) {
        for (String[] item : items()) {
            if (item[0].equals(code)) {
                return item;
            }
        }
        return null;
    }

    /** Free items play; a paid one only once test code has put it in ORDERED. */
    static boolean playable(String[] item) {
        return !"paid".equals(item[3]) || ORDERED.contains(item[0]);
    }

    /** An item's clips as rows of item code, clip code, name and URL: a news category's items, or one item's episodes. */
    private static List<String[]> clips(String[] item, boolean isNews, String categoryCode) {
        List<String[]> clips = new ArrayList<>();
        String category = categoryCode != null ? categoryCode : item[1];
        for (String[] row : isNews ? items() : Collections.singletonList(item)) {
            if (!isNews || row[1].equals(category)) {
                String[] urls = row[5].split(" ");
                for (int i = 0; i < urls.length; i++) {
                    clips.add(new String[] {row[0], row[0] + "_" + (i + 1), row[2], urls[i]});
                }
            }
        }
        return clips;
    }

    @Override
    public void registerObserver(IPlayDataObserver observer) {
        mObserver = IPlayDataObserver.Stub.asInterface(new Remote(observer.asBinder()));
    }

    @Override
    public void getDetail(String itemCode, int epsIndex, boolean isNews, String categoryCode) throws RemoteException {
        String[] item = find(itemCode);
        if (item == null) {
            mObserver.didGetItemDetail(false, itemCode, null);
            return;
        }
        mClips = clips(item, isNews, categoryCode);
        mIndex = Math.max(0, Math.min(epsIndex, mClips.size() - 1));
        PlayData data = getData();
        mObserver.didGetItemDetail(true, data.GetCode(), data.GetName());
        if (!playable(item)) {
            mObserver.didAuth(NOT_ORDERED, data.getClipCode(), itemCode);
            return;
        }
        mObserver.didGetPlayurl(mClips.get(mIndex)[3]);
        mObserver.didAuth(0, data.getClipCode(), itemCode);
    }

    @Override
    public PlayData getData() {
        if (mClips == null) {
            return null;
        }
        String[] clip = mClips.get(mIndex);
        PlayData data = new PlayData(clip[0]);
        data.setClipCode(clip[1]);
        data.setName(clip[2]);
        data.setEpsCount(mClips.size());
        // the episode's number as the player shows it (its index counts from 0)
        data.setEpisodeIndex(mIndex + 1);
        return data;
    }

    @Override
    public String getUrl(int epsIndex) {
        if (mClips == null || epsIndex < 0 || epsIndex >= mClips.size()) {
            return null;
        }
        mIndex = epsIndex;
        return mClips.get(epsIndex)[3];
    }

    @Override
    public void OnPlayCancel(String code, int epsIndex, int position, int duration, PlayData data) {
        history.add(code + "@" + epsIndex + ":" + position + "/" + duration);
    }

    @Override
    public void uploadAccessLog(String log, String videoCode, long startCollectTime) {
        // the plug-in app sends it on to its log server, which is not rebuilt
    }

    @Override
    public List<String> getNewsTitleList(String categoryCode, int page, int pageSize) {
        List<String> titles = new ArrayList<>();
        for (String[] item : items()) {
            if (item[1].equals(categoryCode)) {
                titles.add(item[2]);
            }
        }
        return new ArrayList<>(StubServer.page(titles, page, pageSize));
    }
}
