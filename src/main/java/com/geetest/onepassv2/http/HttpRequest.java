/*
 * Sends GET and POST requests over HTTP or HTTPS and returns the response body as a string, or ""
 * for a non-200 status or a caught error. Each request takes its connection from the given Android
 * Network when one is passed and the device runs API 21 or later; otherwise the connection comes
 * from the URL itself. requestGet adds fixed identity headers and reads the body through
 * readResponse. requestPost writes a JSON body and follows a single 302 by hand. Exceptions inside
 * the request blocks are logged rather than thrown.
 */
package com.geetest.onepassv2.http;

import android.net.Network;
import android.os.Build;

import com.geetest.onelogin.utils.HttpClient;
import com.geetest.onelogin.utils.LogUtils2;
import com.geetest.onepassv2.bean.RequestParams2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/** Android自定义Http请求的封装类 **/
public class HttpRequest {


    /**
     * 发起Get请求
     */
    public static String requestGet(String url, String clientSecret, String clientId, Network network, String packName, String packKey
            , RequestParams2 params) {


        // Returns the body of a 200 reply, or "" otherwise. params supplies one timeout that is
        // used for both connecting and reading, and this call also fills params with the identity
        // values, so the caller's object is changed.
        LogUtils2.debug("\u5f53\u524d\u8bf7\u6c42 " + url + " \u5f00\u59cb\u8bf7\u6c42");
        LogUtils2.debug("\u8bbe\u7f6e\u7684\u8d85\u65f6\u65f6\u95f4\u4e3a:" + params.getTimeout());
        // Starts as "" so that every failure path, which only logs, hands back an empty string.
        String response = "";
        HttpURLConnection httpConnection = null;
        HttpsURLConnection httpsConnection = null;




        // These setters run before the URL is parsed, so params is updated even when the request
        // later fails.
        params.setClientId(clientId);
        params.setClientType("30100");
        params.setVersion("v1.5");
        params.setAuthorization(clientSecret);
        params.setPackName(packName);
        params.setPackSign(packKey);

        URL uri = HttpClient.toUrl(url);

        try {
            // The scheme is compared in lower case, so "HTTPS" URLs also take this branch; any
            // other scheme goes to the HttpURLConnection branch.
            if ("https".equals(uri.getProtocol().toLowerCase())) {// https
                try {
                    // A connection is opened from the URL first so httpsConnection is non-null
                    // when a Network is given on a device below API 21; in that case this
                    // default-route connection is the one used.
                    HttpsURLConnection conn = (HttpsURLConnection) uri.openConnection();
                    httpsConnection = conn;

                    // On API 21+ Network.openConnection binds the request to that network; with no
                    // Network, a fresh URL connection replaces the first one.
                    if (network != null) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            httpsConnection = (HttpsURLConnection) network.openConnection(uri);
                        }
                    } else {
                        httpsConnection = (HttpsURLConnection) uri.openConnection();
                    }

                    httpsConnection.setDoInput(true);
                    httpsConnection.setDoOutput(false);
                    httpsConnection.setRequestMethod("GET");
                    // The timeout is in milliseconds and bounds both connecting and each read; 0
                    // means no limit, and a negative value throws, which the catch below logs.
                    httpsConnection.setConnectTimeout(params.getTimeout());
                    httpsConnection.setReadTimeout(params.getTimeout());
                    // Authorization carries clientSecret exactly as given, with no scheme prefix.
                    httpsConnection.setRequestProperty("client_id", clientId);
                    httpsConnection.setRequestProperty("client_type", "30100");
                    httpsConnection.setRequestProperty("version", "v1.5");
                    httpsConnection.setRequestProperty("Authorization", clientSecret);
                    httpsConnection.setRequestProperty("packname", packName);
                    httpsConnection.setRequestProperty("packsign", packKey);
                    httpsConnection.connect();

                    // readResponse returns the body only for status 200, so a non-200 reply also
                    // leaves response as "".
                    response = readResponse(url, httpsConnection);
                } catch (Exception e) {
                    LogUtils2.error("url:" + url + ", error:" + e.toString());
                } finally {
                    // Runs whether the block succeeds or throws, releasing the connection last
                    // assigned to httpsConnection.
                    if (httpsConnection != null) {
                        httpsConnection.disconnect();
                    }
                }
            } else { // http
                try {
                    // 开启连接

                    HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
                    httpConnection = conn;
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.setRequestMethod("GET");

                    // The routing rule matches the HTTPS branch: the connection opened just above
                    // stays in use only when a Network is given below API 21.
                    if (network != null) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            httpConnection = (HttpURLConnection) network.openConnection(uri);
                        }
                    } else {
                        httpConnection = (HttpURLConnection) uri.openConnection();
                    }

