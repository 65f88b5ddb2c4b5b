/*
 * Tests drive the pay screens under Robolectric, and no real message or payment leaves the device.
 * The account screen's buy row opens a choice of channels. Channel 0 leads to the web pay page,
 * whose JS alert becomes an SMS order confirmed by two dialogs. Channel 1 leads to the Alipay card
 * list. ViewPayInfo and ViewPayCard order through the card list, which cardInfo gets from Manager
 * with a 1025 message. Sent SMS are read back from Robolectric's shadow SmsManager. The account
 * tests end with daysLeft, which reads the remaining days from ViewPersonInfo.
 */
package vellelix.code.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

import vellelix.code.R;
import vellelix.code.alipay.AlixPayActivity;
import vellelix.code.kernel.Manager;

/** Buying on the web pay page (SMS) or with Alipay, and the older card screens. Nothing bought is ever paid. */
public class PayScreensTest extends OldScreens {

    /**
     * Opens the account screen, waits until its info text holds 天, then drops everything up to the
     * "剩余使用天数: " label. The (?s) flag lets .* cross line breaks, so text on earlier lines goes
     * too; for example "名字\n剩余使用天数: 0天" gives "0天".
     */
    private static String daysLeft() throws InterruptedException {
        ViewPersonInfo info = open(ViewPersonInfo.class, new Intent());
        TextView text = info.findViewById(R.id.ID_TXT_PER_INFO);
        settle(() -> text.getText().toString().contains("天"));
        return text.getText().toString().replaceAll("(?s).*剩余使用天数: ", "");
    }

    /** The account's buy row: the pay channels from the server, one picked. */
    private static Activity buyWith(int channel, Class<? extends Activity> screen) throws InterruptedException {
        ViewPersonInfo info = open(ViewPersonInfo.class, new Intent());
        AlertDialog choice = dialog(tapRow(info, R.id.ID_LIST, 0));
        // The server must offer exactly two channels. The tests pick index 0 for the web page
        // (ViewBuyCard) and 1 for Alipay, so a callers' cast fails if the order changes.
        assertEquals(2, choice.getListView().getCount());
        shadowOf(choice).clickOnItem(channel);
        ok(choice);
        return follow(info, screen);
    }

    /**
     * Robolectric's shadow keeps only the most recent text message, so each assertion sees the
     * latest order sent.
     */
    private static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void payPageOrderSendsTheSmsAndLeavesTheAccountUnpaid() throws Exception {
        logIn("fan@example.com", "goal2024");
        ViewBuyCard buy = (ViewBuyCard) buyWith(0, ViewBuyCard.class);
        WebView web = buy.findViewById(R.id.ID_V_WEB);
        String url = shadowOf(web).getLastLoadedUrl();
        // The screen must load Manager's pay URL for package "1" over channel "sms", exactly as
        // composeUri builds it.
        assertEquals(Manager._GetObject().composeUri("1", "sms"), url);
        // the WebView loads nothing here: the page's first button, as its script would alert it
        String page;
        // The page is fetched with plain java.net.URL, and try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the text between the first "alert('" and the first "')". The +7 skips the length
        // of "alert('", and the first "')" must come after the alert, or substring throws.
        String order = page.substring(page.indexOf("alert('") + 7, page.indexOf("')"));
        // The third and fourth fields, 1065800810007 and NBA7, come back below as the SMS number
        // and text prefix.
        assertTrue(order, order.startsWith("sms;p7;1065800810007;NBA7;"));
        // Hands the order to the WebView's chrome client as an alert from the page's own URL, as
        // the page's script would. The JsResult callback ignores the answer.
        AlertDialog confirm = dialog(() -> shadowOf(web).getWebChromeClient().onJsAlert(web, url, order, new JsResult(r -> { })));
        assertTrue(text(confirm).contains("本短信将扣除话费1元"));
        AlertDialog sent = dialog(() -> ok(confirm));
        assertTrue(text(sent).startsWith("感谢您购买百视通使用卡"));
        // Confirming sends the SMS to the number from the order. The text starts with the order's
        // fourth field and a dash.
        assertEquals("1065800810007", lastSms().getDestinationAddress());
        assertTrue(lastSms().getText().startsWith("NBA7-"));
        ok(sent);
        // Acknowledging the thanks dialog returns RESULT_OK, yet the days left stay at zero.
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        assertEquals("0天", daysLeft());
    }

    @Test
    public void alertsFromOtherHostsAreIgnored() throws Exception {
        logIn("fan@example.com", "goal2024");
        // Opens the buy screen straight with the extras that give the sms pay URL, skipping the
        // channel dialog.
        ViewBuyCard buy = open(ViewBuyCard.class, new Intent().putExtra("packageId", "1").putExtra("pay", "sms"));
        WebView web = buy.findViewById(R.id.ID_V_WEB);
        int before = shown();
        // The alert comes from a URL on another host. Idling the main looper runs anything it
        // posted, so a dialog shown later would still be counted.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "http://evil.example/pay", "sms;p7;10660000;X;1", new JsResult(r -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, shown());
    }

