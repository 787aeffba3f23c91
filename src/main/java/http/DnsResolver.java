/*
 * Looks up one host's address on whatever thread runs it, keeping the result behind synchronized
 * accessors so another thread can read it after a timed join.
 */
package http;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsResolver implements Runnable {

    private String host;
    private InetAddress address;

    public DnsResolver(String host) {
        this.host = host;
    }

    public synchronized InetAddress getAddress() {
        return address;
    }

    public synchronized void setAddress(InetAddress address) {
        this.address = address;
    }

    @Override
    public void run() {
        try {
            // On UnknownHostException address stays null, which callers read as a failed lookup.
            setAddress(InetAddress.getByName(host));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }
}
