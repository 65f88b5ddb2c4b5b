/*
 * Drives the account screens end to end against the server that Screens starts, using its helpers
 * to launch or open a screen, type into fields, click, and then wait on the main looper for the
 * toast, alert or started intent that follows. A device would route a child's result back to the
 * calling screen. Here it is delivered by hand with receiveResult, using the same request intent
 * the caller started, so the caller reacts as after a real finish. Login state comes either from a
 * real login or from writing username and usercode straight into the Database singleton, which
 * account() does before building UserActivity.
 */
package com.lanvezo.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.client.util.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import vellelix.code.R;

/** Log in, register, forgotten password, account and log out, password change, buying. */
public class AccountTest extends Screens {

	/**
	 * Lays the More menu out at 480x800 before reading it, since a ListView has no child row views
	 * until layout. Row 0's title is where the greeting is expected after a login.
	 */
	private static String row0(MoreActivity more) {
		ListView menu = (ListView) more.findViewById(R.id.listview);
		menu.layout(0, 0, 480, 800);
		return ((TextView) menu.getChildAt(0).findViewById(R.id.ID_TXT_TITLE)).getText().toString();
	}

	/**
	 * Fills both fields and clicks without waiting. Callers wait for the toast themselves, so one
	 * screen can take several attempts in turn: an empty name, a wrong password, then the right
	 * one.
	 */
	private LoginActivity login(LoginActivity screen, String name, String pwd) {
		type(screen, R.id.ID_EDIT_NAME, name);
		type(screen, R.id.ID_EDIT_PWD, pwd);
		click(screen, R.id.ID_BTN_LOGIN);
		return screen;
	}

	/**
	 * Writes the two Database keys before the screen is built, so UserActivity's setup already
	 * sees a logged-in user. It returns the controller rather than the activity so a test can
	 * pause and resume the screen later.
	 */
	private ActivityController<UserActivity> account() {
		Database.getInstance().setDB("username", "fan@example.com");
		Database.getInstance().setDB("usercode", "1001");
		return Robolectric.buildActivity(UserActivity.class).setup();
	}

	@Test
	public void registeredUserLogsInAndMoreGreetsByName() throws Exception {
		MoreActivity more = launch(MoreActivity.class);
		// With nobody logged in, row 0 must start the login screen.
		clickItem((ListView) more.findViewById(R.id.listview), 0);
		Intent request = started(LoginActivity.class);
		// An empty name is rejected at once, so the toast is read without waiting, unlike the two
		// attempts below that go to the server.
		LoginActivity screen = login(open(LoginActivity.class, request), "", "goal2024");
		assertEquals("用户名或密码不能为空!", ShadowToast.getTextOfLatestToast());
		login(screen, "fan@example.com", "wrong-pass");
		waitForToast("登录失败");
		// A failed login leaves the screen open for another try.
		assertFalse(screen.isFinishing());
		login(screen, "fan@example.com", "goal2024");
		waitForToast("登录成功");
		assertEquals(MoreActivity.RESULT_LOGIN_OK, shadowOf(screen).getResultCode());

		// Delivers the login result to More as the system would after LoginActivity finished. More
		// must then greet the user in row 0 and start UserActivity.
		shadowOf(more).receiveResult(request, MoreActivity.RESULT_LOGIN_OK, null);
		assertEquals("您好！fan@example.com", row0(more));
		started(UserActivity.class);
	}

