/*
 * Covers the account screens reached from ViewMore's first row: logging in, registering, a
 * forgotten password, the person info screen, changing the password and logging off. Each step
 * types into EditTexts, runs a click or row tap through the dialog helpers of OldScreens, and
 * checks the message box it leads to. Screens that finish report through Robolectric's result code
 * and result intent, and follow opens the activity the last step started. Logging in again through
 * logIn proves that a registration or password change took effect.
 */
package vellelix.code.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import vellelix.code.R;

/** Log in, register, forgotten password; account info, password change, log off. */
public class AccountScreensTest extends OldScreens {

    /**
     * Reads user_name from the Bundle behind the first row of ViewMore's list.
     */
    private static String accountRow(ViewMore more) {
        return ((Bundle) ((ListView) more.findViewById(R.id.ID_LIST)).getAdapter().getItem(0)).getString("user_name");
    }

    /**
     * Waits for a non-null name rather than a non-empty one, because a logged-out account row
     * holds an empty string.
     */
    private static ViewMore more() throws InterruptedException {
        ViewMore more = open(ViewMore.class, new Intent());
        settle(() -> accountRow(more) != null);
        return more;
    }

    @Test
    public void registeredUserLogsInNewUserRegistersForgottenPasswordIsSent() throws Exception {
        ViewMore more = more();
        // tapRow only builds the action, so run() performs the tap here.
        tapRow(more, R.id.ID_LIST, 0).run();
        ViewLogin login = follow(more, ViewLogin.class);
        assertEquals("用户名或密码不能为空!", answer(click(login, R.id.ID_BTN_LOGIN)));
        type(login, R.id.ID_EDIT_NAME, "fan@example.com");
        type(login, R.id.ID_EDIT_PWD, "wrong-pwd");
        assertEquals("密码错误", answer(click(login, R.id.ID_BTN_LOGIN)));
        type(login, R.id.ID_EDIT_PWD, "goal2024");
        ok(dialog(click(login, R.id.ID_BTN_LOGIN)));
        // RESULT_FIRST_USER is 1, the same code the registration screen is checked for below.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(login).getResultCode());
        assertEquals("fan@example.com", shadowOf(login).getResultIntent().getStringExtra("user_name"));

        // The forgotten-password button is clicked later on this same screen.
        login = open(ViewLogin.class, new Intent());
        login.findViewById(R.id.ID_BTN_REGIST).performClick();
        ViewRegiste register = follow(login, ViewRegiste.class);
        TextView protocol = register.findViewById(R.id.ID_TXT_INFO);
        // The protocol text loads asynchronously, so the check waits until it is non-empty.
        settle(() -> protocol.getText().length() > 0);
        assertTrue(protocol.getText().toString().startsWith("用户协议\n"));
        type(register, R.id.ID_EDIT_NAME, "rookie@example.com");
        type(register, R.id.ID_EDIT_PWD, "dunk2025");
        ok(dialog(click(register, R.id.ID_BTN_REGIST)));
        assertEquals(1, shadowOf(register).getResultCode());
        assertEquals("rookie@example.com", shadowOf(register).getResultIntent().getStringExtra("user_name"));
        // Logging in with the new account proves the registration was stored.
        logIn("rookie@example.com", "dunk2025");

        login.findViewById(R.id.ID_BTN_FORGET_PWD).performClick();
        ViewForgetPwd forget = follow(login, ViewForgetPwd.class);
        type(forget, R.id.ID_EDIT_NAME, "coach@example.com");
        assertEquals("提交成功!", answer(click(forget, R.id.ID_BTN_OK)));
    }

