// Stand-in for the customer-service SDK (com.qiyukf.unicorn): the service can't be had here.
// The SDK's options, held by the app in Global.ysfOptions.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public UICustomization uiCustomization;
}
