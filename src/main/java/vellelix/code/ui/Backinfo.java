package vellelix.code.ui;

/**
 * One line of the feedback conversation: who wrote it ("system" or "user"), the text and the time.
 */
public class Backinfo
{
	private String userFlag;
	private String detail;
	private String time;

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
