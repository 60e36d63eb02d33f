/*
 * Sends the basicInfo request through NetworkManager's singleton and checks the Session its
 * listener receives, once with the StandIn server running and once with it stopped.
 */
package com.cn12306.assistant.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.interfaces.OnRequestListener;
import com.cn12306.assistant.pojo.BasicInfo;
import com.cn12306.assistant.pojo.Session;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    /**
     * Written by the listener and polled by the test; JUnit builds a new instance per test, so
     * each test starts from null.
     */
    private Session session;
    private boolean onMainThread;

    private void sendBasicInfo() throws Exception {
        OnRequestListener listener = s -> {
            session = s;
            // Records whether the callback ran on the main looper.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        };
        NetworkManager.getInstance().sendRequest(new CoreNetRequest("https://api.example:8443/12306/basicInfo", listener),
                new TypeToken<BasicInfo>() {
                }.getType());
        // session becomes non-null only when the listener fires, so the wait ends on the reply,
        // success or failure.
        StandIn.await(() -> session != null);
    }

    @Test
    public void basicInfoComesFromTheStandInOnTheMainThread() throws Exception {
        StandIn.start();
        sendBasicInfo();
        assertTrue(onMainThread);
        assertEquals(0, session.getResponse().getStateModel().getCode());
        BasicInfo info = (BasicInfo) session.getResponse().getData();
        assertEquals(25, info.getPreSalePeriod());
        assertEquals(1200, info.getPurchasingAmount());
    }

    @Test
    public void aServerThatIsDownGivesTheFailureReply() throws Exception {
        StandInServer.stop();
        sendBasicInfo();
        // A connection that fails still comes back through the listener as a Session carrying a
        // state code and message, not as an exception.
        assertEquals(-9999, session.getResponse().getStateModel().getCode());
        assertEquals("网络连接失败,请稍后重试", session.getResponse().getStateModel().getMessage());
    }
}
