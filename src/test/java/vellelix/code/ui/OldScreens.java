package vellelix.code.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.lanvezo.client.main.Screens;

import stubserver.StubServer;
import vellelix.code.R;
import vellelix.code.kernel.Manager;

/** The older screens against the stand-in server: open a screen, act as the user, wait for Manager's replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class OldScreens {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start().asProxy();
        Manager._GetObject().inIt(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (Manager answers from its worker) until the condition holds. */
    protected static void settle(BooleanSupplier until) throws InterruptedException {
        Screens.waitFor("the screen settled", until);
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen the activity started last (as the system would). */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return open(type, intent);
    }

    /** The message box shown after the n shown so far (progress spinners left aside). */
    protected static AlertDialog dialogAfter(int shown) throws InterruptedException {
        AlertDialog[] found = new AlertDialog[1];
        settle(() -> {
            List<Dialog> all = ShadowDialog.getShownDialogs();
            for (int i = shown; i < all.size(); i++) {
                if (all.get(i) instanceof AlertDialog && !(all.get(i) instanceof ProgressDialog) && all.get(i).isShowing()) {
                    found[0] = (AlertDialog) all.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static int shown() {
        return ShadowDialog.getShownDialogs().size();
    }

    /** Does the action, waits for the message box it leads to and gives its text. */
    protected static String answer(Runnable action) throws InterruptedException {
        return text(dialog(action));
    }

    protected static AlertDialog dialog(Runnable action) throws InterruptedException {
        int before = shown();
        action.run();
        return dialogAfter(before);
    }

    protected static String text(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void ok(AlertDialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static Runnable click(Activity a, int id) {
        return () -> a.findViewById(id).performClick();
    }

    /** Taps row n of the screen's list. */
    protected static Runnable tapRow(Activity a, int listId, int n) {
        return () -> {
            ListView list = (ListView) a.findViewById(listId);
            list.performItemClick(null, n, n);
        };
    }

    protected static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.ID_LIST)).getAdapter().getCount();
    }

    /** Logs the user in through ViewLogin, as the account row does. */
    protected static void logIn(String name, String pwd) throws InterruptedException {
        ViewLogin login = open(ViewLogin.class, new Intent());
        type(login, R.id.ID_EDIT_NAME, name);
        type(login, R.id.ID_EDIT_PWD, pwd);
        ok(dialog(click(login, R.id.ID_BTN_LOGIN)));
    }
}