	@Test
	public void newUserRegistersUnderTheContract() throws Exception {
		MoreActivity more = launch(MoreActivity.class);
		clickItem((ListView) more.findViewById(R.id.listview), 0);
		Intent request = started(LoginActivity.class);
		// The register button must hand control back to More with RESULT_REGISTER. Once that
		// result is delivered, More starts RegisterActivity.
		click(open(LoginActivity.class, request), R.id.ID_BTN_REGIST);
		shadowOf(more).receiveResult(request, MoreActivity.RESULT_REGISTER, null);
		request = started(RegisterActivity.class);
		RegisterActivity register = open(RegisterActivity.class, request);
		// The contract text comes from the server, so the form is filled only after it has
		// arrived.
		waitFor("contract", () -> text(register, R.id.ID_TXT_INFO).startsWith("一、用户应遵守国家法律法规。\n"));
		type(register, R.id.ID_EDIT_NAME, "new@example.com");
		type(register, R.id.ID_EDIT_PWD, "secret12");
		click(register, R.id.ID_BTN_REGIST);
		waitForToast("注册成功");
		assertEquals(MoreActivity.RESULT_REGISTER_OK, shadowOf(register).getResultCode());
		// A successful registration also stores the new name as the logged-in user.
		assertEquals("new@example.com", Database.getInstance().getDBString("username"));

		shadowOf(more).receiveResult(request, MoreActivity.RESULT_REGISTER_OK, null);
		assertEquals("您好！new@example.com", row0(more));
		started(UserActivity.class);
	}

