/*
 * Runs each CoreNetRequest on a worker thread and delivers the parsed reply to the request's
 * listener on the main thread. sendRequest sends HIGH-priority requests to the shared thread pool
 * and all others to the single-thread blocking queue, each wrapped with a callback built here.
 * That callback parses the raw string on the worker thread, then posts to a main-looper Handler,
 * which the constructor creates through init.
 */
package com.cn12306.assistant.manager;

import android.os.Handler;
import android.os.Looper;

import com.cn12306.assistant.interfaces.NetWorkCallBack;
import com.cn12306.assistant.interfaces.QueueRunnable;
import com.cn12306.assistant.interfaces.Singleton;
import com.cn12306.assistant.pojo.BaseResponse;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.pojo.StateModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.sql.Timestamp;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager implements Singleton {

    private static NetworkManager instance;


    private Handler handler;

    private NetworkManager() {
        init();
    }

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }


    /**
     * A null or illegal request throws at once on the caller's thread, before anything is queued.
     */
    public void sendRequest(final CoreNetRequest request, final Type type) {
        if (request == null || request.isIllegal()) {
            throw new RuntimeException("请求非法");
        }
        NetWorkCallBack callBack = new NetWorkCallBack() {

            @Override
            public void onResult(final CoreNetRequest request, final String result) {
                final Session session = new Session(request, parseJsonToResponse(
                        result, type));
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (!request.isCancel()) {
                            request.getListener().onResult(session);
                        }
                        // The cancel flag is cleared after every delivery, so a cancelled request
                        // object can be sent again and will then reach its listener.
                        request.setCancel(false);
                    }
                });
            }
        };
        if (request.getPriority().equals(CoreNetRequest.Priority.HIGH)) {
            NetworkThreadPoolExecutor.getInstance().execute(
                    new QueueRunnable(request, callBack));
        } else {
            NetworkRequestBlockQueue.getInstance().addRequestToQueue(request,
                    callBack);
        }

    }

    /**
     * Returns null when the text is not JSON or lacks resultStatus, because the exception is
     * caught before the BaseResponse exists. If only resultData fails to parse, the response keeps
     * its status and raw text but has no data. The failure JSON from NetworkHttpRequest yields a
     * status with code -9999 and null data.
     */
    private BaseResponse parseJsonToResponse(String jsonStr, Type type) {
        BaseResponse result = null;
        // Timestamp fields go through TimestampTypeAdapter with its own pattern; the date format
        // set here applies to other Date fields.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            JSONObject reply = new JSONObject(jsonStr);
            String statusJson = reply.get("resultStatus").toString();
            StateModel stateModel = gson.fromJson(statusJson, StateModel.class);
            result = new BaseResponse(stateModel);
            result.setResult(jsonStr);
            Object resultData = null;
            if (reply.has("resultData") && type != null) {
                String data = reply.getString("resultData");
                // A String target skips Gson and keeps the text form of the resultData value,
                // whether it was a JSON object or a plain string.
                if (type.toString().equals(String.class.toString())) {
                    resultData = data;
                } else {
                    resultData = gson.fromJson(data, type);
                }
            }
            result.setData(resultData);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void init() {
        handler = new Handler(Looper.getMainLooper());
        SingletonManager.getInstance().registerSingleton(this);
    }

    @Override
    public void release() {

    }

}
