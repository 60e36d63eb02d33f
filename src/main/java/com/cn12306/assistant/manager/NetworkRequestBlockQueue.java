/*
 * Runs normal-priority network requests one at a time on a single background thread, in the order
 * they were added. addRequestToQueue wraps each request and its callback in a QueueRunnable and
 * puts it on an unbounded LinkedBlockingQueue. The thread started by the constructor blocks in
 * take and runs each runnable to completion before taking the next, so one slow request delays all
 * the later ones.
 */
package com.cn12306.assistant.manager;

import android.annotation.SuppressLint;

import com.cn12306.assistant.interfaces.NetWorkCallBack;
import com.cn12306.assistant.interfaces.QueueRunnable;
import com.cn12306.assistant.interfaces.Singleton;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NetworkRequestBlockQueue implements Runnable, Singleton {
    private static NetworkRequestBlockQueue instance;

    @SuppressLint("NewApi")
    private BlockingQueue<HttpBlockQueueRequest> mRequests = new LinkedBlockingQueue<HttpBlockQueueRequest>();

    private Thread mThread = new Thread(this);

    protected NetworkRequestBlockQueue() {
        mThread.start();
    }

    public synchronized static NetworkRequestBlockQueue getInstance() {
        if (instance == null) {
            instance = new NetworkRequestBlockQueue();
        }
        return instance;
    }

    @Override
    public void run() {
        android.os.Process
                .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                // An interrupt while waiting is logged and does not end the loop.
                HttpBlockQueueRequest httpBlockQueueRequest = mRequests.take();
                httpBlockQueueRequest.runnable.run();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void addRequestToQueue(CoreNetRequest request,
                                  NetWorkCallBack callBack) {
        HttpBlockQueueRequest httpBlockQueueRequest = new HttpBlockQueueRequest();
        httpBlockQueueRequest.request = request;
        QueueRunnable queueRunnable = new QueueRunnable(request, callBack);
        httpBlockQueueRequest.runnable = queueRunnable;
        // add does not block or fail for lack of space here, because the queue has no capacity
        // limit.
        mRequests.add(httpBlockQueueRequest);
    }

    class HttpBlockQueueRequest {
        public CoreNetRequest request;

        public Runnable runnable;
    }

    @Override
    public void init() {
        // Drops requests still waiting; the constructor does not call init, so registration
        // happens only when init is called elsewhere.
        if (mRequests != null) {
            mRequests.clear();
        }
        SingletonManager.getInstance().registerSingleton(this);
    }

    @Override
    public void release() {

    }

}
