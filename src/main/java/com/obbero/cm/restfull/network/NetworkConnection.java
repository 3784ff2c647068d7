/*
 * Performs one blocking HTTP request with HttpURLConnection and returns the whole body as a UTF-8
 * string. retrieveResponseFromService first turns the parameter map into an encoded query. For GET
 * it puts that query in the url and for POST it sends it as the body, then it opens the connection
 * with 30-second connect and read timeouts. Any status other than 200 becomes a
 * RestClientException carrying that status, and on every path the connection is disconnected
 * before the method returns. It must run off the main thread because it waits on the network.
 */
package com.obbero.cm.restfull.network;

import com.obbero.cm.restfull.exception.RestClientException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends one request to the server and returns its body.
 */
public class NetworkConnection {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /**
     * In milliseconds; the same value is used for the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Wraps the decoded body. It is only created after a 200 response has been read in full.
     */
    public static final class NetworkConnectionResult {
        public String wsResponse;
    }

    /**
     * GET appends the parameters to the url as URL-encoded key=value pairs; POST sends them as a
     * form body. Null values are left out.
     */
    public static NetworkConnectionResult retrieveResponseFromService(String url, int method,
            LinkedHashMap<String, String> params) throws IllegalStateException, IOException,
            URISyntaxException, RestClientException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value drops its key as well, while an empty string still sends "key=".
                if (entry.getValue() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                // Both key and value are encoded, so {"q":"a b","n":"1&2"} becomes q=a+b&n=1%262.
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        String target = url;
        if (method == METHOD_GET && query.length() > 0) {
            target = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        // The round trip through toURI rejects a string that is not a valid URI with
        // URISyntaxException before the connection is opened.
        HttpURLConnection connection = (HttpURLConnection) new URL(target).toURI().toURL().openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (method == METHOD_POST) {
                // With output enabled, writing the body turns the request into a POST. The body is
                // written even when the query is empty.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode sends the request and blocks until the status line arrives.
            int status = connection.getResponseCode();
            // Only exactly 200 is accepted, so 201 or 204 also throws.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new RestClientException("Invalid response from server: " + status, status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            NetworkConnectionResult result = new NetworkConnectionResult();
            // Decoded as UTF-8 whatever charset the server declares.
            result.wsResponse = body.toString("UTF-8");
            return result;
        } finally {
            // Runs after both the return and any throw, so the connection is always released.
            connection.disconnect();
        }
    }
}
