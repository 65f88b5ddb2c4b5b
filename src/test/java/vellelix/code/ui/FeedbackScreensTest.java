/*
 * Checks the feedback conversation in ViewBackinfo and the ViewSuggest form. Sending from
 * ViewBackinfo takes two steps: the send button opens a contact dialog, and confirming that dialog
 * yields a message box, which send returns. A reopened ViewBackinfo shows what was sent, whether
 * it came from ViewBackinfo or from ViewSuggest.
 */
package vellelix.code.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

import vellelix.code.R;

/** Feedback: ViewBackinfo (the conversation, sending with contact checks) and ViewSuggest. */
public class FeedbackScreensTest extends OldScreens {

    private static ListAdapter conversation(ViewBackinfo screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.backinfoListview);
        // The adapter is set only once the conversation has loaded, so callers wait on it.
        settle(() -> list.getAdapter() != null);
        return list.getAdapter();
    }

    private static AlertDialog send(ViewBackinfo screen, String text, String phone, String email) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.backinfoContent)).setText(text);
        // The contact dialog is the first message box after the click, and phone and email are
        // filled in its own views.
        AlertDialog contact = dialog(click(screen, R.id.backinfoSendBtn));
        ((EditText) contact.findViewById(R.id.backinfoPhone)).setText(phone);
        ((EditText) contact.findViewById(R.id.backinfoEmail)).setText(email);
        // The box after OK holds either the answer or a contact check's refusal.
        return dialog(() -> ok(contact));
    }

    @Test
    public void backinfoShowsTheTipAndTheSentText() throws Exception {
        ViewMore more = open(ViewMore.class, new Intent());
        tapRow(more, R.id.ID_LIST, 3).run();
        ViewBackinfo screen = follow(more, ViewBackinfo.class);
        ListAdapter rows = conversation(screen);
        // Before any sending, the conversation holds two rows, the first being the welcome tip.
        assertEquals(2, rows.getCount());
        assertEquals("欢迎使用百视通，有问题请在此留言。", ((Backinfo) rows.getItem(0)).getDetail());
        // A phone number alone passes; the email may be empty.
        AlertDialog received = send(screen, "回放能否加快进度条", "13912345678", "");
        assertEquals("您的建议我们已经收到!", text(received));
        ok(received);
        // Confirming the answer closes the screen.
        assertTrue(screen.isFinishing());

        rows = conversation(open(ViewBackinfo.class, new Intent()));
        // The last row of a reopened screen is the sent text, flagged as coming from the user.
        Backinfo mine = (Backinfo) rows.getItem(rows.getCount() - 1);
        assertEquals("user", mine.getUserFlag());
        assertEquals("回放能否加快进度条", mine.getDetail());
    }

    @Test
    public void contactDetailsAndTextAreChecked() throws Exception {
        ViewBackinfo screen = open(ViewBackinfo.class, new Intent());
        conversation(screen);
        // An empty text is refused at once, before the contact dialog opens.
        assertEquals(screen.getString(R.string.prompt_null_suggest), answer(click(screen, R.id.backinfoSendBtn)));
        // 12345 fails the phone check, and an email without @ fails the email check.
        assertEquals(screen.getString(R.string.prompt_phone_illegal), text(send(screen, "卡顿", "12345", "")));
        assertEquals(screen.getString(R.string.prompt_email_illegal), text(send(screen, "卡顿", "", "fan.example.com")));

        ViewSuggest suggest = open(ViewSuggest.class, new Intent());
        // 141 characters is over the limit, so the text is refused before sending.
        type(suggest, R.id.ID_EDIT_INFO, "x".repeat(141));
        assertEquals(suggest.getString(R.string.prompt_full_suggest), answer(click(suggest, R.id.ID_BTN_OK)));
    }

    @Test
    public void suggestSendsTextWithContact() throws Exception {
        ViewVod vod = open(ViewVod.class, new Intent());
        // Menu item 262 of ViewVod opens ViewSuggest.
        shadowOf(vod).clickMenuItem(262);
        ViewSuggest suggest = follow(vod, ViewSuggest.class);
        type(suggest, R.id.ID_EDIT_INFO, "希望增加比赛提醒");
        type(suggest, R.id.ID_EDIT_PHONE, "13912345678");
        type(suggest, R.id.ID_EDIT_NAME, "fan@example.com");
        assertEquals("您的建议我们已经收到!", answer(click(suggest, R.id.ID_BTN_OK)));

        ListAdapter rows = conversation(open(ViewBackinfo.class, new Intent()));
        assertEquals("希望增加比赛提醒", ((Backinfo) rows.getItem(rows.getCount() - 1)).getDetail());
    }
}
