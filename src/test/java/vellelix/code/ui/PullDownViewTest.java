/*
 * A test lays out a PullDownView holding a three-row ListView at 480x800 inside a real Activity.
 * It feeds in one gesture: a press at y 100, then moves down. title draws the view before reading
 * the bar's text, so it sees what drawing updated. The test then ends the arrow animation by hand
 * and checks the arrow's drawable and colour.
 */
package vellelix.code.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vellelix.code.R;

/** The pull-to-update bar over a list at its top: a drag down opens it, and its text and arrow follow how far. */
@RunWith(RobolectricTestRunner.class)
public class PullDownViewTest {

    /**
     * Each move shares the press's down time, so the view treats it as the same gesture at x 100.
     * obtain draws from a pool, hence the recycle.
     */
    private static void drag(PullDownView view, long down, float y) {
        MotionEvent move = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y, 0);
        view.dispatchTouchEvent(move);
        move.recycle();
    }

    private static String title(PullDownView view) {
        // The bitmap matches the 480x800 layout. Drawing first lets any text set during drawing
        // show up before it is read.
        view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        return ((TextView) view.findViewById(R.id.tv_update_text)).getText().toString();
    }

    @Test
    public void aDragDownOpensTheBarAndPastItsHeightAsksForRelease() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        PullDownView view = new PullDownView(screen);
        ListView list = new ListView(screen);
        list.setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        view.addView(list);
        screen.setContentView(view);
        // Measured and laid out by hand, so the bar and list have sizes before any touch arrives.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);

        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0);
        view.dispatchTouchEvent(press);
        press.recycle();
        // Drags of 30 and 60 px below the press leave the bar on the pull text.
        drag(view, down, 130);
        drag(view, down, 160);
        assertEquals("下拉可以刷新", title(view));

        // A drag of 200 px below the press switches the bar to the release text.
        drag(view, down, 300);
        assertEquals("松开即可刷新", title(view));
        ImageView arrow = view.findViewById(R.id.arrow_pic);
        // Calls the end of the arrow animation directly with no animation object. The arrow must
        // keep a GradientDrawable of opaque colour 0xFF2E8B57.
        view.onAnimationEnd(null);
        assertNotNull("the arrow keeps an image", arrow.getDrawable());
        assertEquals(0xFF2E8B57, ((GradientDrawable) arrow.getDrawable()).getColor().getDefaultColor());
    }
}
