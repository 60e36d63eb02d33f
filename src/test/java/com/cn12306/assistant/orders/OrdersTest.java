/*
 * Checks the my-orders screen against orders booked straight at the StandIn server with Help.book.
 * The list fills after a login, with the unpaid order first and then the paid ones, newest first,
 * each row with its seats, prices and order-number dialog. Paying is a chain: the row's buy button
 * starts OrderDetailsActivity, its title button opens a popup of methods, and choosing one starts
 * OnlinePay, whose WebView the test drives by hand through its WebViewClient. State.markPaid
 * decides whether a bank post succeeds. Help.bankPost reads the bank's answer before the pay
 * screen's title button returns to the desktop with a toast.
 */
package com.cn12306.assistant.orders;

import static com.cn12306.assistant.orders.Help.assertContains;
import static com.cn12306.assistant.orders.Help.row;
import static com.cn12306.assistant.orders.Help.rows;
import static com.cn12306.assistant.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.OnlinePay;
import com.cn12306.assistant.ui.OrderDetailsActivity;
import com.cn12306.assistant.ui.login12306.Login12306Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.State;

/** My orders: the list with its seats and order numbers, cancelling and paying the unpaid order. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /** Opens 我的订单 from the left menu and waits for the list to show `orders` orders. */
    private static ListView openOrders(DesktopActivity desktop, int orders) throws Exception {
        // The orders page is attached after the menu click, hence the first wait. The second wait
        // lasts until the request has filled the adapter with the expected count.
        desktop.findViewById(R.id.listMenu_2).performClick();
        StandIn.await(() -> desktop.findViewById(R.id.my_order_list) != null);
        ListView list = desktop.findViewById(R.id.my_order_list);
        // With orders = 0 this wait ends at once, so a caller expecting an empty list adds its own
        // wait for the empty view.
        StandIn.await(() -> rows(list) == orders);
        return list;
    }

    @Test
    public void myOrdersNeedALoginAndListTheUnpaidOrderThenThePaidOnes() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        // Without a login, this menu item starts the login screen instead of showing the list.
        desktop.findViewById(R.id.listMenu_2).performClick();
        Login12306Activity login = StandIn.next(desktop, Login12306Activity.class);
        StandIn.login12306(login, null);
        StandIn.await(login::isFinishing);
        // The login's result is handed back to the desktop, which then goes on to the orders.
        StandIn.returnResult(desktop, login);
        ListView list = openOrders(desktop, 0);
        assertEquals("我的订单", text(desktop, R.id.title_text));
        StandIn.await(() -> desktop.findViewById(R.id.list_view_empty).isShown());
        assertEquals("亲，快用轻松购购买火车票吧..", text(desktop, R.id.list_view_empty));

        // markPaid before the bank posts makes the first two orders paid. The third is booked
        // without a post and stays unpaid.
        State.markPaid();
        String first = Help.book("G1", "O", "张三");
        Help.bankPost(first);
        String second = Help.book("D321", "4", "李四");
        Help.bankPost(second);
        Help.book("T109", "3", "张三", "李四");
        // The list reloads on resume, which is how the three new orders reach it.
        Help.comeBack(desktop);
        StandIn.await(() -> rows(list) == 3);
        assertEquals(View.GONE, desktop.findViewById(R.id.list_view_empty).getVisibility());

        // Row 0 is the unpaid T109 order for two passengers; its total of 609.0 is two seats at
        // 304.5.
        View open = row(list, 0);
        assertEquals("未完成订单", text(open, R.id.order_item_status));
        assertEquals("共2张票", text(open, R.id.order_item_count));
        assertEquals("合计609.0元", text(open, R.id.order_item_price));
        assertEquals(View.VISIBLE, open.findViewById(R.id.order_item_buy).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.order_item_order_id).getVisibility());
        LinearLayout seats = open.findViewById(R.id.order_item_list);
        // The seat layout has three children for the two tickets; the third child is the second
        // passenger's seat.
        assertEquals(3, seats.getChildCount());
        View seat = seats.getChildAt(2);
        assertEquals("北京-上海", text(seat, R.id.order_child_item_journey));
        assertEquals("T109", text(seat, R.id.order_child_item_train));
        assertEquals("李四", text(seat, R.id.order_child_item_name));
        // Seat code 3 shows as 硬卧, just as code 4 shows as 软卧 and O as 二等座 in the paid rows below.
        assertEquals("硬卧", text(seat, R.id.order_child_item_seat));
        assertEquals("成人票", text(seat, R.id.order_child_item_ticket));
        assertEquals("304.5元", text(seat, R.id.order_child_item_price));
        assertEquals("待支付", text(seat, R.id.order_child_item_status));

        // Each entry holds the order number, train, name, seat label and total. The later booking
        // is listed first, so the second order is row 1 and the first order is row 2.
        String[][] paid = {{second, "D321", "李四", "软卧", "730.0元"}, {first, "G1", "张三", "二等座", "553.0元"}};
        for (int i = 0; i < 2; i++) {
            View done = row(list, i + 1);
            assertEquals(View.GONE, done.findViewById(R.id.order_item_cancel).getVisibility());
            assertEquals("共1张票", text(done, R.id.order_item_count));
            assertEquals("合计" + paid[i][4], text(done, R.id.order_item_price));
            View only = ((LinearLayout) done.findViewById(R.id.order_item_list)).getChildAt(0);
            assertEquals(paid[i][1], text(only, R.id.order_child_item_train));
            assertEquals(paid[i][2], text(only, R.id.order_child_item_name));
            assertEquals(paid[i][3], text(only, R.id.order_child_item_seat));
            assertEquals("已支付", text(only, R.id.order_child_item_status));
            // Tapping the order number opens a dialog titled 订单号 whose message is the number
            // Help.book returned.
            done.findViewById(R.id.order_item_order_id).performClick();
            assertEquals(paid[i][0], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals("订单号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
    }

    @Test
    public void cancellingTheUnpaidOrderAsksAndRemovesIt() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        Help.login(desktop);
        // Booking before the list opens puts the single unpaid order into its first load.
        Help.book("G1", "O", "张三");
        ListView list = openOrders(desktop, 1);

        row(list, 0).findViewById(R.id.order_item_cancel).performClick();
        assertEquals("确定要取消订单?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Help.answer(DialogInterface.BUTTON_NEGATIVE);
        // The negative answer leaves the order in place.
        assertEquals(1, rows(list));

        row(list, 0).findViewById(R.id.order_item_cancel).performClick();
        Help.answer(DialogInterface.BUTTON_POSITIVE);
        StandIn.await(() -> rows(list) == 0);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(desktop.findViewById(R.id.list_view_empty).isShown());
        // The server has dropped the order as well: myOrder now reports no unfinished order.
        assertContains(Help.call("myOrder"), "\"isMyOrderNotComplete\":\"N\"");
    }

    @Test
    public void payingShowsTheDetailsCountdownMethodsAndThePaymentPage() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        Help.login(desktop);
        // Two passengers, so the details title reads 2 tickets and the total on the pay page is 2
        // × 553.0 = 1106.0.
        String orderNo = Help.book("G1", "O", "张三", "李四");
        ListView list = openOrders(desktop, 1);

        row(list, 0).findViewById(R.id.order_item_buy).performClick();
        // The details screen starts only after the click's request completes, so the test waits
        // for a started intent before calling StandIn.next.
        StandIn.await(() -> shadowOf(desktop).peekNextStartedActivity() != null);
        OrderDetailsActivity details = StandIn.next(desktop, OrderDetailsActivity.class);
        assertEquals("购买2张车票", text(details, R.id.common_title_text));
        ListView seats = details.findViewById(R.id.order_details_list);
        assertEquals(2, rows(seats));
        View second = row(seats, 1);
        assertEquals("李四", text(second, R.id.order_result_name));
        assertEquals("￥553.0元", text(second, R.id.order_result_price));
        assertEquals(orderNo, text(second, R.id.order_result_ticket_number));
        // The start time begins with the travel date Help.book used, written in the 年月日 form.
        assertTrue(text(second, R.id.order_result_start_time).startsWith("2030年01月02日 "));
        String left = text(details, R.id.order_details_header_view_counter);
        // The countdown must read 44 or 45 minutes with two-digit seconds, leaving room for the
        // time between booking and this check.
        assertTrue(left, left.matches("4[45]分\\d\\d秒"));
        // Each round moves the main looper's clock one second ahead. Strings of the form MM分SS秒
        // sort in time order, so a smaller string proves that the counter ticked down.
        StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return text(details, R.id.order_details_header_view_counter).compareTo(left) < 0;
        });

        details.findViewById(R.id.common_title_right_btn).performClick();
        // The payment methods sit in a popup window, reached through the application's shadow
        // rather than the activity's.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pay_alipay).performClick();
        OnlinePay pay = StandIn.next(details, OnlinePay.class);
        WebView web = pay.findViewById(R.id.online_pay_webview);
        // OnlinePay's WebView must first be given the gateway URL; after that the test plays the
        // WebViewClient's part by hand.
        StandIn.await(() -> Help.PAY_URL.equals(shadowOf(web).getLastLoadedUrl()));
        // The WebView gets the pay page by the app's own post of the order; once it has loaded, the
        // chosen method is submitted on it.
        WebResourceResponse page = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, Help.PAY_URL);
        // The intercepted page carries the order number and the 1106.0 total.
        assertContains(new String(page.getData().readAllBytes(), StandardCharsets.UTF_8), "订单号 " + orderNo + "，应付 1106.0 元");
        shadowOf(web).getWebViewClient().onPageFinished(web, Help.PAY_URL);
        // Once the page has finished, the client loads a javascript: URL that submits the form
        // with the chosen method's code.
        assertEquals("javascript:formsubmit('33000010');", shadowOf(web).getLastLoadedUrl());

        // Before markPaid the bank answers 支付未完成. The title button then returns to a desktop that
        // toasts 支付失败 and still lists the order as unfinished.
        assertContains(Help.bankPost(orderNo), "支付未完成");
        pay.findViewById(R.id.common_title_right_btn).performClick();
        DesktopActivity back = StandIn.next(pay, DesktopActivity.class);
        StandIn.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未完成订单", text(row(back.findViewById(R.id.my_order_list), 0), R.id.order_item_status));

        // After markPaid the same post succeeds, and the desktop returned to shows the order with
        // its order-number view.
        State.markPaid();
        assertContains(Help.bankPost(orderNo), "支付成功");
        pay.findViewById(R.id.common_title_right_btn).performClick();
        DesktopActivity paid = StandIn.next(pay, DesktopActivity.class);
        StandIn.await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, row(paid.findViewById(R.id.my_order_list), 0).findViewById(R.id.order_item_order_id).getVisibility());
    }
}