	@Test
	public void registrationChecksNameAndPasswordFirst() throws Exception {
		RegisterActivity register = launch(RegisterActivity.class);
		// Each case is a name, a password and the expected toast. Every one is refused before any
		// request, so the toast is read straight after the click. The 5-character password is
		// under 6, the 17-character one is over 16, and 'secret 12' has a space.
		String[][] cases = {{"", "secret12", "请输入用户名"}, {"a@b.com", "", "请输入密码"},
				{"fan.example.com", "secret12", "输入的邮箱格式不正确"}, {"a@b.com", "12345", "输入的密码长度小于6位"},
				{"a@b.com", "12345678901234567", "输入的密码长度大于16位"}, {"a@b.com", "secret 12", "密码不能为特殊字符"}};
		for (String[] c : cases) {
			type(register, R.id.ID_EDIT_NAME, c[0]);
			type(register, R.id.ID_EDIT_PWD, c[1]);
			click(register, R.id.ID_BTN_REGIST);
			// The name/password pair labels the failing case.
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		// This name passes every check but is already registered, as the login tests show, so the
		// server refuses it.
		type(register, R.id.ID_EDIT_NAME, "fan@example.com");
		type(register, R.id.ID_EDIT_PWD, "secret12");
		click(register, R.id.ID_BTN_REGIST);
		waitForToast("注册失败");
	}

	@Test
	public void forgottenPasswordIsMailedToARegisteredAddress() throws Exception {
		click(launch(LoginActivity.class), R.id.ID_BTN_FORGET_PWD);
		ForgetPwdActivity forget = follow(ForgetPwdActivity.class);
		// An empty address is refused before any request.
		click(forget, R.id.ID_BTN_OK);
		assertEquals("请输入邮箱地址", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.ID_EDIT_NAME, "nobody@example.com");
		click(forget, R.id.ID_BTN_OK);
		// An unknown address still gets a reply. The test waits for the progress dialog to go,
		// then checks that the screen stays open.
		waitForReply();
		assertFalse(forget.isFinishing());
		type(forget, R.id.ID_EDIT_NAME, "fan@example.com");
		click(forget, R.id.ID_BTN_OK);
		waitForToast("密码稍后会发到您的邮箱中");
		assertTrue(forget.isFinishing());
	}

	@Test
	public void accountShowsDaysLeftAndLogsOut() throws Exception {
		UserActivity user = account().get();
		// The whole line must match: the name from Database and a day count from the server's
		// reply for usercode 1001.
		waitFor("days left", () -> text(user, R.id.ID_TXT_PER_INFO).equals("您好！\nfan@example.com\n您的剩余使用天数为: 0天"));
		click(user, R.id.btn_logout);
		waitFor("logged out", user::isFinishing);
		assertEquals(MoreActivity.RESULT_LOGOUT_OK, shadowOf(user).getResultCode());
		// Logging out clears the login in Database as well as returning RESULT_LOGOUT_OK.
		assertFalse(Database.getInstance().isLogin());
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() throws Exception {
		click(account().get(), R.id.btn_pwd);
		UpdatePwdActivity update = follow(UpdatePwdActivity.class);
		// Each case is the old password, the new one, its repeat and the expected toast. All fail
		// before any request, as the immediate toast read shows.
		String[][] cases = {{"", "newpass12", "newpass12", "原始密码不能为空!"},
				{"goal2024", "new12", "new12", "输入的密码长度小于6位"},
				{"goal2024", "newpass12", "newpass13", "两次输入的密码不一致!"}};
		for (String[] c : cases) {
			type(update, R.id.ID_EDIT_PWD_1, c[0]);
			type(update, R.id.ID_EDIT_PWD_2, c[1]);
			type(update, R.id.ID_EDIT_PWD_3, c[2]);
			click(update, R.id.ID_BTN_OK);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// Only fields 1 and 3 are retyped. Field 2 keeps 'newpass12' from the last case, so new
		// and repeat now match and the wrong old password reaches the server.
		type(update, R.id.ID_EDIT_PWD_1, "goal2023");
		type(update, R.id.ID_EDIT_PWD_3, "newpass12");
		click(update, R.id.ID_BTN_OK);
		waitForToast("密码修改失败");
		assertFalse(update.isFinishing());
		// With the right old password, the same new one is accepted and the screen closes.
		type(update, R.id.ID_EDIT_PWD_1, "goal2024");
		click(update, R.id.ID_BTN_OK);
		waitForToast("密码修改成功");
		assertTrue(update.isFinishing());

		// The old password must now fail and the new one succeed, proving the change reached the
		// server.
		LoginActivity screen = login(launch(LoginActivity.class), "fan@example.com", "goal2024");
		waitForToast("登录失败");
		login(screen, "fan@example.com", "newpass12");
		waitForToast("登录成功");
	}

	@Test
	public void buyingACardSendsTheSmsOrderAndTheDaysStayZero() throws Exception {
		ActivityController<UserActivity> account = account();
		UserActivity user = account.get();
		click(user, R.id.btn_buy);
		BuyCardActivity buy = follow(BuyCardActivity.class);
		ListView channels = (ListView) buy.findViewById(R.id.listView01);
		// The pay channels come from the server, and two are expected.
		waitFor("pay channels", () -> channels.getAdapter().getCount() == 2);
		clickItem(channels, 0);
		// Picking a channel shows a dialog whose card list appears only once loaded, so the wait
		// polls the latest dialog for that list view.
		waitFor("cards", () -> ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.listview) != null);
		AlertDialog cards = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, ((ListView) cards.findViewById(R.id.listview)).getAdapter().getCount());
		clickItem((ListView) cards.findViewById(R.id.listview), 0);
		// Confirming the charge notice sends the SMS, and the thank-you alert follows.
		press(waitForAlert("亲爱的用户：\n本短信将扣除话费5元，除此不再收取任何费用，请放心使用。点击确定完成支付。"),
				DialogInterface.BUTTON_POSITIVE);
		AlertDialog done = waitForAlert("感谢您购买百视通使用卡，您的支付信息已提交，请在10分钟后查询您的个人信息，确认是否成功购买使用卡！");
		// Robolectric's SmsManager shadow records the last text sent, so its address and body can
		// be checked.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("sms", sms.getDestinationAddress());
		assertEquals("p7-market01", sms.getText());
		press(done, DialogInterface.BUTTON_POSITIVE);
		assertTrue(buy.isFinishing());

		// unpaid stays unpaid: back on the account, the days are asked for again
		((TextView) user.findViewById(R.id.ID_TXT_PER_INFO)).setText("");
		// The text was emptied just before, so the wait below can pass only once resume has filled
		// it in again.
		account.pause().resume();
		waitFor("days left", () -> text(user, R.id.ID_TXT_PER_INFO).endsWith("您的剩余使用天数为: 0天"));
	}
}
