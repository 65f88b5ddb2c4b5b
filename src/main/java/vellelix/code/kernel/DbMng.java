package vellelix.code.kernel;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The older screens' local store: config values by number (256 user code, 257 user name), the
 * read marks of news and albums, and the texts of the server's error codes.
 */
public class DbMng
{
	private static final String DB_NAME = "vellelix_db";

	private static SharedPreferences db(Context ctx)
	{
		return ctx.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
	}

	/** The value stored under the key, or null when none is. */
	public static String getConfigInfo(int nKey, Context ctx)
	{
		return db(ctx).getString("cfg_" + nKey, null);
	}

	public static void setConfigInfo(int nKey, String szValue, Context ctx)
	{
		db(ctx).edit().putString("cfg_" + nKey, szValue).commit();
	}

	public static void deleteCfg(int nKey, Context ctx)
	{
		db(ctx).edit().remove("cfg_" + nKey).commit();
	}

	public static boolean isInfoReaded(int nId, Context ctx)
	{
		return db(ctx).getBoolean("read_" + nId, false);
	}

	public static void setInfoReaded(int nId, Context ctx)
	{
		db(ctx).edit().putBoolean("read_" + nId, true).commit();
	}

	/** The text shown for a server error code. */
	public static String getErrMsg(int nCode, Context ctx)
	{
		switch(nCode)
		{
		case 1: return "用户不存在";
		case 2: return "密码错误";
		case 3: return "该邮箱已注册";
		case 4: return "请求参数有误";
		case 5: return "产品信息有误";
		case 6: return "内容不存在";
		default: return "服务器返回错误(" + nCode + ")，请稍候再试！";
		}
	}
}