                    httpConnection.setConnectTimeout(params.getTimeout());
                    httpConnection.setReadTimeout(params.getTimeout());
                    // Plain HTTP sends only client_id, client_type, version and Authorization;
                    // packname and packsign are not sent.
                    httpConnection.setRequestProperty("client_id", clientId);
                    httpConnection.setRequestProperty("client_type", "30100");
                    httpConnection.setRequestProperty("version", "v1.5");
                    httpConnection.setRequestProperty("Authorization", clientSecret);
                    httpConnection.connect();

                    response = readResponse(url, httpConnection);
                } catch (Exception e) {
                    LogUtils2.error("url:" + url + ", error:" + e.toString());
                } finally {
                    if (httpConnection != null) {
                        httpConnection.disconnect();
                    }
                }
            }
        } catch (Exception e) {
            // Reached only by exceptions outside the per-scheme blocks, such as while reading the
            // URL's protocol; the result is forced back to "".
            LogUtils2.error("error:" + e.toString());
            response = "";
        }

        return response;
    }


    /**
     * Reads the whole body before checking the status and returns it only when the code is 200;
     * any other code, or any exception, is logged and returns "". HttpURLConnection throws from
     * getInputStream for codes of 400 and up, so those end in the catch rather than the
     * responseCode log.
     */
    public static String readResponse(String url, HttpURLConnection httpConnection) {
        int responseCode;
        InputStream is;
        String response = "";
        byte[] res = new byte[1024];
        StringBuffer sb = null;
        int i = 0;
        try {
            sb = new StringBuffer();
            is = httpConnection.getInputStream();
            // The body is read in blocks of up to 1024 bytes and decoded as UTF-8 once complete.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((i = is.read(res)) != -1) {
                bos.write(res, 0, i);
            }
            // Decoding once keeps a multi-byte UTF-8 character that straddles a block boundary
            // intact; for example, a 1500-byte body takes at least two reads but is decoded as one
            // array.
            sb.append(new String(bos.toByteArray(), "UTF-8"));
            is.close();

            // The status is read only after the body is consumed, so a readable reply with a code
            // such as 204 still returns "".
            responseCode = httpConnection.getResponseCode();
            if (responseCode == 200) {
                response = sb.toString();
            } else {
                LogUtils2.error("url:" + url + ", responseCode:" + responseCode);
            }
        } catch (Exception e1) {
            LogUtils2.error("url:" + url + ", error:" + e1.toString());
        }

        return response;
    }





    /**
     * 发起Post请求
     */
    public static String requestPost(String urlPath, JSONObject jsonObject, Network network, int timeout) {

        // Sends jsonObject as the request body and returns the body of a 200 reply, read by
        // HttpClient.readStream, or "" otherwise. Unlike requestGet, it sets no identity headers
        // and takes the timeout directly.
        LogUtils2.debug("\u5f53\u524d\u8bf7\u6c42 " + urlPath + " \u5f00\u59cb\u8bf7\u6c42, \u8d85\u65f6\u65f6\u95f4\u4e3a:" + timeout);
        URL uri = HttpClient.toUrl(urlPath);
        String result = "";
        try {
            if ("https".equals(uri.getProtocol().toLowerCase())) {
                HttpsURLConnection connection = null;
                try {
                    // Routing matches requestGet: on API 21+ the Network's connection replaces
                    // this one, and this one stays when a Network is given on an older device.
                    connection = (HttpsURLConnection) uri.openConnection();

                    if (network != null) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            connection = (HttpsURLConnection) network.openConnection(uri);
                        }
                    } else {
                        connection = (HttpsURLConnection) uri.openConnection();
                    }

                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);

                    // The body is written after connect, over the connection that is already open.
                    connection.connect();

                    // A null jsonObject sends a POST with an empty body. getBytes() encodes with
                    // the platform default charset, and no Content-Type header is set.
                    if (jsonObject != null) {
                        OutputStream outputStream = connection.getOutputStream();
                        outputStream.write(jsonObject.toString().getBytes());
                        outputStream.flush();
                        outputStream.close();
                    }

                    int responseCode = connection.getResponseCode();
                    // A 302 is followed by hand exactly once. The new connection sets no method,
                    // so it is a GET without the JSON body, and a second redirect ends in the
                    // non-200 log. With a Network on a device below API 21, the 302 is not
                    // followed and is logged as non-200.
                    if (responseCode == 302) { // 302跳转
                        if (network != null) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                String carrierLocation = connection.getHeaderField("Location");
                                // A missing Location header makes new URL(null) throw, which the
                                // catch logs, leaving result as "". The cast below also needs the
                                // target to be an https URL.
                                URL url = new URL(carrierLocation);
                                // The first connection is disconnected here because finally only
                                // disconnects the replacement that is stored in connection.
                                connection.disconnect();
                                connection = (HttpsURLConnection) network.openConnection(url);
                                connection.setConnectTimeout(timeout);
                                connection.setReadTimeout(timeout);
                                responseCode = connection.getResponseCode();
                            }
                        } else {
                            String carrierLocation = connection.getHeaderField("Location");
                            URL url = new URL(carrierLocation);
                            connection.disconnect();
                            connection = (HttpsURLConnection) url.openConnection();
                            connection.setConnectTimeout(timeout);
                            connection.setReadTimeout(timeout);
                            responseCode = connection.getResponseCode();
                        }
                    }
                    // Only 200 counts as success; a 201 reply, for example, is logged and yields
                    // "".
                    if (responseCode == 200) {
                        result = HttpClient.readStream(connection.getInputStream());
                    } else {
                        LogUtils2.error("url:" + urlPath + ", responseCode:" + responseCode);
                    }

                } catch (Exception e) {
                    LogUtils2.error("url:" + urlPath + ", error:" + e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } else {
                // This path mirrors the HTTPS one step for step, including the single manual 302
                // follow. A Location that points to https still works here, because
                // HttpsURLConnection is a subclass of HttpURLConnection.
                HttpURLConnection connection = null;
                try {

                    connection = (HttpURLConnection) uri.openConnection();

                    if (network != null) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            connection = (HttpURLConnection) network.openConnection(uri);
                        }
                    } else {
                        connection = (HttpURLConnection) uri.openConnection();
                    }

                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);

                    connection.connect();

                    if (jsonObject != null) {
                        OutputStream outputStream = connection.getOutputStream();
                        outputStream.write(jsonObject.toString().getBytes());
                        outputStream.flush();
                        outputStream.close();
                    }

                    int responseCode = connection.getResponseCode();
                    if (responseCode == 302) { // 302跳转
                        if (network != null) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                String carrierLocation = connection.getHeaderField("Location");
                                URL url = new URL(carrierLocation);
                                connection.disconnect();
                                connection = (HttpURLConnection) network.openConnection(url);
                                connection.setConnectTimeout(timeout);
                                connection.setReadTimeout(timeout);
                                responseCode = connection.getResponseCode();
                            }
                        } else {
                            String carrierLocation = connection.getHeaderField("Location");
                            URL url = new URL(carrierLocation);
                            connection.disconnect();
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setConnectTimeout(timeout);
                            connection.setReadTimeout(timeout);
                            responseCode = connection.getResponseCode();
                        }
                    }
                    if (responseCode == 200) {
                        result = HttpClient.readStream(connection.getInputStream());
                    } else {
                        LogUtils2.error("url:" + urlPath + ", responseCode:" + responseCode);
                    }

                } catch (Exception e) {
                    LogUtils2.error("url:" + urlPath + ", error:" + e.toString());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        } catch (Exception e) {
            // Catches exceptions outside both per-scheme blocks and resets result to "".
            LogUtils2.error("preGateWay error:" + e.toString());
            result = "";
        }

        return result;
    }


}
