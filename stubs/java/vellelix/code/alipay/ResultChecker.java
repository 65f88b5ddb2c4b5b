/*
 * Stand-in for the Alipay SDK's result check (not available): a result that carries a signature
 * must verify with the Alipay public key of PartnerConfig, else the check fails (1).
 */
package vellelix.code.alipay;

public class ResultChecker {
    public static final int RESULT_INVALID_PARAM = 0;
    public static final int RESULT_CHECK_SIGN_FAILED = 1;
    public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

    private final String content;

    public ResultChecker(String content) {
        this.content = content;
    }

    public int checkSign() {
        int start = content == null ? -1 : content.indexOf("&sign=\"");
        if (start < 0) {
            return RESULT_INVALID_PARAM;
        }
        int from = content.indexOf("result={") + "result={".length();
        String signed = content.substring(from, start);
        int end = content.indexOf('"', start + 7);
        String sign = end < 0 ? "" : content.substring(start + 7, end);
        return Rsa.doCheck(signed, sign, PartnerConfig.RSA_ALIPAY_PUBLIC)
                ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
    }
}
