/*
 * Base for the client's home screens: each instance registers with MainApplication and listens for
 * the app-wide BROADCAST_MSG, finishing itself when a message carries MSG_TYPE 1001, so exitApp
 * sending that message (after a confirmation dialog when bTip is true) closes every such screen.
 * onCreate also records the screen size and creates a Handler whose messages go to the abstract
 * onHandleMessage. The rest are dialog helpers and Drawable-to-Bitmap, scaling and rounded-corner
 * utilities.
 */
package vellelix.code.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;

import vellelix.code.R;

import com.baidu.mobstat.StatActivity;
import com.lanvezo.client.main.MainApplication;

// 所有首页基类
public abstract class BroadcastActivity extends StatActivity
{
	// 常量定义
	
	public static final String BROADCAST_MSG = "NBA_A_BESTV.vellelix.code.SQ.BROADCAST_MESSAGE";
	
	// 全局变量
	
	private static int s_nObjCount = 0;										// 使用该类的对象个数
	/**
	 * Created in onCreate and unregistered in onDestroy, so each instance holds exactly one
	 * registration for its lifetime.
	 */
	private BroadcastReceiver m_hBroadcastRcv = null;						// 广播回调
	/**
	 * Built on the thread running onCreate, the main thread, so its messages are handled there.
	 */
	protected Handler m_hMsgHandle = null;									// 消息处理句柄对象
	
	// 对象变量定义
	
	protected int SCREEN_W = 0;							// 屏幕宽度
	protected int SCREEN_H = 0;							// 屏幕高度

	// 覆盖Activity函数

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// One registry with the client's screens (BaseActivity): the process ends after its last screen
		MainApplication.getInstance().addComponent(this);
		super.onCreate(savedInstanceState);
		
		// 注册广播消息接收
		m_hBroadcastRcv = new BroadcastReceiver() 
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				onRcvBroadcastMsg(context, intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_MSG);
		registerReceiver(m_hBroadcastRcv, filter);
		
		// 获取屏幕分辨率
		Display display = this.getWindowManager().getDefaultDisplay();
		SCREEN_W = display.getWidth();
		SCREEN_H = display.getHeight();
		
		// 消息处理句柄对象
		Handler.Callback hCallback = new Handler.Callback(){
			public boolean handleMessage(Message msg){
				// The message id and its data Bundle, which peekData leaves null when none was
				// attached, go to the subclass; its return value tells the Handler whether the
				// message was consumed.
				return onHandleMessage(msg.what, msg.peekData());
			}};
		m_hMsgHandle = new Handler(hCallback);
		
