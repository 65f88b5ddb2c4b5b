/*
 * Tests walk the older VOD screens under Robolectric. ViewVod lists Bundles and plays one in
 * Player4Activity. Its "more" button opens ViewMoreVod, which loads further pages, and a menu
 * button opens ViewRace, whose day buttons step the shown date. item and row read one position of
 * a screen's ID_LIST adapter; the other helpers come from OldScreens. The race test compares the
 * shown dates with the device clock through Calendar.
 */
package vellelix.code.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.lanvezo.player.Player4Activity;

import vellelix.code.R;

/** The older VOD screens: ViewVod (categories, programs) with ViewRace (by date) and ViewMoreVod (more pages), into Player4Activity. */
public class VodScreensTest extends OldScreens {

    /**
     * The adapter's items must be Bundles. The tests read their "name" and "vod_uri" keys.
     */
    private static Bundle item(BroadcastActivity screen, int n) {
        return (Bundle) ((ListView) screen.findViewById(R.id.ID_LIST)).getAdapter().getItem(n);
    }

    /**
     * Asks the adapter for position n with no view to reuse, so each call builds a fresh row.
     */
    private static View row(BroadcastActivity screen, int n) {
        ListView list = screen.findViewById(R.id.ID_LIST);
        return list.getAdapter().getView(n, null, list);
    }

    @Test
    public void categoriesProgramsMorePagesAndPlay() throws Exception {
        ViewVod vod = open(ViewVod.class, new Intent());
        settle(() -> rows(vod) > 0);
        assertEquals("精彩集锦", item(vod, 0).getString("name"));
        assertEquals("湖人vs凯尔特人 全场集锦", item(vod, 1).getString("name"));
        // the list plays its URLs unchecked: the paid 2002 is not offered
        assertEquals("雷霆vs马刺 末节逆转", item(vod, 2).getString("name"));
        // Tapping row 1 starts the player, which must get the old mp4 URL of item 2001.
        tapRow(vod, R.id.ID_LIST, 1).run();
        Player4Activity player = follow(vod, Player4Activity.class);
        assertEquals("http://media.sportsvod.example/old/vod/2001.mp4",
                shadowOf((VideoView) player.findViewById(R.id.videoView1)).getVideoURIString());

        // The first row is the section row, and its BTN_MORE opens the more screen.
        row(vod, 0).findViewById(R.id.BTN_MORE).performClick();
        ViewMoreVod more = follow(vod, ViewMoreVod.class);
        settle(() -> rows(more) > 0);
        int firstPage = rows(more);
        View moreRow = row(more, firstPage - 1);
        ((ListView) more.findViewById(R.id.ID_LIST)).performItemClick(moreRow, firstPage - 1, firstPage - 1);
        settle(() -> rows(more) > firstPage);
        // the last page: its rows, no "more" row, and the progress box closed
        assertEquals(8, rows(more));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((ListView) more.findViewById(R.id.ID_LIST)).performItemClick(row(more, firstPage - 1), firstPage - 1, firstPage - 1);
        assertEquals(item(more, firstPage - 1).getString("vod_uri"), shadowOf(more).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void raceDaysGoBackAndForward() throws Exception {
        ViewVod vod = open(ViewVod.class, new Intent());
        vod.findViewById(R.id.BTN_MENU_4).performClick();
        ViewRace race = follow(vod, ViewRace.class);
        // Dates are formatted with the default locale as yyyy-MM-dd, and the screen must open on
        // the device's today.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar today = Calendar.getInstance();
        TextView date = race.findViewById(R.id.ID_TXT_DATE);
        settle(() -> date.getText().length() > 0);
        assertEquals(day.format(today.getTime()), date.getText().toString());
        assertEquals(2, rows(race));
        // Today's second game is not yet played (未赛).
        assertEquals("未赛", ((TextView) row(race, 1).findViewById(R.id.ID_TXT_SCORE)).getText().toString());
        // the data's "4,1": both teams named, both logos shown
        assertEquals("尼克斯:网队", ((TextView) row(race, 1).findViewById(R.id.ID_TXT_TEAM)).getText().toString());
        assertNotNull(row(race, 1).findViewById(R.id.ID_IMG_TEAM_2).getBackground());

        // Each day button is matched by a step of the test's Calendar, so the expected date
        // follows the screen.
        race.findViewById(R.id.BTN_LAST_DAY).performClick();
        today.add(Calendar.DAY_OF_MONTH, -1);
        settle(() -> date.getText().toString().equals(day.format(today.getTime())));
        // Yesterday's first game shows 102:98.
        assertEquals("102:98", ((TextView) row(race, 0).findViewById(R.id.ID_TXT_SCORE)).getText().toString());
        // Two forward presses go from yesterday to tomorrow. Each waits for its date before the
        // next press.
        for (int i = 0; i < 2; i++) {
            race.findViewById(R.id.BTN_NEXT_DAY).performClick();
            today.add(Calendar.DAY_OF_MONTH, 1);
            settle(() -> date.getText().toString().equals(day.format(today.getTime())));
        }
        settle(() -> date.getText().toString().equals(day.format(today.getTime())));
        // Tomorrow has one game.
        assertEquals(1, rows(race));

        race.findViewById(R.id.BTN_MENU_2).performClick();
        // BTN_MENU_2 goes back to ViewVod.
        assertEquals(ViewVod.class.getName(), shadowOf(race).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuHelpOpensTheAboutScreenOnTheHelpText() throws Exception {
        ViewVod vod = open(ViewVod.class, new Intent());
        // Menu item 259 must open ViewAbout on the help text (帮助).
        shadowOf(vod).clickMenuItem(259);
        assertEquals("帮助", firstLine(follow(vod, ViewAbout.class)));
    }

    /**
     * Waits until the info text is visible, then returns the part before the first line break;
     * with no break, the whole text.
     */
    private static String firstLine(ViewAbout about) throws InterruptedException {
        TextView info = about.findViewById(R.id.ID_TXT_INFO);
        settle(() -> info.getVisibility() == View.VISIBLE);
        return info.getText().toString().split("\n")[0];
    }
}
