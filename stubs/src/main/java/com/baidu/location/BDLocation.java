// Stand-in for Baidu's com.baidu.location.BDLocation (a location fix), with the member the app reads.
package com.baidu.location;

public class BDLocation {
    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
