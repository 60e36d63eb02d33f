/*
 * Checks the search result screen reached from the desktop form. The first test covers rows, seat
 * chips, day paging and the settings filters. The second covers pinning trains, and the third
 * opens a train's timetable. Each requery is wrapped in Steps.requery, which returns only after
 * the new result's toast, so the assertions after it see the refreshed list. Expected dates come
 * from day(), counted from the moment of the test.
 */
package com.cn12306.assistant.search;

import static com.cn12306.assistant.search.Steps.row;
import static com.cn12306.assistant.StandIn.text;
import static com.cn12306.assistant.search.Steps.trains;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.manager.sharepreference.BooleanFlagSPM;
import com.cn12306.assistant.pojo.QueryTicketVo;
import com.cn12306.assistant.ui.SearchResultActivity;
import com.cn12306.assistant.ui.TrainTimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {

    /**
     * Formats the day `later` days after now with the given pattern; day(4, "MM月dd日") is the
     * header date for the form's default query.
     */
    private static String day(int later, String pattern) {
        return new SimpleDateFormat(pattern).format(System.currentTimeMillis() + later * 86400000L);
    }

    @Test
    public void theTrainsAreListedWithSeatsFilteredAndRequeriedByDayAndByPulling() throws Exception {
        SearchResultActivity result = Steps.search(Steps.desktop(), "北京", "上海");
        View screen = result.getWindow().getDecorView();
        ListView list = result.findViewById(R.id.search_result_list);
        assertEquals("北京-上海", text(screen, R.id.common_title_text));
        // The search result header shows the day four days after now.
        assertEquals(day(4, "MM月dd日"), text(screen, R.id.search_result_date));
        // The toast reports how many trains were found, 5 here, matching the five codes listed
        // next.
        assertEquals("共搜索到5趟列车", ShadowToast.getTextOfLatestToast());
        assertEquals("K51 G1 G11 D321 T109", trains(result));
        View k51 = row(list, 0);
        assertEquals("北京 上海 06:30-23:55 17:25", text(k51, R.id.ticket_item_start) + " " + text(k51, R.id.ticket_item_end)
                + " " + text(k51, R.id.ticket_item_extend) + " " + text(k51, R.id.ticket_item_duration));
        // A seat chip shows 无 for a class with no tickets. Only classes the train runs appear, so
        // K51's row has three chips and no business class.
        assertEquals(Arrays.asList("硬卧 20", "硬座 无", "无座 100"), Steps.texts(k51.findViewById(R.id.ticket_item_seat_layout), new ArrayList<>()));
        assertEquals(Arrays.asList("商务座 10", "一等座 无", "二等座 120"), Steps.texts(row(list, 1).findViewById(R.id.ticket_item_seat_layout), new ArrayList<>()));

        // Four steps back move the query from day 4 to day 0, today. Each step waits for its own
        // toast.
        for (int i = 0; i < 4; i++) {
            Steps.requery(() -> result.findViewById(R.id.search_result_previous).performClick());
        }
        assertEquals(day(0, "MM月dd日"), text(screen, R.id.search_result_date));
        // The list's items carry the queried day in yyyy-MM-dd form, so the requery really used
        // the new date.
        assertEquals(day(0, "yyyy-MM-dd"), ((QueryTicketVo) list.getAdapter().getItem(1)).getStart_train_date());
        // A fifth step back would leave the pre-sale period: only a toast (不在预售期内) appears, with
        // no requery, and the date stays on today.
        result.findViewById(R.id.search_result_previous).performClick();
        assertEquals("不在预售期内", ShadowToast.getTextOfLatestToast());
        assertEquals(day(0, "MM月dd日"), text(screen, R.id.search_result_date));

        // the settings' filters: only D/G trains, only trains with seats; a pull on the list requeries
        new BooleanFlagSPM(result).setFilterTrain(true);
        // Together the two flags drop K51 and T109, leaving only the D and G trains with seats.
        new BooleanFlagSPM(result).setShowSeatTrain(true);
        Steps.requery(() -> { // a finger pulling the list down from its top
            for (int y : new int[] {10, 200, 400, 700, 1000}) {
                // The finger moves down from y=10 to y=1000 with a move at each step, then lifts
                // at y=1000. This is a pull long enough from the list's top to trigger a refresh.
                list.dispatchTouchEvent(MotionEvent.obtain(0, y, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 10, 1000, 0));
        });
        assertEquals("G1 G11 D321", trains(result));
    }

    @Test
    public void pinnedTrainsComeFirstAndStayOnTheNextDay() throws Exception {
        SearchResultActivity result = Steps.search(Steps.desktop(), "北京", "上海");
        ListView list = result.findViewById(R.id.search_result_list);
        ToggleButton toggle = result.findViewById(R.id.common_title_toggle_btn);
        // The title toggle is visible on the result screen, and turning it on lets row taps pin
        // trains.
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        // Row 3 (D321) is pinned before row 2 (G11), and the pinned trains lead the list in that
        // order, each marked "^".
        Steps.tap(list, 3);
        Steps.tap(list, 2);
        toggle.performClick();
        assertEquals("^D321 ^G11 K51 G1 T109", trains(result));
        // Moving to the next day (day 5) requeries, and the pins still lead the new list.
        Steps.requery(() -> result.findViewById(R.id.search_result_next).performClick());
        assertEquals(day(5, "MM月dd日"), text(result.getWindow().getDecorView(), R.id.search_result_date));
        assertEquals("^D321 ^G11 K51 G1 T109", trains(result));
    }

    @Test
    public void theTimetableShowsTheTrainsStopsWithTheJourneysStopsMarked() throws Exception {
        SearchResultActivity result = Steps.search(Steps.desktop(), "天津", "南京");
        // Between these two stations G11 is not listed, so row 3 is T109.
        assertEquals("K51 G1 D321 T109", trains(result));
        // Clicking the row's train title, not the row itself, opens that train's timetable.
        row(result.findViewById(R.id.search_result_list), 3).findViewById(R.id.ticket_item_title).performClick();
        TrainTimeActivity timetable = StandIn.next(result, TrainTimeActivity.class);
        ListView stops = timetable.findViewById(R.id.time_table_list);
        // The stops load asynchronously; T109 has six stops.
        StandIn.await(() -> stops.getAdapter().getCount() == 6);
        assertEquals("T109次车时刻表", text(timetable.getWindow().getDecorView(), R.id.common_title_text));
        int blue = timetable.getResources().getColor(R.color.background_blue_color);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            View stop = row(stops, i);
            TextView name = stop.findViewById(R.id.item_time_table_name);
            // A "*" marks a stop name drawn in background_blue_color.
            shown.add(name.getText() + (name.getCurrentTextColor() == blue ? "*" : ""));
        }
        // The stops from 天津 to 南京 of the queried journey are blue, while the first and last
        // stations of the train are not.
        assertEquals(Arrays.asList("北京", "天津*", "济南*", "徐州*", "南京*", "上海"), shown);
        // A stop row reads: stop number, station, arrival, departure, stopover length.
        assertEquals(Arrays.asList("02", "天津", "20:50", "20:56", "6分钟"), Steps.texts(row(stops, 1), new ArrayList<>()));
    }
}
