/*
 * Sends one GET or POST to the server, reads the reply body as a UTF-8 string and hands it to the
 * callback on the calling thread. Both methods follow the same path: log the request, ask for
 * gzip, execute through HttpClientManager, unwrap gzip when the entity says so, and fall back to a
 * fixed failure JSON on a non-200 status, a null response or any exception. The callback therefore
 * receives either the body or that failure JSON, never null. The request is aborted in finally
 * either way.
 */
package com.cn12306.assistant.manager;

import android.util.Log;

import com.cn12306.assistant.interfaces.NetWorkCallBack;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class NetworkHttpRequest {
    /**
     * Fallback reply shaped like a server response, with a resultStatus object carrying code -9999
     * and no resultData, so NetworkManager's parser turns it into a status-only response.
     */
    private static final String FAILE_TIP = "{\"resultStatus\":{\"code\":-9999,\"messsage\":\"网络连接失败,请稍后重试\"}}";

    /**
     * The request is sent to getURLParams; getUnencodedURLParams is only used for the log line.
     */
    public static void executeHttpGet(CoreNetRequest request,
                                      NetWorkCallBack httpCallback) {
        // The start time is taken before logging, so the reported duration covers the whole call;
        // for example 1530 ms elapsed is logged as 1.53 seconds.
        long startTime = System.currentTimeMillis();
        CommonUtils.log("*****************请求信息：\n"
                + request.getUnencodedURLParams() + "\n");
        HttpGet httpRequest = null;
        String data = null;
        try {
            httpRequest = new HttpGet(request.getURLParams());
            // Only gzip is offered, the one encoding the body is unwrapped from.
            httpRequest.addHeader("Accept-Encoding", "gzip");
            HttpResponse httpResponse = HttpClientManager.execute(httpRequest);
            // Only status 200 reads the body; any other status is treated like a network failure,
            // even if the server sent an error body.
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity responseEntity = httpResponse.getEntity();
                InputStream inputStream = responseEntity.getContent();
                Header contentEncoding = responseEntity.getContentEncoding();
                // The header value is matched with contains, so a value such as "x-gzip" also
                // triggers decompression.
                if (contentEncoding != null && contentEncoding.getValue() != null && contentEncoding.getValue().contains("gzip")) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                data = transferInputStreamToString(inputStream);
                inputStream.close();
                responseEntity.consumeContent();
            } else {
                // A missing response or status line logs -9999, the same code the fallback JSON
                // carries.
                CommonUtils.log("响应异常，响应吗为：\n" + (httpResponse != null ? (httpResponse.getStatusLine() != null ? httpResponse.getStatusLine().getStatusCode() : -9999) : -9999), Log.ERROR);
                data = FAILE_TIP;
            }
        } catch (Exception e) {
            CommonUtils.printStackTrace(e);
            data = FAILE_TIP;
        } finally {
            if (httpRequest != null) {
                // Runs on success and failure alike, so a request that threw midway still releases
                // its connection.
                httpRequest.abort();
            }
        }
        long endTime = System.currentTimeMillis();
        CommonUtils.log("*****************响应信息：响应时间:" + (endTime - startTime)
                / 1000.0 + "秒 " + "\ndata:\n" + data + "\n");
        // This runs on the thread that called this method, not the UI thread; NetworkManager's
        // callback posts to the main looper itself.
        httpCallback.onResult(request, data);
    }

    public static void executeHttpPost(CoreNetRequest request,
                                       NetWorkCallBack httpCallback) {
        long startTime = System.currentTimeMillis();
        // The log shows the JSON parameters and the device id; the token is sent but not logged.
        CommonUtils.log("*****************Post 请求信息：\n"
                + request.getUrl() + "\n ?data="
                + request.getParamsByJsonString() + "\n uniqueId=" + AppParams.getInstance().getDeviceId());
        HttpPost httpRequest = null;
        String data = null;
        try {
            httpRequest = new HttpPost(request.getUrl());
            httpRequest.addHeader("Accept-Encoding", "gzip");
            // In the form fields, data carries the request parameters as JSON, uniqueId and token
            // come from AppParams, and os and ver are fixed values; the whole form is URL-encoded
            // as UTF-8.
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("data", request.getParamsByJsonString()));
            params.add(new BasicNameValuePair("uniqueId", AppParams.getInstance().getDeviceId()));
            params.add(new BasicNameValuePair("token", AppParams.getInstance().getToken()));
            params.add(new BasicNameValuePair("os", "Android"));
            params.add(new BasicNameValuePair("ver", "V1.2.1"));
            HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
            httpRequest.setEntity(httpEntity);
            HttpResponse httpResponse = HttpClientManager.execute(httpRequest);
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity responseEntity = httpResponse.getEntity();
                InputStream inputStream = responseEntity.getContent();
                Header contentEncoding = responseEntity.getContentEncoding();
                if (contentEncoding != null && contentEncoding.getValue() != null && contentEncoding.getValue().contains("gzip")) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                data = transferInputStreamToString(inputStream);
                inputStream.close();
                responseEntity.consumeContent();
            } else {
                CommonUtils.log("响应异常，响应吗为：" + (httpResponse != null ? (httpResponse.getStatusLine() != null ? httpResponse.getStatusLine().getStatusCode() : -9999) : -9999), Log.ERROR);
                data = FAILE_TIP;
            }
        } catch (Exception e) {
            CommonUtils.printStackTrace(e);
            data = FAILE_TIP;
        } finally {
            if (httpRequest != null) {
                httpRequest.abort();
            }
        }
        long endTime = System.currentTimeMillis();
        CommonUtils.log("*****************响应信息：响应时间:" + (endTime - startTime) / 1000.0 + "秒 \n data:\n" + data + "\n");
        httpCallback.onResult(request, data);
    }

    /**
     * Copies the stream into memory in 4096-byte chunks and decodes the bytes once at the end, so
     * a multi-byte UTF-8 character split across two reads still decodes correctly. An empty stream
     * yields an empty string, and the caller closes the stream.
     */
    private static String transferInputStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        int count = -1;
        while ((count = in.read(data, 0, 4096)) != -1)
            outStream.write(data, 0, count);
        return new String(outStream.toByteArray(), "UTF-8");
    }
}
