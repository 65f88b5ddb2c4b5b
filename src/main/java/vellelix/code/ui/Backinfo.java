package vellelix.code.ui;

import com.lanvezo.client.data.BackInfo;

/**
 * One line of the feedback conversation (the client's BackInfo): who wrote it ("system" or
 * "user"), the text and the time.
 */
public class Backinfo extends BackInfo
{
	public Backinfo(String userFlag, String detail, String time)
	{
		this.userFlag = userFlag;
		this.detail = detail;
		this.time = time;
	}

	public String getUserFlag()
	{
		return userFlag;
	}

	public String getDetail()
	{
		return detail;
	}

	public String getTime()
	{
		return time;
	}
}
