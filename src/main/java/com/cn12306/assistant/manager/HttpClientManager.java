/*
 * Builds one shared Apache DefaultHttpClient on first use and runs every request through it.
 * Creation is synchronized, so concurrent first calls still produce one client. The client is then
 * used outside that lock, which its thread-safe connection manager allows.
 */
package com.cn12306.assistant.manager;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The one HTTP client every request goes through; its connection manager lets the queue thread
 * and the pool threads use it at once, and its cookies last for the process.
 */
public class HttpClientManager {

    private static DefaultHttpClient client;

    private static synchronized DefaultHttpClient getClient() {
        if (client == null) {
            HttpParams params = new BasicHttpParams();
            // 20 s to connect and 30 s of socket silence before an IOException, applied to every
            // request through this client.
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // Only http on port 80 and https on port 443 are registered, the latter with the
            // platform's default SSL socket factory.
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // Connections are pooled with the manager's default limits, so requests beyond them
            // wait for a free connection.
            ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
            client = new DefaultHttpClient(manager, params);
        }
        return client;
    }

    public static HttpResponse execute(HttpUriRequest request) throws IOException {
        // The caller owns the response and must consume its entity so the pooled connection is
        // released for the next request.
        return getClient().execute(request);
    }
}
