/*
 * Tests the offline booking flow end to end against the StandIn server through the Offline
 * helpers. It covers the search form, train list, seat and passenger screens, order details with
 * their gold price, the offline log and a failed refresh. Most tests rebuild the same path from a
 * fresh launch: 北京 to 上海, trains 0 and 4, hard sleeper. Balances are read back from State for the
 * 轻松购 account. Prices follow 1200 gold per passenger, times 1.2 when only one train is chosen.
 */
package com.cn12306.assistant.offline;

import static com.cn12306.assistant.offline.Offline.rows;
import static com.cn12306.assistant.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.pojo.QueryTicketVo;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.offline.ChooseSeatActivity;
import com.cn12306.assistant.ui.offline.OfflineChooseContactActivity;
import com.cn12306.assistant.ui.offline.OfflineOrderDetailsActivity;
import com.cn12306.assistant.ui.offline.OfflineSearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class OfflineBookingTest {

    /**
     * The account loginEasy signs in with, so State.gold(EASY) is the balance the screens charge.
     */
    private static final String EASY = "13800138000";

    @Test
    public void theFormSearchesTheChosenStationsOnceBothAccountsAreIn() throws Exception {
        DesktopActivity desktop = Offline.login12306();
        AlertDialog notice = Offline.openForm();
        assertEquals("用户须知", shadowOf(notice).getTitle().toString());
        assertEquals("离线购票Beta3", text(desktop, R.id.title_text));
        // The form's default date is four days ahead.
        assertEquals(Offline.date("yyyy年MM月dd日"), text(desktop, R.id.condition_time));

        Offline.place(R.id.condition_from_location_layout, "天津");
        Offline.place(R.id.condition_to_location_layout, "上海");
        assertEquals("天津", text(desktop, R.id.condition_from_location));
        assertEquals("上海", text(desktop, R.id.condition_to_location));

        // Not yet logged in to 轻松购: the search opens its login screen first.
        OfflineSearchResultActivity list = Offline.search();
        // This route lists four trains, without the G11 that the 北京 route shows.
        assertEquals(Arrays.asList("K51", "G1", "D321", "T109"), rows(list, R.id.search_result_list, R.id.ticket_item_title));
    }

    @Test
    public void theTrainListTakesTwoTrainsOnToTheSeats() throws Exception {
        OfflineSearchResultActivity list = Offline.trainList();
        assertEquals("请选择购买车次", text(list, R.id.common_title_text));
        assertEquals(Arrays.asList("K51", "G1", "G11", "D321", "T109"), rows(list, R.id.search_result_list, R.id.ticket_item_title));
        // The toast reports the number of trains found.
        assertEquals("共搜索到5趟列车", ShadowToast.getTextOfLatestToast());

        Offline.next(list);
        assertEquals("请选择车次", ShadowToast.getTextOfLatestToast());
        // With nothing ticked, 下一步 shows a toast and starts no screen.
        assertNull(shadowOf(list).getNextStartedActivity());

        // Rows 1 and 3 are G1 and D321 in the list order checked above. The extra carries exactly
        // the ticked trains, in list order.
        ChooseSeatActivity seats = Offline.seats(list, 1, 3);
        List<String> codes = new ArrayList<String>();
        for (Object train : (List<?>) seats.getIntent().getSerializableExtra(ChooseSeatActivity.TRAIN_LIST_TAG)) {
            codes.add(((QueryTicketVo) train).getStationTrainCode());
        }
        assertEquals(Arrays.asList("G1", "D321"), codes);
    }

    @Test
    public void tickingHardSleeperCarriesHardSleeperOn() throws Exception {
        ChooseSeatActivity seats = Offline.seats(Offline.trainList(), 0, 4);
        assertEquals(View.VISIBLE, seats.findViewById(R.id.choose_seat_normal_layout).getVisibility());
        // For K51 and T109 the normal seat layout is shown and the gd layout hidden.
        assertEquals(View.GONE, seats.findViewById(R.id.choose_seat_gd_layout).getVisibility());

        Offline.next(seats);
        assertEquals("请选择坐席", ShadowToast.getTextOfLatestToast());
        // With no seat ticked, the screen refuses to go on and starts nothing.
        assertNull(shadowOf(seats).getNextStartedActivity());

        OfflineChooseContactActivity contacts = Offline.contacts(seats);
        // The ticked seat names travel to the passenger screen as a list extra.
        assertEquals(Arrays.asList("硬卧"), contacts.getIntent().getSerializableExtra(OfflineOrderDetailsActivity.TAG_SEAT));
    }

    @Test
    public void thePassengersAreListedAndTwoChosen() throws Exception {
        OfflineChooseContactActivity contacts = Offline.contacts(Offline.seats(Offline.trainList(), 0, 4));
        assertEquals(Arrays.asList("张三", "李四", "王小明", "赵六"),
                rows(contacts, R.id.frequent_contact_list, R.id.frequent_contact_item_name));

        // 赵六 is not verified yet: a notice, and he is not taken on.
        Offline.tick(contacts, R.id.frequent_contact_list, 3);
        // Ticking an unverified passenger shows the identify_uncheck notice and leaves him
        // unticked, so 下一步 still refuses.
        assertEquals(contacts.getString(R.string.identify_uncheck),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Offline.next(contacts);
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(contacts).getNextStartedActivity());

        // Rows 0 and 1 give two passengers, shown joined with 、.
        OfflineOrderDetailsActivity details = Offline.details(contacts, 0, 1);
        assertEquals("张三、李四", text(details, R.id.offline_details_passenger));
    }

    @Test
    public void submittingTakesTheGoldAndReplacesARunningTask() throws Exception {
        OfflineChooseContactActivity contacts = Offline.contacts(Offline.seats(Offline.trainList(), 0, 4));
        OfflineOrderDetailsActivity details = Offline.details(contacts, 0, 1, 2);
        // Three passengers on two trains cost 3 × 1200 = 3600, more than the 3000 balance, so
        // submitting is refused with a toast.
        assertEquals("需支付金币：3600", text(details, R.id.offline_details_pay_gold));
        Offline.next(details);
        assertEquals("您当前金币数量不够，请赚取金币后再操作", ShadowToast.getTextOfLatestToast());

        // Ticking row 2 again unticks it, leaving two passengers: 2 × 1200 = 2400.
        OfflineOrderDetailsActivity two = Offline.details(contacts, 2);
        assertEquals("乘车日期：" + Offline.date("yyyy-MM-dd"), text(two, R.id.offline_details_train_number));
        assertEquals("K51、T109", text(two, R.id.offline_details_train));
        assertEquals("硬卧", text(two, R.id.offline_details_seat));
        assertEquals("张三、李四", text(two, R.id.offline_details_passenger));
        assertEquals("当前金币：3000", text(two, R.id.offline_details_have_gold));
        assertEquals("需支付金币：2400", text(two, R.id.offline_details_pay_gold));
        Offline.next(two);
        StandIn.await(two::isFinishing);
        assertEquals("离线任务提交成功", ShadowToast.getTextOfLatestToast());
        // The submit takes the price from the balance: 3000 − 2400 = 600.
        assertEquals(600, State.gold(EASY));
        Intent home = shadowOf(two).getNextStartedActivity();
        assertEquals(DesktopActivity.class.getName(), home.getComponent().getClassName());
        // Other flags may be set too, so only the CLEAR_TOP bit is compared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Ticking row 1 again unticks it, leaving one passenger at 1200.
        OfflineOrderDetailsActivity one = Offline.details(contacts, 1);
        Offline.next(one);
        // A second submit while a task is running asks to replace it; the positive button
        // confirms.
        StandIn.await(() -> "当前有正在运行的离线任务，是否覆盖?".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await(one::isFinishing);
        assertEquals("离线任务提交成功", ShadowToast.getTextOfLatestToast());
        // The balance goes from 600 to 1800, which matches the replaced task's 2400 coming back
        // before the new 1200 is charged: 600 + 2400 − 1200.
        assertEquals(3000 - 1200, State.gold(EASY));
    }

    @Test
    public void theLogListsTheSubmittedTask() throws Exception {
        OfflineOrderDetailsActivity details = Offline.details(Offline.contacts(Offline.seats(Offline.trainList(), 0, 4)), 0, 1);
        Offline.next(details);
        StandIn.await(details::isFinishing);

        DesktopActivity desktop = Offline.desktop;
        desktop.findViewById(R.id.title_right_menu).performClick();
        desktop.findViewById(R.id.right_listMenu_2).performClick();
        StandIn.await(() -> desktop.findViewById(R.id.gold_log_list) != null
                && !rows(desktop, R.id.gold_log_list, R.id.gold_item_content).isEmpty());
        assertEquals("离线日志", text(desktop, R.id.title_text));
        // The log line joins the trains with #, then gives the route, the date, the seat as 席别3
        // and the passenger count.
        assertEquals(Arrays.asList("提交离线任务：K51#T109 北京-上海 " + Offline.date("yyyy-MM-dd") + " 席别3 2人"),
                rows(desktop, R.id.gold_log_list, R.id.gold_item_content));
        assertEquals(View.GONE, desktop.findViewById(R.id.list_view_empty).getVisibility());
    }

    @Test
    public void theLogAsksForTheEasyPurchaseLoginFirst() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        desktop.findViewById(R.id.title_right_menu).performClick();
        desktop.findViewById(R.id.right_listMenu_2).performClick();
        // A fresh launch has no 轻松购 login, so the log opens that login first.
        Offline.loginEasy(desktop);
        StandIn.await(() -> desktop.findViewById(R.id.list_view_empty) != null
                && desktop.findViewById(R.id.list_view_empty).getVisibility() == View.VISIBLE);
        // With no task ever submitted, the empty view is shown with its text.
        assertEquals("亲还没有用过离线购票哟...", text(desktop, R.id.list_view_empty));
    }

    /** Issue 9: a failed train query (the stand-in stopped) ends the pull-to-refresh. */
    @Test
    public void aFailedTrainQueryLeavesTheListHeaderAtRest() throws Exception {
        // A finger on the screen: in touch mode the list keeps its pull header as the first row.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // The list is fully loaded while the server is still up.
        OfflineSearchResultActivity list = Offline.trainList();
        ListView view = list.findViewById(R.id.search_result_list);
        // Position 0 is the pull header, drawn through the adapter to reach its views.
        View head = view.getAdapter().getView(0, null, view);
        TextView tips = head.findViewById(R.id.head_tipsTextView);
        // Stopping the server after loading means only the refresh request fails.
        StandInServer.stop();
        long now = SystemClock.uptimeMillis();
        // A drag with the same timestamps: down at y 0, then move and up at y 3000, far past any
        // pull distance.
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 3000}, {MotionEvent.ACTION_UP, 3000}}) {
            view.onTouchEvent(MotionEvent.obtain(now, now, touch[0], 0, touch[1], 0));
        }
        // Right after the release the header shows it is refreshing.
        assertEquals("正在刷新...", tips.getText().toString());
        StandIn.await(() -> "网络连接失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the header is back to its idle text and its progress bar is
        // hidden.
        assertEquals("下拉刷新", tips.getText().toString());
        assertEquals(View.GONE, head.findViewById(R.id.head_progressBar).getVisibility());
    }

    /** The price: purchasingAmount (1200, from basicInfo) per passenger; a fifth more for a single train. */
    @Test
    public void oneTrainCostsAFifthMorePerPassenger() throws Exception {
        OfflineSearchResultActivity list = Offline.trainList();
        // Row 4 is T109, the only train ticked.
        Offline.tick(list, R.id.search_result_list, 4);
        Offline.next(list);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择2趟以上车次，如果仅选择1趟车成功率会非常低，同时每位乘客金币数量上浮20%",
                shadowOf(warning).getMessage().toString());
        // The negative button goes on with the single train, as the seat screen taken next shows.
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the posted start of the seat screen before it is taken.
        shadowOf(Looper.getMainLooper()).idle();
        OfflineChooseContactActivity contacts = Offline.contacts(StandIn.next(list, ChooseSeatActivity.class));
        OfflineOrderDetailsActivity details = Offline.details(contacts, 0, 1);
        assertEquals("T109", text(details, R.id.offline_details_train));
        // Two passengers on one train: 2 × 1200 × 1.2 = 2880.
        assertEquals("需支付金币：2880", text(details, R.id.offline_details_pay_gold));
        Offline.next(details);
        StandIn.await(details::isFinishing);
        // 3000 − 2880 = 120 gold left.
        assertEquals(3000 - 2880, State.gold(EASY));
    }
}
