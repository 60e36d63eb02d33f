/*
 * Tests the desktop's search form: swapping the stations, picking a date in the MyCalendarView
 * dialog, searching, and repeating a recent search. It also tests the calendar's month arrows and
 * its refusal of days before today or beyond the pre-sale period. Dates are computed from the
 * current day at run time, so the grid positions and month turns vary between runs. Taps are
 * synthesized as touch events at the centre of the day's cell, which is derived from the screen
 * width. CommonUtils.convert2long is checked against GregorianCalendar for date strings without
 * zero padding.
 */
package com.cn12306.assistant.shell;

import static com.cn12306.assistant.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.SearchResultActivity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.view.MyCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class SearchFormTest {

    /**
     * Shifts today's date by the given number of days, negative for the past. Adding to
     * DAY_OF_MONTH rolls over months and years: -1 on 1 March gives the last day of February. The
     * time of day stays at the current time.
     */
    private static Calendar daysFromToday(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    private static String format(String pattern, Calendar day) {
        // SimpleDateFormat uses the default locale and time zone, the same ones
        // Calendar.getInstance uses above.
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    /** Opens the calendar from the search form's date field. */
    private static Dialog openCalendar(DesktopActivity desktop) {
        desktop.findViewById(R.id.condition_time_layout).performClick();
        // Idling runs any work the click posted, so the dialog is showing before getLatestDialog
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog calendar = ShadowDialog.getLatestDialog();
        assertTrue(calendar.isShowing());
        return calendar;
    }

    /** Turns the calendar to the day's month with its arrows and taps the day's square cell. */
    private static void tapDay(Dialog calendar, Calendar day) {
        MyCalendarView view = calendar.findViewById(R.id.calendar);
        // The months between the shown month and the target, counting year*12+month on both sides.
        // With December 2026 shown and a January 2027 target: 2027*12+0 - (2026*12+11) = 1, so
        // next_month is clicked once. This assumes view.getMonth is zero-based like
        // Calendar.MONTH.
        int months = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH) - view.getYear() * 12 - view.getMonth();
        for (; months > 0; months--) {
            calendar.findViewById(R.id.next_month).performClick();
        }
        for (; months < 0; months++) {
            calendar.findViewById(R.id.pre_month).performClick();
        }
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Grid index with weeks starting on Sunday: the 1st sits in column DAY_OF_WEEK-1 and later
        // days follow it. If the 1st is a Wednesday (DAY_OF_WEEK 4), the 10th is cell 3+9 = 12,
        // which is row 1, column 5.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Cells are taken to be screen width / 7 pixels wide, with rows stepping by width-1. With
        // a 480-pixel screen, width is 68, so cell 12 is tapped at x = 5*68+34 = 374 and y =
        // 1*67+34 = 101. If MyCalendarView draws its grid differently, the tap lands on a
        // neighbouring day.
        int width = AppParams.getInstance().getScreenWidth() / 7;
        float x = cell % 7 * width + width / 2f;
        float y = cell / 7 * (width - 1) + width / 2f;
        // The day is chosen from a down event and an up event at the same point; no click is
        // performed on the view itself.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swapPickABookableDateSearchAndRepeatARecentSearch() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        // The boundary taps below rely on a 25-day pre-sale period, so the test goes on only once
        // AppParams reports exactly 25.
        StandIn.await(() -> AppParams.getInstance().getPreSalePeriod() == 25);
        String from = text(desktop, R.id.condition_from_location);
        String to = text(desktop, R.id.condition_to_location);
        desktop.findViewById(R.id.condition_switch_location).performClick();
        assertEquals(to, text(desktop, R.id.condition_from_location));
        assertEquals(from, text(desktop, R.id.condition_to_location));

        // Day today+25 lies past the stand-in's 25-day pre-sale period: the tap is ignored.
        String defaultDate = text(desktop, R.id.condition_time);
        Dialog calendar = openCalendar(desktop);
        tapDay(calendar, daysFromToday(25));
        assertTrue(calendar.isShowing());
        assertEquals(defaultDate, text(desktop, R.id.condition_time));
        // Today+24 is the last day accepted: counting today as day 0, the 25-day period covers
        // days 0 to 24.
        Calendar last = daysFromToday(24);
        tapDay(calendar, last);
        assertFalse(calendar.isShowing());
        // The pattern pads the month and the day to two digits, so 5 March is written as 03月05日.
        assertEquals(format("yyyy年MM月dd日", last), text(desktop, R.id.condition_time));

        desktop.findViewById(R.id.condition_perform_search).performClick();
        SearchResultActivity result = StandIn.next(desktop, SearchResultActivity.class);
        // The title shows the stations after the swap: the old destination first, then the old
        // origin.
        assertEquals(to + "-" + from, ((TextView) result.findViewById(R.id.common_title_text)).getText().toString());
        assertEquals(format("MM月dd日", last), ((TextView) result.findViewById(R.id.search_result_date)).getText().toString());
        // The weekday is looked up by DAY_OF_WEEK-1, where Sunday is 1. The result screen writes
        // Sunday as 星期天, while the intent's weekend extra below uses 日.
        String week = "星期" + "天一二三四五六".charAt(last.get(Calendar.DAY_OF_WEEK) - 1);
        assertEquals(week, ((TextView) result.findViewById(R.id.search_result_week)).getText().toString());

        ListView recent = desktop.findViewById(R.id.condition_recent_search);
        // Row 1 of the recent list is read as a from-to pair split on '-', which only works if the
        // station names contain no '-'.
        String[] places = ((String) recent.getAdapter().getItem(1)).split("-");
        recent.performItemClick(recent.getAdapter().getView(1, null, recent), 1, 1);
        assertEquals(places[0], text(desktop, R.id.condition_from_location));
        assertEquals(places[1], text(desktop, R.id.condition_to_location));
        // The recent search starts its own SearchResultActivity. Its expected date, today+4, is
        // not the today+24 picked above, so the repeated search does not reuse the form's date.
        Intent search = shadowOf(desktop).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(places[0], search.getStringExtra("from_location"));
        assertEquals(places[1], search.getStringExtra("to_location"));
        assertEquals(format("yyyy年MM月dd日", daysFromToday(4)), search.getStringExtra("date"));
        assertEquals("日一二三四五六".charAt(daysFromToday(4).get(Calendar.DAY_OF_WEEK) - 1) + "", search.getStringExtra("weekend"));
    }

    @Test
    public void theCalendarOffersTodayButNotYesterdayAndTurnsMonths() throws Exception {
        // Month numbers are one-based in the string but zero-based in GregorianCalendar, so
        // "2027-1-8" must equal local midnight of (2027, 0, 8).
        assertEquals(new GregorianCalendar(2027, 0, 8).getTimeInMillis(), CommonUtils.convert2long("2027-1-8"));
        assertEquals(new GregorianCalendar(2026, 11, 15).getTimeInMillis(), CommonUtils.convert2long("2026-12-15"));

        DesktopActivity desktop = StandIn.launch();
        Dialog calendar = openCalendar(desktop);
        TextView title = calendar.findViewById(R.id.title);
        Calendar month = Calendar.getInstance();
        assertEquals(format("MM月yyyy", month), title.getText().toString());
        calendar.findViewById(R.id.next_month).performClick();
        // Pinning the date to day 1 keeps each month step in the intended month whatever today's
        // day is, so the expected title is exact.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, 1);
        assertEquals(format("MM月yyyy", month), title.getText().toString());
        calendar.findViewById(R.id.pre_month).performClick();
        calendar.findViewById(R.id.pre_month).performClick();
        month.add(Calendar.MONTH, -2);
        assertEquals(format("MM月yyyy", month), title.getText().toString());

        String defaultDate = text(desktop, R.id.condition_time);
        // After the arrows the calendar shows last month. tapDay reads the shown month back from
        // the view and usually clicks next_month once to reach yesterday; when today is the 1st,
        // yesterday is in last month and it clicks none.
        tapDay(calendar, daysFromToday(-1));
        assertTrue(calendar.isShowing());
        assertEquals(defaultDate, text(desktop, R.id.condition_time));
        tapDay(calendar, daysFromToday(0));
        assertFalse(calendar.isShowing());
        assertEquals(format("yyyy年MM月dd日", daysFromToday(0)), text(desktop, R.id.condition_time));
    }
}
