/*
 * Returns one of three singleton IBctiServer implementations chosen by version string: "0.1" gives
 * BctiServerInC, "0.3" gives BctiServerV2, and any other value gives BctiServer.
 */
package com.eltelin.server;

public class BctiFactory {
	public static IBctiServer createBctiServer(String version){
		if (version.equals("1.0")){
			return BctiServer.getInstance();
		}else if (version.equals("0.1")) {
			return BctiServerInC.getInstance();
		}else if (version.equals("0.2")) {
			return BctiServer.getInstance();
		}else if (version.equals("0.3")) {
			return BctiServerV2.getInstance();
		}else {
			return BctiServer.getInstance();
		}
	}
}
