/*
 * Tests Manager's message interface without any screen. A request code and a Bundle go in through
 * pushData, and the reply Manager sends to this test's handler is read back as a Bundle.
 * OldScreens starts StubServer as a proxy and calls Manager.inIt before each test, so requests
 * reach that server. The cases cover paging, image loads that fail, a refused init and network
 * errors.
 */
package vellelix.code.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vellelix.code.ui.OldScreens;

/** The rules the older screens rest on: Manager's requests, local codes and error replies. */
public class ManagerTest extends OldScreens {
    private final ArrayList<Message> replies = new ArrayList<>();
    /**
     * Copies each message with Message.obtain, because the looper recycles the original after
     * dispatch. Returning true marks the message handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        replies.add(Message.obtain(msg));
        return true;
    });

    /** Pushes the request and waits for its reply. */
    private Bundle ask(int what, Bundle data) throws InterruptedException {
        // obtainMessage makes this handler the message's target, and ask relies on Manager
        // answering through it.
        Message msg = handler.obtainMessage(what);
        if (data != null) {
            msg.setData(data);
        }
        // The reply is taken at the index the list had before the push, so it is the first message
        // to arrive after it.
        int before = replies.size();
        Manager._GetObject().pushData(msg);
        settle(() -> replies.size() > before);
        return replies.get(before).getData();
    }

    /**
     * Turns alternating key, value arguments into a Bundle. Integer values go in with putInt and
     * every other value is cast to String, so any other type throws. For example, bundle("id",
     * 102, "page_no", 1) holds two ints; an odd number of arguments fails at kv[i + 1].
     */
    private static Bundle bundle(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Integer) {
                b.putInt((String) kv[i], (Integer) kv[i + 1]);
            } else {
                b.putString((String) kv[i], (String) kv[i + 1]);
            }
        }
        return b;
    }

    @Test
    public void channelPagesFollowTheChannelAndEndWithoutNextPage() throws Exception {
        Bundle first = ask(1032, bundle("id", 102, "page_no", 1));
        assertEquals("2001", first.getBundle("BUNDLE_ITEM_0").getString("contentId"));
        assertTrue(first.getBoolean("next_page"));
        Bundle last = ask(1032, bundle("id", 102, "page_no", 3));
        assertEquals("2011", last.getBundle("BUNDLE_ITEM_0").getString("contentId"));
        // Page 3 ends before a third item, and next_page is false on it.
        assertNull(last.getBundle("BUNDLE_ITEM_2"));
        assertFalse(last.getBoolean("next_page"));
    }

    @Test
    public void imagesReplyEvenWhenTheyFail() throws Exception {
        Bundle ok = ask(1007, bundle("uri", "http://img.sportsvod.example/old/img/v2001.png", "load_id", 3));
        // load_id is echoed in both replies, so a caller can match a failed load to its request.
        // The failure shows only as a missing img_draw.
        assertEquals(3, ok.getInt("load_id"));
        assertNotNull(ok.getByteArray("img_draw"));
        Bundle missing = ask(1007, bundle("uri", "http://img.sportsvod.example/none.png", "load_id", 4));
        assertEquals(4, missing.getInt("load_id"));
        assertNull(missing.getByteArray("img_draw"));
    }

    @Test
    public void initWithoutSimIsRefused() throws Exception {
        TelephonyManager tel = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM shadowed as absent, the init request is answered with state 4.
        shadowOf(tel).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(4, ask(1037, null).getInt("state"));
    }

    @Test
    public void unreachableServerRepliesNetworkError() throws Exception {
        // The port is read before the server stops, then set as the JVM's HTTP proxy. Both
        // requests therefore go to a closed port, and each must still reply, with state 1.
        int port = server.port();
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        assertEquals(1, ask(1039, null).getInt("state"));
        assertEquals(1, ask(1015, bundle("keyword", "湖人")).getInt("state"));
    }
}