    @Test
    public void alipayListsTheChannelsCardsAndPayingLeavesItUnpaid() throws Exception {
        logIn("fan@example.com", "goal2024");
        AlixPayActivity alipay = (AlixPayActivity) buyWith(1, AlixPayActivity.class);
        ListView list = alipay.findViewById(R.id.ID_LIST);
        // The adapter appears only once the cards have loaded, so its count is read after the
        // wait.
        settle(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Builds row 1 without a view to reuse and checks its title and validity text. The same
        // row is then clicked with position 1 and id 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("百视通NBA年卡 RMB:120.00", ((TextView) row.findViewById(R.id.ID_TXT_TITLE)).getText().toString());
        assertEquals("自购买日起,365日内有效", ((TextView) row.findViewById(R.id.ID_TXT_INFO)).getText().toString());
        int before = shown();
        list.performItemClick(row, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // the stand-in payer answers that the user did not pay: no success, the screen stays
        for (int i = before; i < shown(); i++) {
            assertFalse(org.robolectric.shadows.ShadowDialog.getShownDialogs().get(i) instanceof AlertDialog
                    && "支付成功".equals(String.valueOf(shadowOf((AlertDialog) org.robolectric.shadows.ShadowDialog.getShownDialogs().get(i)).getMessage())));
        }
        assertFalse(alipay.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(alipay).getResultCode());
        assertEquals("0天", daysLeft());
    }

    /** The pay server's card list (1025), which the host hands to ViewPayInfo. */
    private static Bundle cardInfo() throws InterruptedException {
        // A one-element array lets the lambda store the reply, since a captured local must stay
        // effectively final.
        Bundle[] reply = new Bundle[1];
        // The handler runs on the main looper. Returning true marks the message handled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            reply[0] = msg.getData();
            return true;
        });
        // obtainMessage(1025) targets this handler, so the reply data is caught here once Manager
        // answers.
        Manager._GetObject().pushData(handler.obtainMessage(1025));
        settle(() -> reply[0] != null);
        return reply[0];
    }

    /**
     * Card index 0 is the SMS day card and 1 the recharge-card option, as the two tests below
     * show.
     */
    private static ViewPayInfo payInfo(int card) throws InterruptedException {
        return open(ViewPayInfo.class, new Intent().putExtra("pay_info", cardInfo()).putExtra("pay_id", card));
    }

    @Test
    public void payInfoOrdersTheDayCardBySms() throws Exception {
        ViewPayInfo pay = payInfo(0);
        Button buy = pay.findViewById(R.id.ID_BTN_BUY);
        assertEquals("短信订购", buy.getText().toString());
        assertEquals("人民币1元", ((RadioButton) pay.findViewById(R.id.RadioButton01)).getText().toString());
        AlertDialog confirm = dialog(click(pay, R.id.ID_BTN_BUY));
        AlertDialog sent = dialog(() -> ok(confirm));
        assertTrue(text(sent).startsWith("感谢您购买百视通使用卡"));
        // The day card's SMS goes to 10661234, not the web page's number. After the thanks dialog,
        // ViewLive starts.
        assertEquals("10661234", lastSms().getDestinationAddress());
        ok(sent);
        assertEquals(ViewLive.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payCardOrderIsAnsweredUnpaid() throws Exception {
        ViewPayInfo pay = payInfo(1);
        assertEquals("手机充值卡", ((Button) pay.findViewById(R.id.ID_BTN_BUY)).getText().toString());
        pay.findViewById(R.id.ID_BTN_BUY).performClick();
        ViewPayCard card = follow(pay, ViewPayCard.class);
        RadioGroup types = card.findViewById(R.id.ID_RADIOS);
        assertEquals(2, types.getChildCount());
        assertEquals("联通30元", ((RadioButton) types.getChildAt(1)).getText().toString());
        assertEquals("移动充值卡", ((Button) card.findViewById(R.id.ID_BTN_INFO)).getText().toString());
        // With no number or password entered, the empty-field message comes before any order is
        // made.
        assertEquals("卡号或密码不能为空.", answer(click(card, R.id.ID_BTN_OK)));
        types.check(types.getChildAt(1).getId());
        type(card, R.id.ID_EDIT_CARD, "1234567890");
        type(card, R.id.ID_EDIT_PWD, "9876");
        // Second type picked (联通30元) with a number and password filled in: the order is answered
        // as invalid, so nothing is bought.
        assertEquals("您所提交的手机充值卡信息有误，无法购买使用卡，请重新提交。", answer(click(card, R.id.ID_BTN_OK)));
    }
}
