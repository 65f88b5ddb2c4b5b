/*
 * Base screen that the app's activities extend, adding a custom top bar and managed progress
 * dialogs. onCreate removes the system title bar, sets the window format and registers the
 * activity with MainApplication, and onDestroy unregisters it. The top-bar helpers look up fixed
 * view ids, so a subclass must call setContentView with a layout containing those ids before using
 * them. The show methods store a message in progressTitle and then call showDialog, which builds
 * the dialog in onCreateDialog from that message; the remove methods discard it so the next show
 * builds it again.
 */
package com.lanvezo.client.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import vellelix.code.R;

import com.baidu.mobstat.StatActivity;
import com.lanvezo.client.util.Logger;

public class BaseActivity extends StatActivity {
    /**
     * Ids for the two managed dialogs; each show call must be paired with the remove call for the
     * same id.
     */
    private static final int DIALOG_PROGRESS = 1221;
    private static final int DIALOG_UPGRADE_PROCESS = 2332;

    /**
     * Holds whichever of the two dialogs was built last, which is the one setUpgradeProgress
     * changes.
     */
    private ProgressDialog _waitingDialog;
    private String TAG = "BaseActivity";
    /**
     * Read only in onCreateDialog; null or empty selects the default message.
     */
    private String progressTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before any content is set, which is why it comes before super.onCreate and
        // before subclasses call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        MainApplication.getInstance().addComponent(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // If the current layout has no top_title view, tv is null and setText throws.
        TextView tv = (TextView) findViewById(R.id.top_title);
        tv.setText(title);
    }

    /**
     * 设置banner样式
     */
    public void setTopbg(int rid) {
        View v = findViewById(R.id.top_bg);
        v.setBackgroundResource(rid);
    }

    /**
     * 显示或隐藏左侧按钮
     */
    public void showTopLeftBtn(boolean show) {
        Button btn = (Button) findViewById(R.id.top_leftbtn);
        // GONE also removes the button's space from the layout, unlike INVISIBLE.
        if (show)
            btn.setVisibility(View.VISIBLE);
        else
            btn.setVisibility(View.GONE);
    }

    /**
     * 显示或隐藏右侧按钮
     */
    public void showTopRightBtn(boolean show) {
        Button btn = (Button) findViewById(R.id.top_rightbtn);
        if (show)
            btn.setVisibility(View.VISIBLE);
        else
            btn.setVisibility(View.GONE);
    }


    /**
     * 设置左侧按钮文字
     */
    public void setTopLeftBtnText(String text) {
        Button btn = (Button) findViewById(R.id.top_leftbtn);
        btn.setText(text);
    }

    /**
     * 设置右侧按钮文字
     */
    public void setTopRightBtnText(String text) {
        Button btn = (Button) findViewById(R.id.top_rightbtn);
        btn.setText(text);
    }


    public void setTopLeftBtnListener(View.OnClickListener l) {
        Button btn = (Button) findViewById(R.id.top_leftbtn);
        btn.setOnClickListener(l);
    }


    public void setTopRightBtnListener(View.OnClickListener l) {
        Button btn = (Button) findViewById(R.id.top_rightbtn);
        btn.setOnClickListener(l);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainApplication.getInstance().deleteComponent(this);
    }

    // 创建进度对话框
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_PROGRESS:
                // Only called when the id has no cached dialog, that is, on the first show or
                // after removeDialog; otherwise the cached dialog is shown again with its old
                // message.
                _waitingDialog = new ProgressDialog(this);
                if (progressTitle == null || progressTitle.length() == 0) {
                    _waitingDialog.setMessage("载入中...");
                } else {
                    _waitingDialog.setMessage(progressTitle);
                }
                _waitingDialog.setIndeterminate(true);
                // Back can cancel the loading dialog, and the listener dismisses it.
                _waitingDialog.setCancelable(true);
                _waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog = _waitingDialog;
                break;

            case DIALOG_UPGRADE_PROCESS:
                _waitingDialog = new ProgressDialog(this);
                if (progressTitle == null || progressTitle.length() == 0) {
                    _waitingDialog.setMessage("下载中");
                } else {
                    _waitingDialog.setMessage(progressTitle);
                }
                _waitingDialog.setIndeterminate(true);
                // The download dialog cannot be cancelled with back; only removeUpgradeProcessDlg
                // closes it.
                _waitingDialog.setCancelable(false);
                _waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog = _waitingDialog;
                break;
            default:
                break;
        }
        return dialog;
    }

    public void showProgressDlg(String title) {
        Logger.debug(TAG, "showProgressDlg " + title);
        // Set before showDialog so that onCreateDialog reads it; if the dialog was shown and never
        // removed, the new title is not used, because onCreateDialog is not called again.
        progressTitle = title;
        showDialog(DIALOG_PROGRESS);
    }


    public void showProgressDlg() {
        Logger.debug(TAG, "showProgressDlg");
        progressTitle = "";
        showDialog(DIALOG_PROGRESS);
    }

    public void removeProgressDlg() {
        Logger.debug(TAG, "removeProgressDlg");
        // removeDialog drops the cached dialog, so the next show rebuilds it and picks up a fresh
        // title.
        progressTitle = "";
        removeDialog(DIALOG_PROGRESS);
    }

    public void showUpgradeProcessDlg() {
        Logger.debug(TAG, "showUpgradeDlg");
        progressTitle = "";
        showDialog(DIALOG_UPGRADE_PROCESS);
    }

    public void removeUpgradeProcessDlg() {
        Logger.debug(TAG, "removeUpgradeDlg");
        progressTitle = "";
        removeDialog(DIALOG_UPGRADE_PROCESS);
    }

    public void setUpgradeProgress(String progress) {
        // Changes the message of the dialog now on screen, for example showUpgradeProcessDlg()
        // followed by setUpgradeProgress("50%") replaces "下载中" with "50%"; it does nothing until a
        // dialog has been built.
        if (_waitingDialog != null) {
            _waitingDialog.setMessage(progress);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back always finishes the activity and consumes the event; any other key returns false
        // and is passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ret = true;
        }
        return ret;
    }


    public void KeyBoardCancel() {
        // peekDecorView returns null while no window decor exists, in which case the keyboard is
        // left alone.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
