/*
 * Builds a DES-encrypted key string from a random number, the app id and the current time.
 */
package com.lanvezo.bctiv2.model;

import com.lanvezo.bctiv2.util.EncryptHelper;

import java.security.SecureRandom;

public class PaymentAccountModel extends BctiModel {

    public static String encryptKey(String appId) {
        SecureRandom rd = new SecureRandom();
        int num = rd.nextInt(1000000);
        long tt = System.currentTimeMillis() / 1000;
        StringBuffer sb = new StringBuffer();
        // The plaintext is num::0::appId::seconds:: followed by a fixed suffix, with num in
        // 0..999999. For example: 42::0::app::100:: then the suffix.
        sb.append(num).append("::");
        sb.append(0).append("::");
        sb.append(appId).append("::");
        sb.append(tt).append("::");
        sb.append("BesTV");
        return EncryptHelper.desEncrypt(sb.toString(), "bestpayv");
    }

}
