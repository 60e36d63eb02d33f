/*
 * Walks the offline booking flow for OfflineBookingTest, one screen per helper: log in to 12306,
 * open the form, pick stations, search, tick trains, a seat and passengers, and reach the order
 * details. The launched desktop is kept in the static field desktop, which openForm, place and
 * search read, so login12306 must run first. Each screen is taken with StandIn.next from the
 * screen that started it. List rows are counted from the first data row past any header views.
 */
package com.cn12306.assistant.offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.pojo.PlaceItem;
import com.cn12306.assistant.ui.ChoosePlaceActivity;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.login.LoginActivity;
import com.cn12306.assistant.ui.login12306.Login12306Activity;
import com.cn12306.assistant.ui.offline.ChooseSeatActivity;
import com.cn12306.assistant.ui.offline.OfflineChooseContactActivity;
import com.cn12306.assistant.ui.offline.OfflineOrderDetailsActivity;
import com.cn12306.assistant.ui.offline.OfflineSearchResultActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The user's way through the offline booking screens against the stand-in, step by step. */
class Offline {

    /**
     * Set only by login12306 and shared by the helpers that work on the desktop.
     */
    static DesktopActivity desktop;

    /** The form's default date, four days ahead, in the given pattern. */
    static String date(String pattern) {
        // 86400000 ms is one day, so this is now plus 345600000 ms. The pattern must match how the
        // screen prints it, e.g. yyyy年MM月dd日 on the form and yyyy-MM-dd in details.
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + 4 * 86400000L));
    }

    /** Launches the app and logs in to 12306 from the left menu's 常用乘客, which stores the passengers. */
    static DesktopActivity login12306() throws Exception {
        desktop = StandIn.launch();
        desktop.findViewById(R.id.listMenu_3).performClick();
        Login12306Activity login = StandIn.next(desktop, Login12306Activity.class);
        StandIn.login12306(login, null);
        StandIn.await(login::isFinishing);
        StandIn.returnResult(desktop, login);
        // Waits until the contact list exists and shows four passengers, which shows the login has
        // stored them.
        StandIn.await(() -> desktop.findViewById(R.id.frequent_contact_list) != null
                && rows(desktop, R.id.frequent_contact_list, R.id.frequent_contact_item_name).size() == 4);
        return desktop;
    }

    /** Opens 离线购票 from the right menu and closes the notice for good ("只显示一次"); returns the notice. */
    static AlertDialog openForm() {
        desktop.findViewById(R.id.title_right_menu).performClick();
        desktop.findViewById(R.id.right_listMenu_1).performClick();
        // Runs the posted work so the notice dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button dismisses the notice; the dialog is returned so tests can check its
        // title.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return notice;
    }

    /** Picks a station on the chooser the form's from or to field opens. */
    static void place(int fieldId, String name) {
        desktop.findViewById(fieldId).performClick();
        ChoosePlaceActivity place = StandIn.next(desktop, ChoosePlaceActivity.class);
        ListView places = place.findViewById(R.id.choose_place_list);
        int at = 0;
        // A linear search by name. A name not in the list runs past the adapter's end and getItem
        // fails, so only listed stations may be passed.
        while (!name.equals(((PlaceItem) places.getAdapter().getItem(at)).getName())) {
            at++;
        }
        // The station list is clicked without a header offset.
        places.performItemClick(null, at, at);
        StandIn.returnResult(desktop, place);
    }

    /** Logs in to 轻松购 on the login screen `parent` opened, and hands the result back. */
    static void loginEasy(Activity parent) throws Exception {
        LoginActivity login = StandIn.next(parent, LoginActivity.class);
        StandIn.loginEasy(login, "13800138000", "123456");
        StandIn.await(login::isFinishing);
        StandIn.returnResult(parent, login);
        // Runs the parent's reaction to the login result so the search can go on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps 查询 on the form; logs in to 轻松购 on the screen that asks for it; returns the filled train list. */
    static OfflineSearchResultActivity search() throws Exception {
        desktop.findViewById(R.id.condition_perform_search).performClick();
        // The search asks for the 轻松购 login first, so loginEasy expects that login screen to be
        // the desktop's next started activity.
        loginEasy(desktop);
        OfflineSearchResultActivity list = StandIn.next(desktop, OfflineSearchResultActivity.class);
        // The train list loads after its own request; at least one drawn row means it has arrived.
        StandIn.await(() -> !rows(list, R.id.search_result_list, R.id.ticket_item_title).isEmpty());
        return list;
    }

    /** 北京-上海 on the default date: K51, G1, G11, D321, T109. */
    static OfflineSearchResultActivity trainList() throws Exception {
        login12306();
        openForm();
        place(R.id.condition_from_location_layout, "北京");
        place(R.id.condition_to_location_layout, "上海");
        return search();
    }

    /** Ticks two or more trains and goes on to the seats. */
    static ChooseSeatActivity seats(OfflineSearchResultActivity list, int... rows) {
        // With fewer than two trains ticked, a warning dialog appears instead and no seat screen
        // is started.
        tick(list, R.id.search_result_list, rows);
        next(list);
        return StandIn.next(list, ChooseSeatActivity.class);
    }

    /** Ticks 硬卧 and goes on to the passengers. */
    static OfflineChooseContactActivity contacts(ChooseSeatActivity seats) {
        seats.findViewById(R.id.choose_seat_hard_w).performClick();
        next(seats);
        return StandIn.next(seats, OfflineChooseContactActivity.class);
    }

    /** Ticks (or unticks) passengers and goes on to the order details. */
    static OfflineOrderDetailsActivity details(OfflineChooseContactActivity contacts, int... rows) {
        // Tapping a row toggles it. On a contacts screen reused after passengers 0, 1 and 2 were
        // ticked, passing 2 again leaves only 0 and 1.
        tick(contacts, R.id.frequent_contact_list, rows);
        next(contacts);
        return StandIn.next(contacts, OfflineOrderDetailsActivity.class);
    }

    /** Taps the data rows at these positions. */
    static void tick(Activity screen, int listId, int... rows) {
        ListView list = screen.findViewById(listId);
        for (int row : rows) {
            // Header views come first in the adapter, so a data row r sits at position headers +
            // r.
            int position = list.getHeaderViewsCount() + row;
            list.performItemClick(null, position, position);
        }
    }

    /** The title bar's right button (下一步, 提交). */
    static void next(Activity screen) {
        screen.findViewById(R.id.common_title_right_btn).performClick();
    }

    /** The text of `textId` in each data row of a list, as its adapter draws it. */
    static List<String> rows(Activity screen, int listId, int textId) {
        ListView list = screen.findViewById(listId);
        List<String> texts = new ArrayList<String>();
        // Skips headers and footers, and draws each row with no recycled view, so rows off screen
        // are read too.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
