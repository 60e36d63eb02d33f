/*
 * Holds the steps the orders tests share: logging in through the 12306 screen, faking a return to
 * an activity, tapping dialog buttons, reading ListView data rows without headers or footers, and
 * talking to the StandIn server directly. call posts through CoreNetRequest and NetworkManager and
 * blocks until its callback stores the Session. book chains three such calls in the order the
 * booking screens make them, and bankPost fetches the payment result page for an order. book takes
 * its passengers from those a login saved, so a test must log in before it books.
 */
package com.cn12306.assistant.orders;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.NetworkManager;
import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.pojo.PassengerVo;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.login12306.Login12306Activity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * Helpers of the orders area: the 12306 login screen filled in, orders booked at the stand-in as the
 * booking screens book them, and the stand-in's answers read back through the app's request core.
 */
class Help {

    /**
     * Base URL of the payment gateway. bankPost swaps its last path segment for the result page,
     * and OrdersTest compares WebView URLs against it.
     */
    static final String PAY_URL = "https://pay.example:8443/12306/payGateway";

    /** Logs in to 12306 from the left menu's login button and returns to the desktop. */
    static void login(DesktopActivity desktop) throws Exception {
        desktop.findViewById(R.id.list_menu_unlogin_btn).performClick();
        Login12306Activity login = StandIn.next(desktop, Login12306Activity.class);
        StandIn.login12306(login, null);
        // Waits for the login screen to finish, then brings the desktop back so it redraws in the
        // logged-in state.
        StandIn.await(login::isFinishing);
        comeBack(desktop);
    }

    /** The activity shows again after the screen it started has closed: it pauses and resumes. */
    static void comeBack(Activity activity) {
        // Pause comes before resume, as in the real lifecycle. The final idle runs whatever
        // onResume posted to the main looper, so callers see its effects at once.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the dialog shown last. */
    static void answer(int which) {
        // The idle after the click runs the work the button posted before the caller asserts
        // anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row `i` of a list (after its header), as its adapter shows it. */
    static View row(ListView list, int i) {
        // Adding the header count turns a data index into an adapter position, e.g. with one
        // header, row 0 is position 1. A new view is built each time (convertView null), so it
        // shows the adapter's current data but is not the view on screen.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    static int rows(ListView list) {
        // Counts data rows only: an adapter count of 5 with one header and one footer gives 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** One request to the stand-in through the app's request core; the reply's raw text. */
    static String call(String action, Object... params) throws Exception {
        // A one-element array lets the callback lambda hand the Session back to this method.
        Session[] reply = new Session[1];
        CoreNetRequest request = new CoreNetRequest("https://www.tickets.example:8443/12306/" + action, s -> reply[0] = s);
        request.setMethod("post");
        // params alternate key and value. An odd length throws ArrayIndexOutOfBoundsException at
        // the last key, and a non-String key throws ClassCastException.
        for (int i = 0; i < params.length; i += 2) {
            request.put((String) params[i], params[i + 1]);
        }
        NetworkManager.getInstance().sendRequest(request, String.class);
        // The reply comes on the callback; waiting for it makes call synchronous for the tests.
        StandIn.await(() -> reply[0] != null);
        return reply[0].getResponse().getResult();
    }

    /**
     * Books a train from 北京 to 上海 on 2030-01-02 for the saved passengers named, each in seat code
     * `seat`, as the search result and PreorderActivity do; returns the order number.
     */
    static String book(String train, String seat, String... names) throws Exception {
        // The init call comes first and passengerCode second, because submitOrder sends
        // State.passengerCodeText(), which must already have been issued.
        call("doBookTicketInit", "trainCode", train, "fromStationName", "北京", "toStationName", "上海", "trainDate", "2030-01-02");
        call("passengerCode");
        List<PassengerVo> list = new ArrayList<PassengerVo>();
        // Every saved passenger whose name is in names gets the seat code and joins the list, in
        // database order rather than the order of names. An unknown name is skipped silently, and
        // a repeated name adds the passenger twice.
        for (PassengerVo passenger : DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getAllContact()) {
            for (String name : names) {
                if (name.equals(passenger.getName())) {
                    passenger.setSeatType(seat);
                    list.add(passenger);
                }
            }
        }
        String reply = call("submitOrder", "passengerCode", State.passengerCodeText(), "list", new Gson().toJson(list));
        // The order number is read from resultData.orderSequenceNo of the submitOrder reply; a
        // reply without it throws.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("resultData").get("orderSequenceNo").getAsString();
    }

    /** What the bank page's form posts once a payment method is chosen; the page it answers. */
    static String bankPost(String orderNo) throws Exception {
        // A plain GET made outside the app's request core; try-with-resources closes the stream.
        try (InputStream in = new URL(PAY_URL.replace("payGateway", "payResult?orderNo=" + orderNo)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void assertContains(String whole, String part) {
        // The whole string serves as the failure message, so a miss shows what was actually
        // received.
        assertTrue(whole, whole.contains(part));
    }
}
