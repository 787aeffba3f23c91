/*
 * A named server endpoint: toString gives its name, and getUrl builds a URL from the host without
 * the separately kept port.
 */
package app.config2;

public class ServerEndpoint {

    private String name, host, label;
    private int port;

    public ServerEndpoint(String name, String label, String host, int port) {
        this.name = name;
        this.label = label;
        this.host = host;
        this.port = port;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    public int getPort() {
        return port;
    }

    public String getUrl() {
        if (host == null || host.equals("")) return "";
        else {
            if (host.contains("http")) {
                return host;
            }
            return "http://" + host;
        }
    }

}
