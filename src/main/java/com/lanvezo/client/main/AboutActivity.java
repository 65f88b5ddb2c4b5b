/*
 * Shows an about screen whose text arrives through a Handler callback. onCreate sets up the layout
 * and a back button that closes the screen, shows the loading dialog, then passes the ABOUT id and
 * the handler to ContractModel.doAbout. Each message reaching the handler goes to onHandleMessage,
 * which closes the dialog and, for ABOUT, copies contractModel.content into the info text view on
 * the UI thread.
 */
package com.lanvezo.client.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import vellelix.code.R;

import com.lanvezo.client.model.ContractModel;

public class AboutActivity extends BaseActivity {
    private final int ABOUT = 1;

    private Handler m_hMsgHandle = null;
    private ContractModel contractModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setTitle("关于");
        showTopLeftBtn(true);

        setTopLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        contractModel = new ContractModel();
        // Created without a Looper argument, so it uses the looper of the thread running onCreate,
        // the main thread; peekData hands over the message's Bundle, or null if none was set,
        // without creating one.
        m_hMsgHandle = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return onHandleMessage(msg.what, msg.peekData());
            }
        });


        showProgressDlg();
        contractModel.doAbout(ABOUT, m_hMsgHandle);

    }

    public boolean onHandleMessage(int MSG_ID, Bundle bundle) {
        // Runs before the switch, so a message with any id ends the wait.
        removeProgressDlg();
        switch (MSG_ID)
        {
            case ABOUT:
            {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView txt = (TextView) findViewById(R.id.ID_TXT_INFO);
                            txt.setText(contractModel.content);
                        }
                    });
                } catch (Exception e) {
                }
                break;
            }
            default:
                break;
        }

        // Returning false leaves the message unconsumed, so the Handler's own handleMessage still
        // runs after this callback.
        return false;
    }
}
