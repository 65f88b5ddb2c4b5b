/*
 * Stand-in for the Alipay secure-pay service (a billing service, not rebuilt). It takes the signed
 * order and answers, on the caller's handler, that the user did not pay: nothing is ever charged
 * or granted.
 */
package vellelix.code.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
    /** Result status of an order the user left unpaid. */
    static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    public boolean pay(String orderInfo, Handler callback, int what, Activity context) {
        if (orderInfo == null || callback == null) {
            return false;
        }
        callback.sendMessage(callback.obtainMessage(what, UNPAID));
        return true;
    }
}
