/*
 * Drives the booking flow end to end through Robolectric-built activities. Each test searches from
 * the desktop form, taps a train and reaches the booking screen through the 12306 login, using the
 * shared Steps helpers. From there it works the passenger chooser, the per-passenger seat dialog
 * and the verify-code submit. The first test must run its steps in order: the wrong code is tried
 * before the right one, and the order screen is checked last. The other tests cover restoring the
 * result list from saved state after a login, and which chosen passengers the chooser returns.
 */
package com.cn12306.assistant.search;

import static com.cn12306.assistant.search.Steps.row;
import static com.cn12306.assistant.StandIn.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.pojo.MyOrderVo;
import com.cn12306.assistant.pojo.SeatVo;
import com.cn12306.assistant.ui.AddPassengerActivity;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.Application;
import com.cn12306.assistant.ui.ChooseContactActivity;
import com.cn12306.assistant.ui.OrderDetailsActivity;
import com.cn12306.assistant.ui.PreorderActivity;
import com.cn12306.assistant.ui.SearchResultActivity;
import com.cn12306.assistant.ui.login12306.Login12306Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Test
    public void aTrainIsBookedForTwoPassengersInTwoSeatClassesWithTheVerifyCode() throws Exception {
        PreorderActivity preorder = Steps.book(Steps.search(Steps.desktop(), "北京", "上海"), 1);
        View screen = preorder.getWindow().getDecorView();
        // The expected date is four days after now (4 × 86400000 ms), the form's default query
        // day, formatted the way the booking header shows it.
        String date = new SimpleDateFormat("yyyy年MM月dd日").format(System.currentTimeMillis() + 4 * 86400000L);
        assertEquals(date + " G1 北京 09:00开 上海 13:48到", text(screen, R.id.preorder_date) + " " + text(screen, R.id.preorder_train_number)
                + " " + text(screen, R.id.preorder_from_position) + " " + text(screen, R.id.preorder_start_time)
                + " " + text(screen, R.id.preorder_to_position) + " " + text(screen, R.id.preorder_end_time));
        // Texts are collected depth-first, so each seat class name comes directly before its price
        // and remaining-ticket chip.
        assertEquals(Arrays.asList("商务座", "(1748.0元,余10张)", "二等座", "(553.0元,余120张)"),
                Steps.texts(preorder.findViewById(R.id.preorder_seat_layout), new ArrayList<>()));
        assertTrue(((ImageView) preorder.findViewById(R.id.preorder_verify_code_pic)).getDrawable() != null);
        // Before any choice, the booking holds one preselected passenger with the second-class
        // seat.
        assertEquals(Arrays.asList("张三 二等座"), Steps.passengers(preorder));

        ChooseContactActivity chooser = Steps.chooser(preorder);
        // Row 1 of the chooser is the second contact, so confirming adds 李四 to the booking next to
        // the preselected passenger.
        Steps.tap(chooser.findViewById(R.id.frequent_contact_list), 1);
        Steps.confirm(preorder, chooser);
        // Tapping a passenger row on the booking list opens a seat dialog with one item per seat
        // class and a trailing cancel item.
        Steps.tap(preorder.findViewById(R.id.preorder_contact_list), 1);
        AlertDialog seats = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"商务座(1748.0元,余10张)", "二等座(553.0元,余120张)", "取消"}, shadowOf(seats).getItems());
        // Item 0 is business class, so the second passenger switches from the default second class
        // to 商务座.
        shadowOf(seats).clickOnItem(0);
        assertEquals(Arrays.asList("张三 二等座", "李四 商务座"), Steps.passengers(preorder));
        // Back from the add-passenger screen, the chooser keeps both passengers with their seats.
        chooser = Steps.chooser(preorder);
        // The add-passenger screen is opened and left with its back button, so the chooser gets a
        // result without a new passenger.
        chooser.findViewById(R.id.frequent_contact_add_passenger).performClick();
        AddPassengerActivity add = StandIn.next(chooser, AddPassengerActivity.class);
        add.findViewById(R.id.common_title_left_back).performClick();
        StandIn.returnResult(chooser, add);
        Steps.confirm(preorder, chooser);
        assertEquals(Arrays.asList("张三 二等座", "李四 商务座"), Steps.passengers(preorder));

        TextView code = preorder.findViewById(R.id.preorder_verify_code);
        code.setText("XXXX");
        // A wrong code is submitted first; requery returns once a new toast appears, and that
        // toast must be the wrong-code message.
        Steps.requery(() -> preorder.findViewById(R.id.common_title_right_btn).performClick());
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // Waiting for the code progress to hide keeps the second submit from overlapping the
        // reload that follows the rejected code.
        StandIn.await(() -> preorder.findViewById(R.id.preorder_code_progress).getVisibility() == View.GONE);

        // State.passengerCodeText() supplies the code that the submit accepts, so this time an
        // activity is started instead of a toast shown.
        code.setText(State.passengerCodeText());
        preorder.findViewById(R.id.common_title_right_btn).performClick();
        // The order screen starts asynchronously, so the test waits until an intent is queued
        // before taking it.
        StandIn.await(() -> shadowOf(preorder).peekNextStartedActivity() != null);
        OrderDetailsActivity details = StandIn.next(preorder, OrderDetailsActivity.class);
        assertEquals("购买2张车票", text(details.getWindow().getDecorView(), R.id.common_title_text));
        // The order travels in the intent as a Serializable under "order_tag". Its seat list keeps
        // each passenger's chosen class and that class's price.
        MyOrderVo order = (MyOrderVo) details.getIntent().getSerializableExtra("order_tag");
        List<String> seated = new ArrayList<>();
        for (SeatVo seat : order.getSeatList()) {
            seated.add(seat.getName() + " " + seat.getSeatTypeName() + " " + seat.getPrice());
        }
        assertEquals("E000000001 G1", order.getOrderNo() + " " + order.getTrainCode());
        assertEquals(Arrays.asList("张三 二等座 553.0元", "李四 商务座 1748.0元"), seated);
        // After handing the order on, the booking screen finishes itself.
        assertTrue(preorder.isFinishing());
    }

    /** The result list, recreated from state it saved before the login (as after rotation), keeps the newer login. */
    @Test
    public void aScreenRecreatedFromOlderStateKeepsTheLogin() throws Exception {
        // Setting isNormalRunning to false makes the next launch start as it would in a fresh
        // process.
        Application.isNormalRunning = false; // as in a new process
        SearchResultActivity result = Steps.search(Steps.desktop(), "北京", "上海");
        Steps.tap(result.findViewById(R.id.search_result_list), 1);
        Login12306Activity login = StandIn.next(result, Login12306Activity.class);
        Bundle saved = new Bundle();
        // The state is saved while the login screen is open, so the bundle is from before the
        // login succeeds.
        ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(result, saved);
        // Writing the bundle to a parcel and reading it back gives the recreated screen a copy,
        // not the live bundle.
        Parcel kept = Parcel.obtain(); // kept as a parcel, as Android keeps it
        kept.writeBundle(saved);
        kept.setDataPosition(0);
        StandIn.login12306(login, null);
        StandIn.await(login::isFinishing);
        // The screen is rebuilt from the pre-login bundle with the same intent. The login flag
        // must survive this rather than being rolled back by the older state.
        Robolectric.buildActivity(SearchResultActivity.class, result.getIntent())
                .setup(kept.readBundle(SearchResultActivity.class.getClassLoader()));
        assertTrue(AppParams.getInstance().is12306Login());
    }

    @Test
    public void theChooserListsThePassengersAndReturnsOnlyVerifiedOnes() throws Exception {
        PreorderActivity preorder = Steps.book(Steps.search(Steps.desktop(), "北京", "上海"), 1);
        ChooseContactActivity chooser = Steps.chooser(preorder);
        ListView list = chooser.findViewById(R.id.frequent_contact_list);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A "+" marks a row the list shows as checked; only the preselected 张三 is checked when
            // the chooser opens.
            listed.add(text(row(list, i), R.id.frequent_contact_item_name) + (list.isItemChecked(i) ? "+" : ""));
        }
        assertEquals(Arrays.asList("张三+", "李四", "王小明", "赵六"), listed);
        View zhao = row(list, 3);
        assertEquals("待核验", text(zhao, R.id.frequent_contact_item_check));
        // The unverified contact's checkbox, found by its tag, is disabled.
        assertFalse(zhao.findViewWithTag("checked_text_view").isEnabled());

        Steps.tap(list, 2);
        // Tapping the unverified row shows the identify_uncheck message instead of selecting it,
        // so only 王小明 joins the preselected passenger.
        Steps.tap(list, 3);
        assertEquals(chooser.getString(R.string.identify_uncheck), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Steps.confirm(preorder, chooser);
        assertEquals(Arrays.asList("张三 二等座", "王小明 二等座"), Steps.passengers(preorder));
    }
}