    @Test
    public void registerChecksEmailAndPasswordLength() throws Exception {
        ViewRegiste register = open(ViewRegiste.class, new Intent());
        type(register, R.id.ID_EDIT_NAME, "rookie");
        type(register, R.id.ID_EDIT_PWD, "dunk2025");
        // The name rookie has no @, so it fails the email rule while the password is fine.
        assertEquals(register.getString(R.string.prompt_email_illegal), answer(click(register, R.id.ID_BTN_REGIST)));
        type(register, R.id.ID_EDIT_NAME, "rookie@example.com");
        type(register, R.id.ID_EDIT_PWD, "dunk5");
        assertEquals(register.getString(R.string.prompt_lt_pwd), answer(click(register, R.id.ID_BTN_REGIST)));
        // dunk5 (5 characters) is too short and dunk567890123456X (17) too long. The 16-character
        // password below passes both checks, leaving only the taken-email answer.
        type(register, R.id.ID_EDIT_PWD, "dunk567890123456X");
        assertEquals(register.getString(R.string.prompt_gt_pwd), answer(click(register, R.id.ID_BTN_REGIST)));
        type(register, R.id.ID_EDIT_NAME, "fan@example.com");
        type(register, R.id.ID_EDIT_PWD, "dunk567890123456");
        assertEquals("该邮箱已注册", answer(click(register, R.id.ID_BTN_REGIST)));
    }

    @Test
    public void accountShowsDaysLeftChangesPasswordAndLogsOff() throws Exception {
        // Logs in first so the account row shows this user.
        logIn("coach@example.com", "tactics_9");
        ViewMore more = more();
        assertEquals("coach@example.com", accountRow(more));
        tapRow(more, R.id.ID_LIST, 0).run();
        ViewPersonInfo info = follow(more, ViewPersonInfo.class);
        TextView text = info.findViewById(R.id.ID_TXT_PER_INFO);
        // Waits until the info text has loaded its days count.
        settle(() -> text.getText().toString().contains("天"));
        assertEquals("用户名:\ncoach@example.com\n剩余使用天数: 0天", text.getText().toString());

        tapRow(info, R.id.ID_LIST, 1).run();
        ViewAlterPwd alter = follow(info, ViewAlterPwd.class);
        type(alter, R.id.ID_EDIT_PWD_1, "tactics_9");
        type(alter, R.id.ID_EDIT_PWD_2, "zone_defense");
        type(alter, R.id.ID_EDIT_PWD_3, "zone_defense");
        ok(dialog(click(alter, R.id.ID_BTN_OK)));
        // Confirming the success box finishes the screen, and logging in with the new password
        // proves it changed.
        assertTrue(alter.isFinishing());
        logIn("coach@example.com", "zone_defense");

        // Row 2 logs off after confirmation. The screen returns code 1, and a new ViewMore shows
        // an empty account row.
        ok(dialog(tapRow(info, R.id.ID_LIST, 2)));
        assertEquals(1, shadowOf(info).getResultCode());
        more = more();
        assertEquals("", accountRow(more));
    }

    @Test
    public void alterPwdChecksEntriesAndOldPassword() throws Exception {
        logIn("fan@example.com", "goal2024");
        ViewAlterPwd alter = open(ViewAlterPwd.class, new Intent());
        type(alter, R.id.ID_EDIT_PWD_1, "goal2024");
        type(alter, R.id.ID_EDIT_PWD_2, "short");
        // The new password short has 5 characters, too few.
        assertEquals(alter.getString(R.string.prompt_lt_pwd), answer(click(alter, R.id.ID_BTN_OK)));
        type(alter, R.id.ID_EDIT_PWD_2, "good one!");
        // The space and the ! make this entry fail the character rule, though it is long enough.
        assertEquals("密码不能为特殊字符", answer(click(alter, R.id.ID_BTN_OK)));
        type(alter, R.id.ID_EDIT_PWD_2, "goodone1");
        type(alter, R.id.ID_EDIT_PWD_3, "goodone2");
        // Both new entries are valid but differ.
        assertEquals("两次输入的密码不一致!", answer(click(alter, R.id.ID_BTN_OK)));
        type(alter, R.id.ID_EDIT_PWD_1, "not-mine");
        type(alter, R.id.ID_EDIT_PWD_3, "goodone1");
        // With the entries matching, a wrong old password gets the same answer as a wrong login
        // password.
        assertEquals("密码错误", answer(click(alter, R.id.ID_BTN_OK)));
    }
}
