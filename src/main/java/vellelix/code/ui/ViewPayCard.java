/*
 * Lets the user pay with a phone recharge card for a price chosen on an earlier screen. onCreate
 * wires the buttons and two text watchers, keeps Reset and OK disabled, and calls showCardInfo
 * with the intent's pay_info bundle and pay_id. showCardInfo picks the price, parses the card-type
 * config into m_arrCards and builds one radio button per entry; onCheckedChanged and dealPay map
 * the checked button back to its entry. dealPay sends message 1028 with card number, password,
 * card type and price, and its reply reaches showOrderResult through onHandleMessage.
 */
package vellelix.code.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

/**
 * The m_arrCards entries are comma-separated: field 0 is the radio label, field 1 the card_type
 * sent on payment, and field 2 the text on the info button.
 */
public class ViewPayCard extends BroadcastActivity implements View.OnClickListener, 
        RadioGroup.OnCheckedChangeListener
{
    
    // radio按钮ID
    private static final int ID_START = 256;
    // 等待对话框
    private ProgressDialog m_prgrssDlg = null;
    // 卡类型列表
    private String[] m_arrCards = null;
    // 金额ID
    private String m_szPriceId = "";
    // 价格
    private String m_szPrice = "";
    // 卡号修改状态
    private boolean m_bCardEdit = false;
    // 密码号修改状态
    private boolean m_bPwdEdit = false;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_card);
        // 初始化控制
        try{
            findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
            findViewById(R.id.ID_BTN_RESET).setOnClickListener(this);
            findViewById(R.id.ID_BTN_OK).setOnClickListener(this);
            EditText edit_txt = (EditText)findViewById(R.id.ID_EDIT_CARD);
            // On the first keystroke the field's earlier content is thrown away.
            edit_txt.addTextChangedListener(new TextWatcher(){
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count)
                {
                    // 首次输入时只保留新输入的内容
                    if(!m_bCardEdit){
                        m_bCardEdit = true;
                        EditText edit_txt = (EditText)findViewById(R.id.ID_EDIT_CARD);
                        // subSequence(start, start+count) is only the text just typed, so this
                        // replaces everything else once; the flag is set before setText so the
                        // nested onTextChanged call that setText triggers does not repeat this.
                        edit_txt.setText(s.subSequence(start, start+count));
                        edit_txt.setSelection(edit_txt.getText().length());
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after){}
                @Override
                public void afterTextChanged(Editable s) {}
            });
            EditText edit_txt1 = (EditText)findViewById(R.id.ID_EDIT_PWD);
            edit_txt1.addTextChangedListener(new TextWatcher(){
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count)
                {
                    // 首次输入时只保留新输入的内容
                    if(!m_bPwdEdit){
                        // Same one-time replacement as the card field, tracked by its own flag.
                        m_bPwdEdit = true;
                        EditText edit_txt = (EditText)findViewById(R.id.ID_EDIT_PWD);
                        edit_txt.setText(s.subSequence(start, start+count));
                        edit_txt.setSelection(edit_txt.getText().length());
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after){}
                @Override
                public void afterTextChanged(Editable s) {}
            });
            RadioGroup radioGroup = (RadioGroup)findViewById(R.id.ID_RADIOS);
            radioGroup.setOnCheckedChangeListener(this);
            // 卡信息显示前禁用按钮
            findViewById(R.id.ID_BTN_RESET).setEnabled(false);
            // Both buttons are enabled only as the last step of showCardInfo, so they stay
            // disabled if parsing the card info throws.
            findViewById(R.id.ID_BTN_OK).setEnabled(false);
            // pay_id picks which BUNDLE_ITEM_ of pay_info supplies price and priceid; it defaults
            // to 0 when the extra is absent.
            int nPayId = getIntent().getIntExtra("pay_id", 0);
            showCardInfo(getIntent().getBundleExtra("pay_info"), nPayId);
        }catch (Exception e) {}
    }

    /** 订单结果提交返回 */
    private void showOrderResult(Bundle bundle){
        try{
            // success is read as false when the key is missing, so a reply without it shows the
            // failure message.
            boolean bState = bundle.getBoolean("success");
            m_prgrssDlg.dismiss();
            // 构造订单结果对话框
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
            dlgBuilder.setTitle("百视通NBA");
            dlgBuilder.setIcon(R.drawable.icon);
            // Both outcomes share this button, which opens ViewLive and closes this screen.
            dlgBuilder.setPositiveButton("确定", 
                    new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(
                                DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(
                                    ViewPayCard.this, ViewLive.class);
                            startActivity(intent);
                            finish();
                        }});
            // 成功对话框
            if(bState){
                dlgBuilder.setMessage("感谢您购买百视通使用卡，您的支付信息已提交，请在10分钟后查询您的个人信息，确认是否成功购买使用卡！");
            }
            // 失败提示
            else{
                dlgBuilder.setMessage("您所提交的手机充值卡信息有误，无法购买使用卡，请重新提交。");
            }
            AlertDialog pDlg = dlgBuilder.create();
            pDlg.show();
        }catch (Exception e) {}
    }
    
    /** 显示可选取的价位列表 */
    private void showCardInfo(Bundle bundle, int nPayId){
        try{
            Bundle bdItem =
                bundle.getBundle("BUNDLE_ITEM_" + nPayId);
            // price and priceid are kept as received; dealPay sends them unchanged.
            m_szPrice = bdItem.getString("price");
            m_szPriceId = bdItem.getString("priceid");
            // 查询充值卡类型
            String szIntro = "";
            String szType = "";
            RadioGroup radioGroup = 
                (RadioGroup)findViewById(R.id.ID_RADIOS);
            int nIndex = 0;
            // Scans BUNDLE_ITEM_0, 1, ... until a key is missing, stopping at the first item that
            // has item_type 2 and the recharge-card name; if none matches, m_arrCards stays null
            // and the radio loop below throws into the logging catch.
            while(true){
                bdItem = 
                    bundle.getBundle("BUNDLE_ITEM_" + nIndex);
                if(null == bdItem){
                    break;
                }
                int nType = bdItem.getInt("item_type");
                String szName = bdItem.getString("name");
                if(2 == nType && szName.equals("充值卡")){
                    String szCfg = bdItem.getString("config");
                    // Example: price "30" and config "Card xx,T1,Info A" give one entry, "Card
                    // 30,T1,Info A", labelled "Card 30", sending card type "T1" and showing "Info
                    // A".
                    szCfg = szCfg.replace("xx", m_szPrice);
                    m_arrCards = szCfg.split("\\|");
                    szIntro = bdItem.getString("intro");
                    break;
                }
                ++nIndex;
            }
            // 显示一般信息
            TextView txt = (TextView)findViewById(R.id.ID_TXT_INFO);
            txt.setText(szIntro);
            // 显示radio选择信息
            for(nIndex = 0; nIndex < m_arrCards.length; ++nIndex){
                RadioButton radioBtn = new RadioButton(this);
                String[] arrTmp = (m_arrCards[nIndex]).split(",");
                radioBtn.setText(arrTmp[0]);
                // The button ID is the entry index plus ID_START, so subtracting ID_START recovers
                // the index; the third entry gets 258, which maps back to index 2.
                radioBtn.setId(nIndex + ID_START);
                radioGroup.addView(radioBtn);
                if(0 == nIndex)
                    szType = arrTmp[2];
            }
            // Checking the first button selects entry 0 for dealPay; the info button is then set
            // from szType, which holds field 2 of that same entry.
            radioGroup.check(ID_START);
            Button btn = 
                (Button)findViewById(R.id.ID_BTN_INFO);
            btn.setText(szType);
            // 启动输入
            findViewById(R.id.ID_BTN_RESET).setEnabled(true);
            findViewById(R.id.ID_BTN_OK).setEnabled(true);
        }catch (Exception e) {
            Log.i("MY_LOG_INFO", "ViewPayCard.showCardInfo() Exp:" + 
                    e.getMessage());
        }
    }
    
    /** 进行支付动作 */
    private void dealPay(){
        try{
            EditText txtCard = (EditText)findViewById(R.id.ID_EDIT_CARD);
            EditText txtPwd = (EditText)findViewById(R.id.ID_EDIT_PWD);
            String szCard = txtCard.getText().toString();
            String szPwd = txtPwd.getText().toString();
            // 判断是否有误
            if(szCard.length() == 0 || szPwd.length() == 0){
                // Empty card number or password shows a notice, and the throw skips the
                // submission.
                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
                dlgBuilder.setTitle("百视通NBA");
                dlgBuilder.setIcon(R.drawable.icon);
                dlgBuilder.setPositiveButton("确定", 
                        new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which){}});
                dlgBuilder.setMessage("卡号或密码不能为空.");
                AlertDialog pDlg = dlgBuilder.create();
                pDlg.show();
                throw new Exception("card error");
            }
            // 显示正在连网
            m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
            m_prgrssDlg.setIcon(R.drawable.icon);
            m_prgrssDlg.show();
            RadioGroup radioGroup = (RadioGroup)findViewById(R.id.ID_RADIOS);
            // showCardInfo checks the first button, so an entry is normally selected; the offset
            // arithmetic relies on the IDs assigned there.
            int nCardTypeIndex = radioGroup.getCheckedRadioButtonId() - ID_START;
            String[] szTmp = (m_arrCards[nCardTypeIndex]).split(",");
            // 提交信息
            Message msg = 
                m_hMsgHandle.obtainMessage(1028);
            // The reply to message 1028 comes back through onHandleMessage and lands in
            // showOrderResult, which dismisses this progress dialog.
            Bundle bundle = msg.getData();
            bundle.putString("card_type", szTmp[1]);
            bundle.putString("card_no", szCard);
            bundle.putString("card_pwd", szPwd);
            bundle.putString("price_id", m_szPriceId);
            bundle.putString("price", m_szPrice);
            Manager._GetObject().pushData(msg);
        }catch (Exception e) {}
    }
    
    @Override
    public void onClick(View v) {
        try{
            switch(v.getId()){
            case R.id.ID_BTN_RETURN:
                finish();
                break;
            // Clearing does not reset the first-edit flags, so typing after a reset just adds to
            // the empty fields.
            case R.id.ID_BTN_RESET:
                ((EditText)findViewById(R.id.ID_EDIT_CARD)).setText("");
                ((EditText)findViewById(R.id.ID_EDIT_PWD)).setText("");
                break;
            case R.id.ID_BTN_OK:
                dealPay();
                break;
            }
        }catch (Exception e) {}
    }
    
    @Override
    public boolean onHandleMessage(int MSG_ID, Bundle msgData) {
        switch(MSG_ID){
        case 1028:
            showOrderResult(msgData);
            break;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Turns the radio ID back into its m_arrCards index, the same way dealPay does, and shows
        // that entry's field 2 on the info button.
        int nIndex = checkedId - ID_START;
        String[] szTmp = (m_arrCards[nIndex]).split(",");
        Button btn = (Button)findViewById(R.id.ID_BTN_INFO);
        btn.setText(szTmp[2]);
    }
    
}
