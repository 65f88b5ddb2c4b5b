package vellelix.code;

import com.lanvezo.client.util.CheckTool;

/**
 * Input checks of the older screens: the client's CheckTool (e-mail, password) and the phone
 * number.
 */
public class NbaUtils extends CheckTool
{
	/** A mainland mobile number: 11 digits starting with 13-19. */
	public static boolean isMobileNO(String szPhone)
	{
		return szPhone != null && szPhone.matches("^1[3-9]\\d{9}$");
	}
}
