package com.lanvezo.client.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomListViewTest {
    private final List<Boolean> requests = new ArrayList<>();
    private boolean more = true;

    @Test
    public void rowsFollowOneHeaderAndPullOrEndAskForRefreshOrMore() {
        CustomListView list = new CustomListView(RuntimeEnvironment.getApplication(), null);
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        list.setListener(new CustomListView.CustomListViewListener() {
            public boolean onRefreshOrMore(CustomListView v, boolean isRefresh) {
                requests.add(isRefresh);
                return false;
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
            }

            public boolean canLoadMore() {
                return more;
            }
        });
        assertEquals("a", list.getItemAtPosition(1));

        // all rows fit: the end is reached at once, and more is asked for once until doneMore
        layout(list);
        layout(list);
        assertEquals(List.of(false), requests);
        list.doneMore();
        more = false;
        layout(list);
        assertEquals(List.of(false), requests);

        int bar = list.getResources().getDimensionPixelSize(vellelix.code.R.dimen.updatebar_height);
        touch(list, MotionEvent.ACTION_DOWN, 5);
        touch(list, MotionEvent.ACTION_MOVE, 5 + bar);
        touch(list, MotionEvent.ACTION_UP, 5 + bar);
        assertEquals("a short pull does nothing", List.of(false), requests);
        touch(list, MotionEvent.ACTION_DOWN, 5);
        touch(list, MotionEvent.ACTION_MOVE, 5 + 3 * bar);
        touch(list, MotionEvent.ACTION_UP, 5 + 3 * bar);
        assertEquals(List.of(false, true), requests);
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private static void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }
}
