/*
 * Network helpers: probing which host:port entries accept a TCP connection, and finding this
 * machine's IPv4 address.
 */
package com.teldatro.log.collect.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class NetUtil {

    /**
     * 连接超时时间 (毫秒)
     */
    private static final int CONNECT_TIMEOUT = 1000;

    /**
     * 尝试连接, 返回能连通的 host:port
     */
    public static List<String> tryConnect(List<String> hosts) {
        // Keeps input order. Unreachable entries are dropped, so the result may be empty.
        List<String> validHosts = new ArrayList<>(hosts.size());
        for (String host : hosts) {
            int index = host.lastIndexOf(':');
            try (Socket socket = new Socket()) {
                // Hosts are tried one by one with a one-second timeout each, so n unreachable
                // hosts can take about n seconds.
                socket.connect(new InetSocketAddress(host.substring(0, index), Integer.parseInt(host.substring(index + 1))), CONNECT_TIMEOUT);
                validHosts.add(host);
            } catch (Exception ignore) {
                // 不可达
            }
        }
        return validHosts;
    }

    /**
     * 本机非回环的 IPv4 地址
     */
    public static String getHostIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Returns the first non-loopback IPv4 address in interface order, which the
                    // platform decides. The method returns null if there is none or if the lookup
                    // fails.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignore) {
            // 取不到时返回 null
        }
        return null;
    }
}
