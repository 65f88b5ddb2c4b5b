package com.lanvezo.client.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.lanvezo.client.epg.GlobalVar;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The client screens against the stand-in server, as a device runs them: real tabs (an
 * ActivityGroup), dialogs that removeDialog dismisses. Launching, waiting for replies, following.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Screens.RealTabHost.class, Screens.RealTabSpec.class, Screens.RemoveDialog.class})
public abstract class Screens {
	/** Robolectric's own TabHost shadow never starts a tab's activity: run the real TabHost. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Activity.removeDialog dismisses the dialog, as on a device (Robolectric's only forgets it). */
	@Implements(Activity.class)
	public static class RemoveDialog extends ShadowActivity {
		@Implementation
		protected void removeDialog(int id) {
			Dialog dialog = getDialogById(id);
			if (dialog != null) {
				dialog.dismiss();
			}
			super.removeDialog(id);
		}
	}

	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start().asProxy();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("service_host", server.hostPort());
		// a new application for each test: let it set the globals up anew
		GlobalVar.g_Context = null;
		localActivities();
	}

	/** Lets an ActivityGroup start its activities under Robolectric (no SDK sandbox check). */
	public static void localActivities() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	@After
	public void stopServer() throws InterruptedException {
		// replies still coming would land in the next test's looper (a WebView's page never comes)
		waitFor("replies handled", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog
				&& d.isShowing() && !d.getOwnerActivity().isFinishing()));
		server.stop();
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** The intent of the screen the app started last, after checking its class. */
	protected Intent started(Class<?> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen the app started last, launched as the system would. */
	protected <T extends Activity> T follow(Class<T> type) {
		return open(type, started(type));
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (model replies come from background threads). */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	/** Waits until the screen's progress dialog has gone: the reply has been handled. */
	protected static void waitForReply() throws InterruptedException {
		waitFor("reply", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The alert shown last, once it is up (progress dialogs are not alerts for this). */
	protected static AlertDialog waitForAlert(String message) throws InterruptedException {
		waitFor("alert " + message, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
	}

	/** The list's own rows, headers and footers left out. */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
