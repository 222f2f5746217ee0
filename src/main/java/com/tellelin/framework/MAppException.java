/*
 * Checked exception that can carry an integer status code next to the usual message and cause;
 * constructors without a code leave it at -1.
 */
package com.tellelin.framework;

/**
 * 自定义异常，可附带状态码。
 */
public class MAppException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * -1 means no code was given; setStatusCode can change it later.
     */
    private int statusCode = -1;

    public MAppException() {
        super();
    }

    public MAppException(int statusCode) {
        super();
        this.statusCode = statusCode;
    }

    public MAppException(Exception exception) {
        super(exception);
    }

    public MAppException(String detailMessage) {
        super(detailMessage);
    }

    public MAppException(String detailMessage, int statusCode) {
        super(detailMessage);
        this.statusCode = statusCode;
    }

    public MAppException(String detailMessage, Exception exception) {
        super(detailMessage, exception);
    }

    public MAppException(String detailMessage, Exception exception,
            int statusCode) {
        super(detailMessage, exception);
        this.statusCode = statusCode;
    }

    /**
     * The Throwable forms accept any cause, not just Exception, and leave the code at -1.
     */
    public MAppException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public MAppException(Throwable throwable) {
        super(throwable);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
