// Stand-in for the customer-service SDK (com.qiyukf.unicorn): the service can't be had here.
// Where a chat was opened from (page uri, title, custom info); nothing here reads it.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    public ConsultSource(String uri, String title, String custom) {
    }
}
