/*
 * Holds the shared steps of the search and booking tests, built from StandIn's launch, next, await
 * and returnResult calls. A test calls desktop() first, then search(), and then book(), which taps
 * a train, passes the login and returns the booking screen. From the booking screen, chooser() and
 * confirm() open and hand back the passenger chooser. The row helpers add the ListView's header
 * count to a data index, so index 0 always means the first data row. passengers() and chooser()
 * instead treat the booking list's last item as the footer.
 */
package com.cn12306.assistant.search;

import static com.cn12306.assistant.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.ChooseContactActivity;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.PreorderActivity;
import com.cn12306.assistant.ui.SearchResultActivity;
import com.cn12306.assistant.ui.login12306.Login12306Activity;

import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the search and booking tests do alike: a query from the desktop's form, list rows, booking a train. */
class Steps {

    /** Launches the app and waits for the stand-in's basic info (the pre-sale period). */
    static DesktopActivity desktop() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        // A pre-sale period of 25 shows that the basic info has loaded, before any search depends
        // on it.
        StandIn.await(() -> AppParams.getInstance().getPreSalePeriod() == 25);
        return desktop;
    }

    /** Queries from→to with the form's default date (four days on) and waits for the list. */
    static SearchResultActivity search(DesktopActivity desktop, String from, String to) throws Exception {
        ((TextView) desktop.findViewById(R.id.condition_from_location)).setText(from);
        ((TextView) desktop.findViewById(R.id.condition_to_location)).setText(to);
        // The query runs with the form's default date, so callers compare against the day four
        // days on.
        desktop.findViewById(R.id.condition_perform_search).performClick();
        SearchResultActivity result = StandIn.next(desktop, SearchResultActivity.class);
        ListView list = result.findViewById(R.id.search_result_list);
        // More items than headers means at least one train row has arrived.
        StandIn.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        return result;
    }

    /** Does something that requeries and waits for the toast of the new result. */
    static void requery(Runnable action) throws InterruptedException {
        // The count is taken before the action, so toasts from earlier queries cannot end the
        // wait.
        int toasts = ShadowToast.shownToastCount();
        action.run();
        StandIn.await(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** The view of data row i of a list with headers. */
    static View row(ListView list, int i) {
        // getView with a null convertView builds a fresh row, so it works for rows not currently
        // on screen.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static void tap(ListView list, int i) {
        // The click uses the position with headers added, as the list's listener receives it, and
        // the data index as the id.
        list.performItemClick(row(list, i), i + list.getHeaderViewsCount(), i);
    }

    /** The texts of a view's TextViews in order, e.g. the seat chips of a train row. */
    static List<String> texts(View view, List<String> into) {
        // Depth-first recursion, so the texts come out in layout order; a view that is neither a
        // TextView nor a ViewGroup adds nothing.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The train codes the list shows, pinned ones marked with "^". */
    static String trains(Activity result) {
        ListView list = result.findViewById(R.id.search_result_list);
        StringBuilder codes = new StringBuilder();
        // Only data rows are walked: the adapter count minus the headers.
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount(); i++) {
            View row = row(list, i);
            // A row counts as pinned when its top icon is visible.
            boolean pinned = row.findViewById(R.id.ticket_item_top_icon).getVisibility() == View.VISIBLE;
            codes.append(pinned ? "^" : "").append(text(row, R.id.ticket_item_title)).append(' ');
        }
        return codes.toString().trim();
    }

    /** Taps train row i while logged out, logs in to 12306 on the screen that opens and returns the booking screen. */
    static PreorderActivity book(SearchResultActivity result, int i) throws Exception {
        tap(result.findViewById(R.id.search_result_list), i);
        Login12306Activity login = StandIn.next(result, Login12306Activity.class);
        // Logging out is the precondition: the tap opens the login screen, not the booking screen.
        StandIn.login12306(login, null);
        StandIn.await(login::isFinishing);
        // The login's result is handed back to the result list, which then starts the booking
        // screen on its own.
        StandIn.returnResult(result, login);
        StandIn.await(() -> shadowOf(result).peekNextStartedActivity() != null);
        PreorderActivity preorder = StandIn.next(result, PreorderActivity.class);
        // The booking screen is ready once the verify code progress is gone.
        StandIn.await(() -> preorder.findViewById(R.id.preorder_code_progress).getVisibility() == View.GONE);
        return preorder;
    }

    /** Opens the passenger chooser from the booking list's footer "+ 添加乘车人". */
    static ChooseContactActivity chooser(PreorderActivity preorder) {
        ListView contacts = preorder.findViewById(R.id.preorder_contact_list);
        // The footer is the last adapter item, checked by its text before being clicked.
        View footer = contacts.getAdapter().getView(contacts.getAdapter().getCount() - 1, null, contacts);
        assertEquals("+ 添加乘车人", ((TextView) footer).getText().toString());
        footer.performClick();
        return StandIn.next(preorder, ChooseContactActivity.class);
    }

    /** Confirms the chooser (title button) and hands its result to the booking. */
    static void confirm(PreorderActivity preorder, ChooseContactActivity chooser) {
        chooser.findViewById(R.id.common_title_right_btn).performClick();
        // The chooser's result reaches the booking only through returnResult, after the confirm
        // button has set it.
        StandIn.returnResult(preorder, chooser);
    }

    /** The booking's passengers as "name seat". */
    static List<String> passengers(PreorderActivity preorder) {
        ListView contacts = preorder.findViewById(R.id.preorder_contact_list);
        List<String> shown = new ArrayList<String>();
        // The loop stops one short of the count, leaving out the footer.
        for (int i = 0; i < contacts.getAdapter().getCount() - 1; i++) {
            View row = row(contacts, i);
            shown.add(text(row, R.id.contact_item_name) + " " + text(row, R.id.contact_item_seat));
        }
        return shown;
    }
}
