package com.galsaza.utils.device;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Pattern;

public class IPUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** True for a dotted IPv4 address such as "192.168.1.20". */
    public static boolean isValidIp(String ip) {
        return ip != null && IPV4.matcher(ip.trim()).matches();
    }

    /** Opens a TCP connection to host:port (3 s timeout); false when it cannot connect. */
    public static boolean isTcpReachable(String host, int port) throws IOException {
        if (host == null) {
            return false;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 3000);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            socket.close();
        }
    }
}
