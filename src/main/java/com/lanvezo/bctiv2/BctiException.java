/*
 * Checked exception that carries an integer result code along with the usual message and cause, so
 * callers can branch on a numeric outcome from the service instead of parsing text. The code is
 * set through the constructors that take an int, or through setResultCode, and is read with
 * getResultCode. Every other constructor leaves it at the default.
 */
package com.lanvezo.bctiv2;

public class BctiException extends Exception {

    public static final int RESULT_CODE_USER_NOT_EXIST = 204;
    public static final int RESULT_CODE_PASSWORK_ERROR = 205;
    public static final int RESULT_CODE_USER_TOKEN_INVALID = 202;

    public static final int RESULT_CODE_USER_ALREADY_EXIST = 203;
    public static final int RESULT_CODE_SYSTEM_ERROR = 999;
    
    /**
     * Sentinel meaning no result code was given. Integer.MIN_VALUE keeps it apart from success (0)
     * and from every positive or negative code listed here.
     */
    public static final int RESULT_CODE_DEFAULT = Integer.MIN_VALUE;
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_TERMINAL_VERIFY = -1;
    public static final int RESULT_CODE_TERMINAL_RULE = -2;
    public static final int RESULT_CODE_TERMINAL_TOKEN_INVALID = -3;
    
    public static final int RESULT_CODE_REQUEST_INVALID1 = -20000;
    public static final int RESULT_CODE_REQUEST_INVALID2 = -30000;
    
    public static final int RESULT_CODE_NOT_SUBSCRIBE = -302;
    public static final int RESULT_CODE_VIDEO_CLIP_INVALID = -304;
    public static final int RESULT_CODE_TRANSACTION_INVALID = -152;
    
    public static final int RESULT_CODE_PRODUCT_ERROR = 401;
    public static final int RESULT_CODE_SUBSCRIBE_ERROR = 402;
    public static final int RESULT_CODE_BALANCE_NOT_ENOUGH = 1001;
    
	private static final long serialVersionUID = 1772794014987224200L;
	
    /**
     * Starts at RESULT_CODE_DEFAULT and stays there unless an int-taking constructor or
     * setResultCode replaces it.
     */
    private int resultCode = RESULT_CODE_DEFAULT;

    public BctiException() {
        super();
    }

    public BctiException(int resultCode) {
        super();
        this.resultCode = resultCode;
    }

    /**
     * Constructors that only wrap a cause leave getResultCode at RESULT_CODE_DEFAULT. To carry a
     * code as well, use the (String, Exception, int) form or call setResultCode afterwards.
     */
    public BctiException(Exception e) {
        super(e);
    }

    public BctiException(String detailMessage) {
        super(detailMessage);
    }

    public BctiException(String detailMessage, int resultCode) {
        super(detailMessage);
        this.resultCode = resultCode;
    }

    public BctiException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }

    public BctiException(String detailMessage, Exception e, int resultCode) {
        super(detailMessage, e);
        this.resultCode = resultCode;
    }

    public BctiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BctiException(Throwable throwable) {
        super(throwable);
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

}
