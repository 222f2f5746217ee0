/*
 * Holds the app's custom permission names as string constants for code that refers to them.
 */
package com.selvorix.marketforbuyer;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.selvorix.marketforbuyer.permission.JPUSH_MESSAGE";
        public static final String REFRESH="com.selvorix.marketforbuyer.permission.REFRESH";
    }
}
