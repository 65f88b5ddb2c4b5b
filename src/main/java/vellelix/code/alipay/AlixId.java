/*
 * Request codes counted up from zero: pay is 1, install check 2.
 */
package vellelix.code.alipay;

public final class AlixId {
	public static final int BASE_ID = 0;
	public static final int RQF_PAY = BASE_ID + 1;
	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