		s_nObjCount++;
		Log.i("MY_LOG_INFO", "BroadcastActivity.onCreate(): " + this);
	}
	
	// 函数：统一处理广播消息
	protected void onRcvBroadcastMsg(Context context, Intent intent)
	{
		// A missing MSG_TYPE reads as 0 and, like any id other than 1001, is ignored.
		int nMsgId = intent.getIntExtra("MSG_TYPE", 0);
		switch(nMsgId)
		{
			case 1001:
			{
				// 退出应用的广播消息
				try
				{
					finish();
				}
				catch(Exception e)
				{
					Log.i("MY_LOG_INFO", "BroadcastActivity.onRcvBroadcastMsg() Exp:" + e.getMessage());
				}
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// 注销广播消息接收
		unregisterReceiver(m_hBroadcastRcv);
		
		Log.i("MY_LOG_INFO", "BroadcastActivity.onDestroy():" + this);
		// Removes this screen from the MainApplication registry it joined in onCreate.
		MainApplication.getInstance().deleteComponent(this);
	}
	
	// 函数定义
	
	// 函数：退出应用
	// 输入: bTip: 是否提示
	protected void exitApp(boolean bTip)
	{
		if(bTip)
		{
			// 退出应用提示
			DialogInterface.OnClickListener hClick = new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					switch(which)
					{
						// Only the confirm button broadcasts; the cancel button shares this
						// listener, matches no case, and just closes the dialog.
						case DialogInterface.BUTTON1:
						{
							// 退出应用广播
							Intent intent = new Intent(BROADCAST_MSG);
							intent.putExtra("MSG_TYPE", 1001);
							// The broadcast reaches this screen too, so it finishes along with
							// every other registered screen.
							sendBroadcast(intent);
							break;
						}
					}
				}
			};
			
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			AlertDialog msgDlg = dlgBuilder.create();			// 消息提示框
			msgDlg.setTitle("星辰NBA");
			msgDlg.setIcon(R.drawable.icon);
			msgDlg.setMessage("您确认要退出程序吗？");
			msgDlg.setButton(DialogInterface.BUTTON1, "确定", hClick);
			msgDlg.setButton(DialogInterface.BUTTON2, "取消", hClick);
			msgDlg.show();
		}
		else
		{
			// 退出应用广播
			Intent intent = new Intent(BROADCAST_MSG);
			intent.putExtra("MSG_TYPE", 1001);
			sendBroadcast(intent);
		}
	}
	
	// 函数：显示网络异常提示信息
	protected void showNetworkErr(final Activity activity, final boolean bFinish)
	{
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle("星辰NBA");
		dlgBuilder.setIcon(R.drawable.icon);
		dlgBuilder.setMessage("连接服务器出错，请稍候再试！");
		dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The dialog belongs to this activity, but it is the passed activity that gets
				// finished.
				if(bFinish)
				{
					activity.finish();
				}
			}
		});
		
		dlgBuilder.create().show();
	}
	
	// 函数：显示网络异常提示信息，不关闭界面
	protected void showNetworkErr()
	{
		showNetworkErr(this, false);
	}
	
	// 函数：显示提示信息
	protected void showMsgDialog(String szMsg, final Activity activity, final boolean bFinish)
	{
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle("星辰NBA");
		dlgBuilder.setIcon(R.drawable.icon);
		dlgBuilder.setMessage(szMsg);
		dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(bFinish)
				{
					activity.finish();
				}
			}
		});
		
		dlgBuilder.create().show();
	}
	
	// 函数：将Drawable对象转换为Bitmap对象
	protected Bitmap drawable2Bitmap(Drawable drawable) 
	{  
		// Uses the drawable's intrinsic size, so it needs a drawable with a positive intrinsic
		// width and height; Bitmap.createBitmap rejects zero or negative sizes such as the -1
		// reported by size-less drawables.
		final int nWidth = drawable.getIntrinsicWidth();
        final int nHeight = drawable.getIntrinsicHeight(); 
        // 不透明的图片使用RGB_565，其余使用ARGB_8888
        Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, e.g. 100x100 is 20,000 versus
        // 40,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight,config);    
        Canvas canvas = new Canvas(bitmap);  
        // Bounds must be set before draw, since a drawable paints into its bounds, not its
        // intrinsic size.
        drawable.setBounds(0, 0, nWidth, nHeight);  
        drawable.draw(canvas);  
        return bitmap;  
    }  
	
	// 函数：给图片加圆角
	   protected Drawable RoundRectDrawable(Drawable oldDraw,int nWidth,int nHeight,float roundPX) 
	   { 
	      // Scales the image to nWidth by nHeight, then masks it with a rounded rectangle of
	      // radius roundPX; e.g. a 200x100 image asked for 100x100 scales by 0.5 and 1.0.
	      Bitmap oldBtmp=drawable2Bitmap(oldDraw);
	      final int OLD_W = oldDraw.getIntrinsicWidth();
		  final int OLD_H = oldDraw.getIntrinsicHeight();
		  // 取得想要缩放的matrix参数   
           Matrix matrix = new Matrix();
           // 得到新的图片   
           float scaleWidth = nWidth/(float)OLD_W;
           float scaleHeight = nHeight/(float)OLD_H;
	      matrix.postScale(scaleWidth,scaleHeight);
		  Bitmap newbmp = Bitmap.createBitmap(oldBtmp, 0, 0, OLD_W,OLD_H, matrix, true);
	      Bitmap dstbmp = Bitmap.createBitmap(newbmp.getWidth(),newbmp.getHeight(),Config.ARGB_8888);
		  Canvas canvas=new Canvas(dstbmp);
		  final int color = 0xff424242;
		  final Paint paint = new Paint();
		  final Rect rect = new Rect(0, 0, newbmp.getWidth(),newbmp.getHeight());
		  final RectF rectF = new RectF(rect);
		
		  paint.setAntiAlias(true);
		  // Clears the new bitmap to fully transparent so the area outside the rounded rectangle
		  // stays see-through.
		  canvas.drawARGB(0, 0, 0, 0);
		  paint.setColor(color);
		  canvas.drawRoundRect(rectF, roundPX, roundPX, paint);
		
		  // SRC_IN keeps image pixels only where the rounded rectangle was drawn, so the grey
		  // color never shows and only its alpha shapes the corners.
		  paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		  canvas.drawBitmap(newbmp, rect, rect, paint);
	      oldBtmp.recycle();
	      newbmp.recycle();
	      return new BitmapDrawable(dstbmp);
	   }
	 //缩放Drawable
     protected Drawable zoomDrawable(Drawable oldDrawable, int w, int h)
	 {
           // Same scaling as RoundRectDrawable without the mask; w and h are the output size in
           // pixels.
           final int OLD_W = oldDrawable.getIntrinsicWidth();
           final int OLD_H = oldDrawable.getIntrinsicHeight();
           Bitmap oldbmp = drawable2Bitmap(oldDrawable); // drawable转换成bitmap
            // 取得想要缩放的matrix参数   
            Matrix matrix = new Matrix();
            // 得到新的图片   
            float scaleWidth = w/(float)OLD_W;
            float scaleHeight = h/(float)OLD_H;
            matrix.postScale(scaleWidth,scaleHeight);
            Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, OLD_W,OLD_H, matrix, true);
            Drawable newDrawable = new BitmapDrawable(newbmp);
            return newDrawable;
    }
	
	/**
	 * Receives what and the data Bundle of each message sent to m_hMsgHandle; return true when
	 * handled.
	 */
	public abstract boolean onHandleMessage(int nMsgId, Bundle hData);
}
