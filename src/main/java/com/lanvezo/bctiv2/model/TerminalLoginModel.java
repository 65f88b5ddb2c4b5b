/*
 * Terminal login support. The request passes straight to BctiModel and parseNode claims no
 * element. TerminalLoginResponse turns the flat string values in a result Bundle into server
 * addresses, with fallbacks and URL normalisation. Separately, encryptAuthenticator produces a
 * 3DES-encrypted string from a random number, an IP and the current time.
 */
package com.lanvezo.bctiv2.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvezo.bctiv2.BctiParameters;
import com.lanvezo.bctiv2.util.EncryptHelper;

import java.io.IOException;
import java.security.SecureRandom;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TerminalLoginModel extends BctiModel {

    @Override
    public Bundle createRequestParameters(BctiParameters request, Bundle out) {
        return super.createRequestParameters(request, out);
    }

    @Override
    public boolean parseNode(XmlPullParser parser, String parentName, String name, Bundle out) throws XmlPullParserException, IOException {
        // Returning false for every node means no element is handled here and this method adds
        // nothing to out.
        return false;
    }

    /**
     * Snapshot of terminal login values copied from a Bundle at construction, so later changes to
     * that Bundle are not seen.
     */
    public static class TerminalLoginResponse {
        private String terminalToken;
        private String terminalGroup;
        private String aaaSrvAddress;
        private String aaaSrvAddress2;
        private String epgSrvAddress;
        private String epgSrvAddress2;
        private String playSrvAddress;
        private String playSrvAddress2;
        private String upgradeSrvAddress;
        private String upgradeSrvAddress2;
        private String imgSrvAddress;
        private String serviceAddress;
        private String drmSrvAddress;
        private String drmSrvAddress2;
        private String DTALogSrvAddress;
        private String DTALogSrvAddress2;
        private String forcedUpgrade;

        /**
         * Some Bundle keys differ from the field names: DTALogSrvAddress reads "DTAlogAddress" and
         * imgSrvAddress reads "IMGSrvAddress". A missing key leaves its field null.
         */
        public TerminalLoginResponse(Bundle out) {
            terminalToken = out.getString("terminalToken");
            terminalGroup = out.getString("terminalGroup");
            aaaSrvAddress = out.getString("AAASrvAddress");
            aaaSrvAddress2 = out.getString("AAASrvAddress2");
            epgSrvAddress = out.getString("EpgSrvAddress");
            epgSrvAddress2 = out.getString("EpgSrvAddress2");
            playSrvAddress = out.getString("PlaySrvAddress");
            playSrvAddress2 = out.getString("PlaySrvAddress2");
            upgradeSrvAddress = out.getString("UpgradeSrvAddress");
            upgradeSrvAddress2 = out.getString("UpgradeSrvAddress2");
            imgSrvAddress = out.getString("IMGSrvAddress");
            serviceAddress = out.getString("ServiceAddress");
            drmSrvAddress = out.getString("DRMSrvAddress");
            drmSrvAddress2 = out.getString("DRMSrvAddress2");
            DTALogSrvAddress = out.getString("DTAlogAddress");
            DTALogSrvAddress2 = out.getString("DTAlogAddress2");
            forcedUpgrade = out.getString("ForcedUpgrade");
        }

        public String getTerminalToken() {
            return terminalToken;
        }

        public String getTerminalGroup() {
            return terminalGroup;
        }

        public String getAAASrvAddress() {
            return !TextUtils.isEmpty(aaaSrvAddress)? trimUrl(aaaSrvAddress) : 
                ((!TextUtils.isEmpty(aaaSrvAddress2))? trimUrl(aaaSrvAddress2) : null);
        }

        /**
         * Same primary-then-secondary fallback as getAAASrvAddress.
         */
        public String getEpgSrvAddress() {
            return !TextUtils.isEmpty(epgSrvAddress)? trimUrl(epgSrvAddress) : 
                ((!TextUtils.isEmpty(epgSrvAddress2))? trimUrl(epgSrvAddress2) : null);
        }

        public String getPlaySrvAddress() {
            return !TextUtils.isEmpty(playSrvAddress)? trimUrl(playSrvAddress) : 
                ((!TextUtils.isEmpty(playSrvAddress2))? trimUrl(playSrvAddress2) : null);
        }

        public String getUpgradeSrvAddress() {
            return !TextUtils.isEmpty(upgradeSrvAddress)? trimUrl(upgradeSrvAddress) : 
                ((!TextUtils.isEmpty(upgradeSrvAddress2))? trimUrl(upgradeSrvAddress2) : null);
        }

        /**
         * Image and service addresses have no secondary value, so an empty value yields null.
         */
        public String getImgSrvAddress() {
            return !TextUtils.isEmpty(imgSrvAddress)? trimUrl(imgSrvAddress) : null;
        }

        public String getServiceAddress() {
            return !TextUtils.isEmpty(serviceAddress)? trimUrl(serviceAddress) : null;
        }

        public String getDRMSrvAddress() {
            return !TextUtils.isEmpty(drmSrvAddress)? trimUrl(drmSrvAddress) : 
                ((!TextUtils.isEmpty(drmSrvAddress2))? trimUrl(drmSrvAddress2) : null);
        }
        
        public String getDTALogSrvAddress() {
            return !TextUtils.isEmpty(DTALogSrvAddress)? trimUrl(DTALogSrvAddress) : 
                ((!TextUtils.isEmpty(DTALogSrvAddress2))? trimUrl(DTALogSrvAddress2) : null);
        }
        
        /**
         * Only the exact string "1" counts as true; "true", " 1" or null all give false.
         */
        public boolean isForcedUpgrade() {
            return "1".equals(forcedUpgrade);
        }

        private static String trimUrl(String url) {
            if (url != null) {
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    url = "http://" + url;
                }
                if (url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                }
            }

            return url;
        }

        /**
         * Prints the raw stored values, not the normalised results the getters return.
         */
        @Override
        public String toString() {
            return "TerminalLoginResponse [terminalToken=" + terminalToken + ", aaaSrvAddress=" + aaaSrvAddress + ", aaaSrvAddress2=" + aaaSrvAddress2
                    + ", epgSrvAddress=" + epgSrvAddress + ", epgSrvAddress2=" + epgSrvAddress2 + ", playSrvAddress=" + playSrvAddress + ", playSrvAddress2="
                    + playSrvAddress2 + ", upgradeSrvAddress=" + upgradeSrvAddress + ", upgradeSrvAddress2=" + upgradeSrvAddress2 + ", imgSrvAddress="
                    + imgSrvAddress + ", serviceAddress=" + serviceAddress + ", drmSrvAddress=" + drmSrvAddress + ", drmSrvAddress2=" + drmSrvAddress2
                    + ", DTALogSrvAddress=" + DTALogSrvAddress + ", DTALogSrvAddress2=" + DTALogSrvAddress2 + ", forcedUpgrade=" + forcedUpgrade + "]";
        }

    }

    /**
     * The plaintext is num&ip&seconds& followed by a fixed suffix, with num in 0..999999 from
     * SecureRandom and seconds from System.currentTimeMillis divided by 1000. For example:
     * 7&ip&100& then the suffix. The string is then 3DES-encrypted under a fixed key.
     */
    public static String encryptAuthenticator(String ip) {
        SecureRandom rd = new SecureRandom();
        int num = rd.nextInt(1000000);
        long tt = System.currentTimeMillis() / 1000;
        StringBuffer sb = new StringBuffer();
        sb.append(num).append("&");
        sb.append(ip).append("&");
        sb.append(tt).append("&");
        sb.append("BesTV");
        return EncryptHelper.encrypt3DES(sb.toString(), "321vtseb");
    }

}
