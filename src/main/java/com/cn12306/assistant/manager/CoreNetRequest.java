/*
 * Collects what one server call needs and renders it. Parameters go into an insertion-ordered map
 * that Gson serialises as the data field. query builds the field string in a fixed order, taking
 * the device id and token from AppParams. isIllegal is the check before sending: it requires a
 * non-empty URL, a listener and a method of exactly "get" or "post".
 */
package com.cn12306.assistant.manager;

import com.cn12306.assistant.interfaces.OnRequestListener;
import com.cn12306.assistant.ui.AppParams;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One server request: its URL, the listener that gets the Session, the method ("get" unless set)
 * and the parameters, sent as JSON.
 */
public class CoreNetRequest {

    public enum Priority {
        NORMAL, HIGH
    }

    private final String url;
    private final OnRequestListener listener;
    private String method = "get";
    private Priority priority = Priority.NORMAL;
    /**
     * Only stored and reported by isCancel; nothing in this class acts on it.
     */
    private boolean cancel;
    /**
     * Insertion order is kept, so JSON fields come out in put order. Putting a key again replaces
     * its value but keeps its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public CoreNetRequest(String url, OnRequestListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public OnRequestListener getListener() {
        return listener;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Priority getPriority() {
        return priority;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Object get(String key) {
        return params.get(key);
    }

    public boolean isIllegal() {
        // Lower case only, so "GET" or "Post" count as illegal.
        return url == null || url.length() == 0 || listener == null
                || !("get".equals(method) || "post".equals(method));
    }

    public String getParamsByJsonString() {
        // Values are written by their runtime type, so put("page", 1) then put("name", "a") gives
        // {"page":1,"name":"a"}.
        return new Gson().toJson(params);
    }

    /**
     * The GET URL carries the same fields as a POST form: data, uniqueId, token, os and ver.
     */
    public String getURLParams() {
        return url + "?" + query(true);
    }

    /**
     * The same URL unencoded, for the log.
     */
    public String getUnencodedURLParams() {
        return url + "?" + query(false);
    }

    private String query(boolean encode) {
        AppParams appParams = AppParams.getInstance();
        // The fields always come in this order. A null device id or token becomes an empty value,
        // as in "&token=&os=Android".
        String[][] fields = {{"data", getParamsByJsonString()}, {"uniqueId", appParams.getDeviceId()},
                {"token", appParams.getToken()}, {"os", "Android"}, {"ver", "V1.2.1"}};
        StringBuilder sb = new StringBuilder();
        for (String[] field : fields) {
            String value = field[1] == null ? "" : field[1];
            if (encode) {
                try {
                    // URLEncoder uses form encoding, so spaces become '+' and the JSON's braces
                    // and quotes become %7B, %7D and %22.
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Java always supports UTF-8, so this branch is not expected to run.
                    throw new RuntimeException(e);
                }
            }
            sb.append(sb.length() == 0 ? "" : "&").append(field[0]).append('=').append(value);
        }
        return sb.toString();
    }
}
