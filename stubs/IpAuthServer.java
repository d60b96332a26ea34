/*
 * Stand-in for the sign-in service that answers the app's IP authentication: not the real
 * service, only its one call. GET /ipauth answers 200 when the caller's address lies inside the
 * given CIDR range and 403 otherwise. It listens on the loopback address.
 *
 * Run: java stubs/IpAuthServer.java PORT CIDR    (e.g. java stubs/IpAuthServer.java 8089 127.0.0.0/8)
 */

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class IpAuthServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String[] cidr = args[1].split("/");
        byte[] network = InetAddress.getByName(cidr[0]).getAddress();
        int prefixLength = Integer.parseInt(cidr[1]);

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ipauth", exchange -> {
            byte[] caller = exchange.getRemoteAddress().getAddress().getAddress();
            int status = inRange(caller, network, prefixLength) ? 200 : 403;
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("IpAuthServer listening on " + port + " for " + args[1]);
    }

    private static boolean inRange(byte[] address, byte[] network, int prefixLength) {
        if (address.length != network.length) {
            return false;
        }
        for (int bit = 0; bit < prefixLength; bit++) {
            int mask = 0x80 >> (bit % 8);
            if ((address[bit / 8] & mask) != (network[bit / 8] & mask)) {
                return false;
            }
        }
        return true;
    }
}
