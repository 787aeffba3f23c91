/*
 * Performs a blocking HTTP(S) request with HttpURLConnection and returns either the body or the
 * status code as a string, or null on any failure. fetch first resolves the host on a separate
 * thread through DnsResolver, waiting at most five seconds. A stalled lookup therefore ends the
 * call early instead of holding up the connection. The calling thread blocks for the lookup and
 * for the whole exchange.
 */
package http;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import util.Constants;

public class HttpFetchRequest extends BaseRequest {

    final String tag = "HttpFetchRequest";

    String url;

    /**
     * When true, fetch returns the body of a 200 response; when false, it returns the status code
     * as text, for example "404".
     */
    boolean readBody;

    public HttpFetchRequest(String url, boolean readBody) {
        this.url = url;
        this.readBody = readBody;
    }


    /**
     * Returns null if the join is interrupted, or if after 5000 ms the lookup has failed or not
     * finished, since address is still unset then. The lookup thread is not stopped and may finish
     * later.
     */
    private InetAddress resolveHost(URL url) {
        DnsResolver dnsResolver = new DnsResolver(url.getHost());
        Thread dnsThread = new Thread(dnsResolver);
        dnsThread.start();
        try {
            dnsThread.join(5000);
        } catch (InterruptedException e) {
            return null;
        }
        InetAddress ip = dnsResolver.getAddress();
        return ip;
    }

    @SuppressLint("NewApi")
    public String fetch() {
        HttpURLConnection conn = null;
        URL urlObj;
        int responseCode = -1;
        String result = null;
        try {
            urlObj = new URL(url);
            InetAddress inetAddr = resolveHost(urlObj);
            if (inetAddr == null) {
                Log.d(tag, "DNS timeout");
                return null;
            }

            String arr[];
            arr = url.split("://");

            // Picks the HttpsURLConnection cast when the text before "://" equals Constants.HTTPS.
            if (arr[0].equals(Constants.HTTPS)) {
                conn = (HttpsURLConnection) urlObj.openConnection();
            } else {
                conn = (HttpURLConnection) urlObj.openConnection();
            }
            Log.d(tag, url);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            String body = "";
            // The body is read before getResponseCode, and getInputStream throws for error
            // statuses. Such responses end in the catch and return null rather than a code.
            if (readBody) {
                BufferedReader in =
                        new BufferedReader(
                                new InputStreamReader((conn.getInputStream())));

                StringBuffer postResp = new StringBuffer();

                String line;
                while ((line = in.readLine()) != null) {
                    // readLine drops line terminators, so multi-line bodies are joined with no
                    // separator.
                    postResp.append(line);
                }
                in.close();
                body = postResp.toString();
                Log.d(tag, "Post execute " + body);
            }


            responseCode = conn.getResponseCode();
            Log.d(tag, "Status: " + responseCode);
            // With readBody, a non-200 status leaves result null, so the caller gets null both for
            // errors and for other responses.
            if (readBody) {
                if (responseCode == 200)
                    result = body;

            } else {
                result = String.valueOf(responseCode);
            }
        } catch (Exception e) {
            Log.e(tag, "Error in http connection " + e.toString());
            return null;
        } finally {
            // Runs on every path once conn has been opened, including the exception return.
            if (conn != null)
                conn.disconnect();
        }

        return result;
    }


}
