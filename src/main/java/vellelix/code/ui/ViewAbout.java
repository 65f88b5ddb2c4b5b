/*
 * Shows an information screen whose text comes from a background request. onCreate hides the text
 * view, opens a cancelable progress dialog and pushes a request message to the Manager singleton.
 * The reply returns through onHandleMessage under the same message id. onProtocol then dismisses
 * the dialog and either shows an error or fills the text view with a centered, bold title followed
 * by the info body. The return button finishes the activity.
 */
package vellelix.code.ui;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

public class ViewAbout extends BroadcastActivity implements View.OnClickListener
{
	/**
	 * Created in onCreate before the request is pushed, so that onProtocol can dismiss it when the
	 * reply arrives.
	 */
	private ProgressDialog m_prgrssDlg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);

		findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);

		// Stays invisible until a successful reply fills it, so an error reply leaves it hidden.
		findViewById(R.id.ID_TXT_INFO).setVisibility(View.INVISIBLE);
		m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
		m_prgrssDlg.setIcon(R.drawable.icon);
		m_prgrssDlg.show();

		// The intent extra "type" picks the request: 1 gives message 1049, and any other value
		// (including the default 2) gives 1050. Both replies are routed to onProtocol.
		Message msg = m_hMsgHandle.obtainMessage(1 == getIntent().getIntExtra("type", 2) ? 1049 : 1050);
		Manager._GetObject().pushData(msg);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.ID_BTN_RETURN: finish(); break;
		}
	}

	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData) 
	{
		switch(MSG_ID)
		{
		case 1049:
		case 1050:		onProtocol(msgData);break;
		}

		return false;
	}

	private void onProtocol(Bundle bundle)
	{
		try
		{
			int nState = bundle.getInt("state", 0);

			m_prgrssDlg.dismiss();

			// State 1 shows the network error dialog and state 7 shows the reply's err_msg. Each
			// then throws only to skip the rendering below, and the catch just logs the exception.
			if(1 == nState)
			{
				showNetworkErr(this, true);
				throw new Exception("error");
			}
			else if(7 == nState)
			{
				showMsgDialog(bundle.getString("err_msg"), this, true);
				throw new Exception("error");
			}

			TextView txt = (TextView)findViewById(R.id.ID_TXT_INFO);
			txt.setVisibility(TextView.VISIBLE);

			String TITLE = bundle.getString("title");

			SpannableStringBuilder szBuf = new SpannableStringBuilder();
			szBuf.append(TITLE); szBuf.append("\n");
			szBuf.append(bundle.getString("info"));
			// All three spans cover only [0, TITLE.length()), so the info text after the newline
			// keeps the default style. For example, a 5-character title styles indices 0 to 4.
			szBuf.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, TITLE.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 居中显示
			// The second argument true makes 20 a size in density-independent pixels rather than
			// raw pixels.
			szBuf.setSpan(new AbsoluteSizeSpan(20, true), 0, TITLE.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);				// 绝对值字体大小
			szBuf.setSpan(new StyleSpan(Typeface.BOLD), 0, TITLE.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);				// 粗体

			txt.setText(szBuf);
		}
		catch (Exception e) {
			Log.i("MY_LOG_INFO", "ViewRegiste.onProtocol() Exp:" + e.getMessage());
		}
	}
}
