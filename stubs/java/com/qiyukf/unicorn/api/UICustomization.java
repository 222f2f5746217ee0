// Stand-in for the customer-service SDK (com.qiyukf.unicorn): the service can't be had here.
// The chat screen's look, as the app sets it.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public String rightAvatar;
    public boolean hideKeyboardOnEnterConsult;
}
