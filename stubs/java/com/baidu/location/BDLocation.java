// Stand-in for the device-location SDK (com.baidu.location): no location service here. The place
// that LocationClient reports: the city given by the system property location.city (default 北京市).
package com.baidu.location;

public class BDLocation {

    public String getCity() {
        return System.getProperty("location.city", "北京市");
    }
}
