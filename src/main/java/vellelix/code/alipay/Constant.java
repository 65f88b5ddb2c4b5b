/*
 * Holds the Alipay secure-pay server address as a shared constant.
 */
package vellelix.code.alipay;

public class Constant {

	public static final String server_url = "https://msp.alipay.com/x.htm";
}
