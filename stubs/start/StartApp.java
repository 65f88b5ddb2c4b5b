/*
 * Start example (not part of the app, and not a test of it): does the host's part and no more.
 * It starts the stand-in server, points the app's settings at it, launches an activity under
 * Robolectric (default: the launcher, com.lanvezo.client.main.MainActivity), lets the looper run
 * until the screen settles, follows the screens the app starts on its own (the boot to the tabs),
 * prints the texts on each screen and writes a PNG of it to target/screens/.
 *
 *   mvn -q test -Dtest=StartApp [-Dactivity=<class>]
 */
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.lanvezo.client.main.Screens;

import stubserver.PlayDataService;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = {Screens.RealTabHost.class, Screens.RealTabSpec.class, Screens.RemoveDialog.class})
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start().asProxy();
        Application app = RuntimeEnvironment.getApplication();
        // The BCTI library's host is the app's own setting: the manifest meta-data service_host.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString("service_host", server.hostPort());
        app.getApplicationInfo().metaData = meta;
        Screens.localActivities();
        // the play-data plug-in app's service, which the players bind
        PlayDataService.install(app);

        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setClassName(app, System.getProperty("activity", "com.lanvezo.client.main.MainActivity"));
        for (int screen = 0; intent != null && screen < 6; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle(activity);
            if (activity.getClass().getSimpleName().equals("RookieLeaderActivity")) {
                // the first-run guide waits for the user: swipe through its pages
                for (int page = 0; page < 6 && shadowOf(app).peekNextStartedActivity() == null; page++) {
                    swipeLeft(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
                    settle(activity);
                }
            }
            show(activity);
            intent = next(app);
        }
        server.stop();
    }

    /** The next screen the app started, if it is one of its own. */
    private static Intent next(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    System.out.println("(not followed: " + intent + ")");
                    continue;
                }
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            if (intent.getComponent().getPackageName().equals(app.getPackageName())) {
                return intent;
            }
            System.out.println("(not followed: " + intent + ")");
        }
        return null;
    }

    /** Runs the looper (and the clock) until the screen has not changed for a few seconds. */
    static void settle(Activity activity) throws InterruptedException {
        String last = "";
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 4000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            layout(activity.getWindow().getDecorView());
            String now = String.join("\n", texts(activity.getWindow().getDecorView(), new ArrayList<>()))
                    + ShadowToast.shownToastCount() + ShadowDialog.getShownDialogs().size();
            if (!now.equals(last)) {
                last = now;
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        int[] xs = {view.getWidth() * 4 / 5, view.getWidth() * 3 / 5, view.getWidth() * 2 / 5, view.getWidth() / 5};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, xs[3], y, 0));
    }

    private static void layout(View root) {
        android.util.DisplayMetrics dm = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }

    /** The texts of the visible views, in drawing order. */
    static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static boolean mine(Activity owner, Activity activity) {
        return owner == activity || owner != null && owner.getParent() == activity;
    }

    /** Prints the screen's texts (its open dialog's and last toast's too) and writes its PNG. */
    private static void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        layout(decor);
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + activity.getClass().getName());
        for (String text : texts(decor, new ArrayList<>())) {
            System.out.println("  " + text.replace("\n", "\n  "));
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && mine(dialog.getOwnerActivity(), activity)) {
            View top = dialog.getWindow().getDecorView();
            System.out.println("  [dialog]");
            for (String text : texts(top, new ArrayList<>())) {
                System.out.println("    " + text.replace("\n", "\n    "));
            }
            top.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.AT_MOST));
            top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            canvas.drawColor(0x80000000);
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> target/screens/" + name + ".png");
    }
}
