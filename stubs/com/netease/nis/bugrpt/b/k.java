// Stand-in for the NetEase bugrpt SDK's settings: the report server's address, this machine unless
// the system property bugrpt.server says otherwise (tests assign k.a).
package com.netease.nis.bugrpt.b;

public class k {
    public static String a = System.getProperty("bugrpt.server", "http://localhost:8080/crash");
}
