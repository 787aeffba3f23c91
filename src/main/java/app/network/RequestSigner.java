/*
 * Fixes the timestamp and nonce when the object is built, so the getters and the hash agree for
 * that one request. A new signer is needed for each request.
 */
package app.network;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The signature headers of one request: a timestamp, a nonce and a SHA-256 hash of the token,
 * method, url, timestamp and nonce.
 */
public class RequestSigner {

    private final String token;
    private final String method;
    private final String url;
    private final String timestamp = String.valueOf(System.currentTimeMillis());
    private final String nonce = UUID.randomUUID().toString();

    public RequestSigner(String token, String method, String url) {
        this.token = token;
        this.method = method;
        this.url = url;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getNonce() {
        return nonce;
    }

    public String getHash() throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((token + method + url + timestamp + nonce).getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the 32 digest bytes as unsigned. %064x pads with leading
        // zeros, so the hash is always 64 hex digits.
        return String.format("%064x", new BigInteger(1, digest));
    }
}
