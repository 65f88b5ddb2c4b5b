/*
 * Checks three screens reached from ViewMore: row 1 lists apps and opens an app's page in a
 * WebView, while rows 4 and 5 show the help and about texts.
 */
package vellelix.code.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import vellelix.code.R;

/** Apps you may like, help and about. */
public class InfoScreensTest extends OldScreens {

    @Test
    public void likedAppOpensItsPage() throws Exception {
        ViewMore more = open(ViewMore.class, new Intent());
        tapRow(more, R.id.ID_LIST, 1).run();
        ViewLike like = follow(more, ViewLike.class);
        // Waits for two apps in the list before tapping the second.
        settle(() -> rows(like) == 2);
        tapRow(like, R.id.ID_LIST, 1).run();
        ViewWebAd page = follow(like, ViewWebAd.class);
        // WebViews load nothing under Robolectric: the page asked for is the app's
        assertEquals("http://downloads.example/apps/movies.apk", shadowOf((WebView) page.findViewById(R.id.ID_V_WEB)).getLastLoadedUrl());
    }

    /**
     * The info text stays hidden until loaded, so this waits for it to become visible before
     * reading it.
     */
    private static String text(BroadcastActivity screen) throws InterruptedException {
        TextView info = screen.findViewById(R.id.ID_TXT_INFO);
        settle(() -> info.getVisibility() == View.VISIBLE);
        return info.getText().toString();
    }

    @Test
    public void helpAndAboutShowTheServersTexts() throws Exception {
        ViewMore more = open(ViewMore.class, new Intent());
        tapRow(more, R.id.ID_LIST, 4).run();
        assertEquals("帮助\n1. 直播需要登录并拥有使用卡。\n2. 点播和资讯免费观看。\n3. 在\"更多-意见反馈\"中可以给我们留言。\n",
                text(follow(more, ViewHelp.class)));
        tapRow(more, R.id.ID_LIST, 5).run();
        assertEquals("关于\n百视通英超 1.0.0\n英超直播、回放与资讯。\n", text(follow(more, ViewAbout.class)));
    }
}
