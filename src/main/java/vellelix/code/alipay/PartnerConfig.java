/*
 * Holds the merchant settings read by AlixPayActivity. PARTNER and SELLER go into every order
 * string and must be non-empty for checkInfo to allow payment; RSA_PRIVATE signs each order.
 */
package vellelix.code.alipay;

public class PartnerConfig {
    /**
     * 合作伙伴账户
     */
    public static final String PARTNER = "YOUR_PARTNER_ID"; 
    
    /**
     * 支付宝账户 
     */
    public static final String SELLER = "YOUR_PARTNER_ID";                        

	public static final String RSA_ALIPAY_PUBLIC ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSx3uXi7QdzrYurM66i3f/VLWl6h6Fy"   
			+"hfs7t3B WfV0jTpuun21Y3/Ynfz9fYrPCZoLzYusI/+3sQngJeWLomzQ/r+T/sVOcj5Zhrqp"
			+"bp4SWEYhnyUt FYXG50G1RbtSZS+Hm2YGt5hVoGqPr+ykMgrMrnz3B0rXGQn8RpQRS0HD9wI"
			+"DAQAB";  

    /**
     * 私钥
     */
	public static final String RSA_PRIVATE="YOUR_RSA_PRIVATE_KEY";    
     
    /**
     * File name of the Alipay payment service package.
     */
    public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin223_0309.apk";    // 支付宝支付服务apk名称
}
