/*
 * Stand-in for the Alipay secure-pay SDK's install check (not available). The real helper makes
 * sure the secure-pay service is on the device; here the stand-in payer is that service, so it
 * is always present.
 */
package vellelix.code.alipay;

import android.app.Activity;

public class MobileSecurePayHelper {
    public MobileSecurePayHelper(Activity context) {
    }

    public boolean detectMobile_sp() {
        return true;
    }
}
