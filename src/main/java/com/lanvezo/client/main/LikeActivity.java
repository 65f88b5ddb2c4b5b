/*
 * Shows a refreshable list of recommended apps and opens an app's URL in a viewer when its row is
 * tapped. onCreate builds the list and a Handler, then asks AppModel to load with ACT_LOAD. The
 * result comes back as a message that onHandleMessage receives. It copies the model's list into
 * appList, which ListAdapter reads to draw each row. A pull-to-refresh through onRefreshOrMore
 * repeats the same load and message path.
 */
package com.lanvezo.client.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import vellelix.code.R;

import com.lanvezo.client.data.RecomApp;
import com.lanvezo.client.model.AppModel;
import com.lanvezo.client.view.CustomListView;
import com.lanvezo.client.view.DelayedImageView;

import java.util.ArrayList;
import java.util.List;

public class LikeActivity extends BaseActivity implements CustomListView.CustomListViewListener {

    private AppModel appModel;
    /**
     * Message id passed to AppModel.doLoad and matched in onHandleMessage to recognise the load
     * result.
     */
    public static final int ACT_LOAD = 1;
    /**
     * Rows shown by ListAdapter. It is replaced only when a load returns a non-empty list.
     */
    public List<RecomApp> appList;
    private CustomListView listView;
    private ListAdapter listAdapter;
    private Handler m_hMsgHandle = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like_view);
        setTitle("您喜欢的");
        showTopLeftBtn(true);
        setTopLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        appModel = new AppModel();
        appList = new ArrayList<RecomApp>();
        listAdapter = new ListAdapter();
        // Forwards each message's what and its Bundle (peekData, which can be null) to
        // onHandleMessage. Returning false lets the Handler's own handleMessage run afterwards.
        m_hMsgHandle = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return onHandleMessage(msg.what, msg.peekData());
            }
        });

        listView = (CustomListView) findViewById(R.id.listview);
        listView.setAdapter(listAdapter);
        listView.setSelector(R.drawable.video_list_item2);
        listView.setListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the list's header
                RecomApp recom = appList.get(position - 1);
                Uri uri = Uri.parse(recom.appUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        showProgressDlg();
        appModel.doLoad(ACT_LOAD, m_hMsgHandle);
    }

    public boolean onHandleMessage(int MSG_ID, Bundle data) {
        // Runs for every message id, so the dialog shown before each doLoad is always dismissed.
        removeProgressDlg();
        switch (MSG_ID) {
            case ACT_LOAD:
                try {
                    // On a null or empty result the old rows stay on screen and only the refresh
                    // indicator is stopped.
                    if (appModel.appList == null || appModel.appList.size() == 0) {
                        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        listView.doneRefresh();
                        break;
                    }
                    appList.clear();
                    appList.addAll(appModel.appList);
                    listAdapter.notifyDataSetChanged();
                    // Clears the model's list after copying it, so the rows now live only in
                    // appList. The model's list is empty again before the next load.
                    appModel.appList.clear();
                    listView.doneRefresh();
                } catch (Exception e) {
                }
                break;
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public boolean onRefreshOrMore(CustomListView dynamicListView, boolean isRefresh) {
        // Only a refresh reloads, because canLoadMore returns false and so "more" requests do
        // nothing.
        if (isRefresh) {
            showProgressDlg();
            appModel.doLoad(ACT_LOAD, m_hMsgHandle);
        }
        return false;
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the RecomApp. Callers needing the app read appList
            // directly, as the click listener does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder vh;
            // Inflates and caches the row's views only for new rows. Recycled rows reuse their
            // ViewHolder from the tag, so no further findViewById calls are needed.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_video, null);
                vh = new ViewHolder();
                vh.img = (DelayedImageView) view.findViewById(R.id.ID_IMG);
                vh.title = (TextView) view.findViewById(R.id.ID_TXT_TITLE);
                vh.time = (TextView) view.findViewById(R.id.ID_TXT_TIME);
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }

            RecomApp recom = appList.get(position);
            // A null entry leaves a recycled row showing the previous app's image and text.
            if (recom != null) {
                vh.img.setEnabled(false);
                vh.img.setImageURI(Uri.parse(recom.appImg));
                vh.img.setEnabled(true);
                vh.title.setText(recom.appName);
                vh.time.setText(recom.appDesc);
            }
            return view;
        }
    }

    /**
     * Holds one row's image, title and description views, stored as the row view's tag.
     */
    private class ViewHolder {
        DelayedImageView img;
        TextView title;
        TextView time;
    }
}
