// Stand-in for the customer-service SDK (com.qiyukf.unicorn): the service can't be had here.
// The user shown to the service: an id and a JSON text of details.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
