/*
 * Holds seven string connection settings taken from a slash-separated path, and Gson serializes
 * each field under the same name as the field. isValidPath checks only the shape of a path. parse
 * builds an instance from the map that UrlParams.parse returns for that path and does no shape
 * check of its own, so the two are separate steps.
 */
package config;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import util.UrlParams;

/**
 * Parametros de conexion extraidos de una ruta.
 */
public class ConnectionParams {
    /**
     * The SerializedName values match the field names, so the JSON keys are exactly protocol, ip,
     * port, name, phone, accountId and groupId.
     */
    @SerializedName("protocol")
    private String protocol;
    @SerializedName("ip")
    private String ip;
    @SerializedName("port")
    private String port;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("accountId")
    private String accountId;
    @SerializedName("groupId")
    private String groupId;

    public ConnectionParams(final String protocol, final String ip,
                            final String port, final String name,
                            final String phone, final String accountId,
                            final String groupId){
        this.protocol = protocol;
        this.ip = ip;
        this.port = port;
        this.name = name;
        this.phone = phone;
        this.accountId = accountId;
        this.groupId = groupId;
    }

    /**
     * Returns true only for a non-empty path that starts with "/" and splits into 8 pieces, which
     * is the empty piece before the leading slash plus seven segments, as in "/a/b/c/d/e/f/g".
     * split drops trailing empty pieces, so "/a/b/c/d/e/f/g/" also passes, while an empty middle
     * segment still counts as a piece. A null path throws inside the try and yields false.
     */
    public static boolean isValidPath(final String path){
        try {
            // Debe empezar con / y dividirse en 8 partes
            boolean validBasicFormat = !path.isEmpty() && path.substring(0, 1)
            .contentEquals("/") && path.split("/").length == 8;
            if( validBasicFormat ){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Each field gets whatever the parsed map holds for its key, or null where the key is absent.
     * No format or count check is made here.
     */
    public static ConnectionParams parse(final String path){
        final HashMap<String, String> urlParams = UrlParams.parse(path);
        return new ConnectionParams(
            urlParams.get("protocol"),
            urlParams.get("ip"),
            urlParams.get("port"),
            urlParams.get("name"),
            urlParams.get("phone"),
            urlParams.get("accountId"),
            urlParams.get("grupoId")
        );
    }

    public String getAccountId() {
        return accountId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPort() {
        return port;
    }

    public String getProtocol() {
        return protocol;
    }
}
