/*
 * Finds the first non-loopback IPv4 address among the machine's interfaces once, when the class
 * loads, in the order NetworkInterface lists them.
 */
package com.teldatro.log.flume.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class HostUtil {

    /**
     * 本机非回环的 IPv4 地址, 只取一次
     */
    public static final String SERVER_IP = findServerIp();

    private static String findServerIp() {
        try {
            // The first match wins, so the result depends on the order in which the OS reports
            // interfaces and addresses.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignore) {
            // 取不到时为 null
        }
        // Reached when no interface has a non-loopback IPv4 address or when the lookup throws.
        return null;
    }
}
