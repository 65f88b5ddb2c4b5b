/*
 * Fetches and shows help text. onCreate hides the text view, shows a progress dialog and pushes
 * request 1049 to Manager. The reply reaches onProtocol through onHandleMessage, which dismisses
 * the dialog and then either reports an error or fills the text view with a styled title followed
 * by the info body.
 */
package vellelix.code.ui;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import vellelix.code.R;
import vellelix.code.kernel.Manager;

public class ViewHelp extends BroadcastActivity implements View.OnClickListener
{
	private ProgressDialog m_prgrssDlg = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.help);
	    
	    findViewById(R.id.ID_BTN_RETURN).setOnClickListener(this);
	    // Stays hidden until onProtocol has content, so an error reply leaves it hidden.
	    findViewById(R.id.ID_TXT_INFO).setVisibility(View.INVISIBLE);
	    
	    m_prgrssDlg = ProgressDialog.show(this, "百视通NBA", "正在连网...", true, true);
	    m_prgrssDlg.setIcon(R.drawable.icon);
	    m_prgrssDlg.show();
	    
	    // help text request
	    Message msg = m_hMsgHandle.obtainMessage(1049);
	    Manager._GetObject().pushData(msg);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.ID_BTN_RETURN:
			finish();
			break;
		}
	}
	
	@Override
	public boolean onHandleMessage(int MSG_ID, Bundle msgData)
	{
		switch(MSG_ID)
		{
		case 1049: 
			onProtocol(msgData);
		break;
		}
		return false;
	}
	
	private void onProtocol(Bundle bundle)
	{
		try
		{
			// A state of 0, which is also the value when absent, counts as success.
			int nState = bundle.getInt("state", 0);

			m_prgrssDlg.dismiss();
			// 1: network error, 7: service error
			if(1 == nState)
    	   	{
    	   		showNetworkErr(this, true);
    	   		// The throw skips rendering, and the catch only logs it.
    	   		throw new Exception("error");
    	   	}
    	   	else if(7 == nState)
    		{
    		   	showMsgDialog(bundle.getString("err_msg"), this, true);
    		   	throw new Exception("error");
    		}

			TextView txt = (TextView)findViewById(R.id.ID_TXT_INFO);
			txt.setVisibility(View.VISIBLE);
			// A missing "title" throws before setText and is only logged.
			String TITLE = bundle.getString("title");
			
			// The text is title, a newline, then info; all three spans cover only [0, title
			// length), so a 4-character title gets centring, 20dp size and bold on characters 0 to
			// 3, while the newline and body keep the view's default style.
			SpannableStringBuilder szBuf = new SpannableStringBuilder();
			szBuf.append(TITLE);
			szBuf.append("\n");
			szBuf.append(bundle.getString("info"));
			
			szBuf.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, TITLE.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The true argument makes 20 a density-independent size rather than pixels.
			szBuf.setSpan(new AbsoluteSizeSpan(20, true), 0, TITLE.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			szBuf.setSpan(new StyleSpan(Typeface.BOLD), 0, TITLE.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setText(szBuf);
		}
		catch(Exception exp)
		{
			Log.i("MY_LOG_INFO", "ViewRegiste.onProtocol() Exp:" + exp.getMessage());
		}
	}
	
}
