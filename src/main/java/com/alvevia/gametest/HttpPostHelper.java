/*
 * Sends one form-encoded POST to a caller-given URL and turns the reply into a yes/no answer. Each
 * of the three values is URL-encoded as UTF-8 before the values are joined with "&", so a value
 * such as "a&b=c" goes out as "a%26b%3Dc" and cannot split into extra fields. The connection is
 * opened, written, read and closed within this one call, with no state kept between calls.
 */
package com.alvevia.gametest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a finished purchase to the game server. Must run off the main thread.
 */
public class HttpPostHelper {

    /**
     * POSTs the purchase as a form and is true only when the server answers "true". Network
     * errors are thrown to the caller.
     */
    public static boolean verifyPurchase(String callbackInfo, String bundleJson, String transactionId, String payCallbackUrl) throws Exception {
        String body = "callbackInfo=" + URLEncoder.encode(callbackInfo, "UTF-8") +
                "&bundle=" + URLEncoder.encode(bundleJson, "UTF-8") +
                "&transactionId=" + URLEncoder.encode(transactionId, "UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(payCallbackUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            // Any status other than 200 gives false without reading the body, including other
            // success codes such as 201 or 204.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            // Line breaks are dropped and the joined text is trimmed, so a body of " TRUE\n" still
            // counts as true.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
            return "true".equalsIgnoreCase(response.toString().trim());
        } finally {
            // Runs on every path: the early false, a normal return, or an exception thrown while
            // writing or reading.
            connection.disconnect();
        }
    }
}
