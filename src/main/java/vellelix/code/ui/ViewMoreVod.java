/*
 * Shows a paged list of on-demand video rows built from message replies, and fetches each row's
 * thumbnail one at a time. onCreate sends a request with the intent's context_id. onHandleMessage
 * sends list replies to showVodList and image replies to showImg. Those two methods share
 * m_nImgLoadIndex as the scan position, so only one image request is out at a time and each reply
 * starts the next. onItemChanged draws rows by their "type" value. onItemClick either asks for the
 * next page or opens the player with the row's vod_uri.
 */
package vellelix.code.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

import com.lanvezo.player.Player4Activity;

import java.io.ByteArrayInputStream;

/**
 * Serves as the list's row renderer through IAdapterList (onItemChanged) and as the click listener
 * for the return button and for list rows.
 */
public class ViewMoreVod extends BroadcastActivity implements View.OnClickListener, 
        IAdapterList, AdapterView.OnItemClickListener
{
    
    // 获取分页数据 ID
    private static final int ID_GET_MORE = 16;
    // 等待对话框
    private ProgressDialog m_prgrssDlg = null;
    // 图片加载索引
    private int m_nImgLoadIndex = 0;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_more);
        // 设置列表
        ListView listView = (ListView) findViewById(R.id.ID_LIST);
        // The adapter gets this activity so it can call back onItemChanged for each row; it holds
        // the item bundles that every later method reads and changes.
        AdapterList adapter_list = new AdapterList(this);
        listView.setAdapter(adapter_list);
        listView.setOnItemClickListener(this);
        listView.setSelector(R.drawable.vod_body_focused);
        // 显示正在连网
        m_prgrssDlg = ProgressDialog.show(
                this, "百视通NBA", "正在连网...", true, true);
        m_prgrssDlg.setIcon(R.drawable.icon);
        m_prgrssDlg.show();
        // 设置返回按钮
        findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
        // 加载数据
        try{
            // The request goes out as message 1009 with context_id; the reply comes back through
            // onHandleMessage under the same ID and lands in showVodList.
            Message msg = m_hMsgHandle.obtainMessage(1009);
            Bundle bundle = msg.getData();
            bundle.putString("context_id", 
                    getIntent().getStringExtra("context_id"));
            Manager._GetObject().pushData(msg);
        }catch (Exception e) {}
    }
    
    /** 显示点播列表 */
    private void showVodList(Bundle bundle){
        // The network-error branch throws on purpose so all list and image work is skipped and
        // only a log line is written.
        try{
            // 处理连网错误
            if(1 == bundle.getInt("state", 0)){
                m_prgrssDlg.dismiss();
                showNetworkErr();
                throw new Exception("netwrok error");
            }
            String szImgUri = "";
            String szNextUri = bundle.getString("next_page");
            boolean bNeedLoad = false;
            // 删除上一个项
            ListView listView = (ListView)findViewById(R.id.ID_LIST);
            AdapterList adapter_list = (AdapterList) listView.getAdapter();
            int nIndex = 0;
            // On a later page the last row is the "more" placeholder whose click asked for this
            // page, so it is removed, and item reading starts at BUNDLE_ITEM_1 instead of
            // BUNDLE_ITEM_0.
            if(adapter_list.getCount() > 0){
                // An index at or past the end means the image chain had already finished; stepping
                // it back one and setting bNeedLoad restarts the chain at the first appended row.
                // Example: 10 rows with the placeholder, index 10, becomes 9, which after removal
                // is the first new item. Otherwise a request is still pending and showImg carries
                // the walk on.
                if(m_nImgLoadIndex >= adapter_list.getCount()){
                    m_nImgLoadIndex--;
                    bNeedLoad = true;
                }
                adapter_list.removeItem(adapter_list.getCount() - 1);
                nIndex = 1;
            }else{
                // First page: image scanning starts at row 0.
                m_nImgLoadIndex = 0;
                bNeedLoad = true;
            }
            // 显示点播列表
            Bundle itemBundle = null;
            // Items are read as BUNDLE_ITEM_n with consecutive n until the first missing key, so a
            // gap in numbering ends the page.
            while(true){
                itemBundle = 
                    bundle.getBundle("BUNDLE_ITEM_" + nIndex);
                if(null == itemBundle){
                    break;
                }
                adapter_list.addItem(itemBundle);
                ++nIndex;
            }
            // 添加下一页
            if(szNextUri.length() != 0){
                // A synthetic type-3 row carries next_uri; onItemChanged draws it as the "more"
                // view and onItemClick sends its URI with the next-page request.
                itemBundle = new Bundle();
                itemBundle.putInt("type", 3);
                itemBundle.putString("next_uri", szNextUri);
                adapter_list.addItem(itemBundle);
            }
            adapter_list.notifyDataSetChanged();
            // 组装图片uri
            while(m_nImgLoadIndex < adapter_list.getCount() && bNeedLoad){
                // Scans forward to the first type-2 row, the only kind that carries img_uri; title
                // rows and the placeholder are skipped, and the index is left on the row found so
                // it can serve as load_id.
                itemBundle = (Bundle)adapter_list.getItem(m_nImgLoadIndex);
                if(2 == itemBundle.getInt("type", 0) && 
                        0 == szImgUri.length() && bNeedLoad){
                    szImgUri = itemBundle.getString("img_uri");
                    break;
                }
                ++m_nImgLoadIndex;
            }
            // 加载图片
            if(szImgUri.length() != 0){
                // Only this one image request is sent; showImg sends the next when the reply
                // arrives, so thumbnails load one after another in list order.
                Message msg = 
                    m_hMsgHandle.obtainMessage(1007);
                bundle = msg.getData();
                bundle.putString("uri", szImgUri);
                bundle.putInt("load_id", m_nImgLoadIndex);
                Manager._GetObject().pushData(msg);
            }
            // 隐藏等待框
            m_prgrssDlg.dismiss();
        }catch (Exception e) {
            Log.i("MY_LOG_INFO", "ViewMoreVod.showVodList() Exp:" + 
                    e.getMessage());
        }
    }
    
    /** 显示图片 */
    private void showImg(Bundle bundle){
        try{
            ListView listView = (ListView)findViewById(R.id.ID_LIST);
            AdapterList adapterList = (AdapterList) listView.getAdapter();
            String szUri = bundle.getString("uri");
            int NOW_INDEX = bundle.getInt("load_id");
            // 图片加载索引与此次不同则什么也不做
            if(NOW_INDEX != m_nImgLoadIndex){
                throw new Exception("index error");
            }
            // 加载此列表项的图片
            Bundle itemBundle = (Bundle) adapterList.getItem(m_nImgLoadIndex);
            // The URI check makes sure the row at this index is still the one requested; on a
            // mismatch the bytes are dropped, but the scan still moves on.
            if(szUri.equals(itemBundle.getString("img_uri"))){
                // 取得图片数据，置入项中
                itemBundle.putByteArray("img_draw", 
                        bundle.getByteArray("img_draw"));
                adapterList.notifyDataSetChanged();
            }
            // 查询本次需要加载的图片
            ++m_nImgLoadIndex;
            // An empty string here means no further type-2 row was found, which ends the chain
            // with m_nImgLoadIndex equal to getCount(); showVodList checks for that case to
            // restart loading after the next page.
            szUri = "";
            while(m_nImgLoadIndex < adapterList.getCount()){
                itemBundle = (Bundle)adapterList.getItem(m_nImgLoadIndex);
                if(2 == itemBundle.getInt("type", 0)){
                    szUri = itemBundle.getString("img_uri");
                    break;
                }
                ++m_nImgLoadIndex;
            }
            // 加载图片
            if(szUri.length() != 0){
                Message msg = 
                    m_hMsgHandle.obtainMessage(1007);
                itemBundle = msg.getData();
                itemBundle.putString("uri", szUri);
                itemBundle.putInt("load_id", m_nImgLoadIndex);
                Manager._GetObject().pushData(msg);
            }
        }catch (Exception e) {
            Log.i("MY_LOG_INFO", "ViewMoreVod.showImg() Exp:" + 
                    e.getMessage());
        }
    }
    
    /** 接收消息处理 */
    @Override
    public boolean onHandleMessage(int MSG_ID, Bundle msgData)
    {
        // 1009 is the reply to onCreate's request and 1011 the reply to a next-page request; both
        // go to showVodList, which appends whenever the list is not empty.
        switch(MSG_ID){
        // 显示图片
        case 1007:
            showImg(msgData);
            break;
        // 显示列表
        case 1009:
        case 1011:
            showVodList(msgData);
            break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.ID_BTN_RETURN:
            finish();
            break;
        }
    }

    /** 刷新列表项数据 */
    @Override
    public View onItemChanged(int position, View convertView, ViewGroup parent)
    {
        ListView listView = (ListView)findViewById(R.id.ID_LIST);
        AdapterList adapterList = (AdapterList) listView.getAdapter();
        Bundle bundle = (Bundle) adapterList.getItem(position);
        LayoutInflater inflater = LayoutInflater.from(this);
        // A fresh view is inflated on every call and the incoming convertView is not reused; a
        // type that matches no case returns convertView unchanged.
        int nType = bundle.getInt("type");
        switch(nType){
        // 标题
        case 1:
            convertView = 
                inflater.inflate(R.layout.item_vod_more_title, parent, false);
            TextView txt = (TextView)convertView.findViewById(R.id.ID_TXT_TITLE);
            txt.setText(bundle.getString("name"));
            break;
        // 内容
        case 2:
            convertView = 
                inflater.inflate(R.layout.item_vod_context, parent, false);
            txt = (TextView)convertView.findViewById(R.id.ID_TXT_TITLE);
            txt.setText(bundle.getString("name"));
            TextView txt1 = (TextView)convertView.findViewById(R.id.ID_TXT_TIME);
            txt1.setText("发布时间:" + bundle.getString("time"));
            TextView txt2 = (TextView)convertView.findViewById(R.id.ID_TXT_LONG);
            txt2.setText("时长:" + bundle.getString("t_len"));
            // These bytes are the ones showImg stored; until they arrive, the image view stays as
            // inflated.
            byte[] buf = bundle.getByteArray("img_draw");
            if(null != buf && buf.length > 0){
                Drawable myDraw =
                    Drawable.createFromStream(new ByteArrayInputStream(buf), "src");
                ImageView img = 
                    (ImageView)convertView.findViewById(R.id.ID_IMG_HEAD);
                img.setBackgroundDrawable(myDraw);
            }
            break;
        // 下一页
        case 3:
            // The "more" row is a bare View given the ID ID_GET_MORE; onItemClick recognises it by
            // that view ID, not by the bundle's type.
            convertView = new View(this);
            convertView.setId(ID_GET_MORE);
            convertView.setBackgroundResource(R.drawable.more_list);
            break;
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        try{
            ListView listView = (ListView)findViewById(R.id.ID_LIST);
            AdapterList adapterList = (AdapterList) listView.getAdapter();
            Bundle itemBundle = (Bundle) adapterList.getItem(arg2);
            // 查看更多
            if(ID_GET_MORE == arg1.getId()){
                // 显示正在连网
                m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true,
                        true);
                m_prgrssDlg.setIcon(R.drawable.icon);
                m_prgrssDlg.show();
                // 加载下一页数据
                Message msg = m_hMsgHandle.obtainMessage(1011);
                Bundle bundle = msg.getData();
                // next_uri comes from the placeholder bundle; the reply arrives as 1011, and
                // showVodList replaces the placeholder with the new rows.
                bundle.putString("uri", itemBundle.getString("next_uri"));
                Manager._GetObject().pushData(msg);
            }
            // 点播播放
            else{
                // Rows without vod_uri, such as titles, give null here, so length() throws and the
                // click ends quietly in the catch.
                String szUri = itemBundle.getString("vod_uri");
                if(szUri.length() > 0){
                    Intent myIntent = new Intent(this, Player4Activity.class);
                    myIntent.putExtra("title", "");
                    myIntent.putExtra("url", szUri);
                    startActivity(myIntent);
                }
            }
        }catch (Exception e) {}
    }
    
}
