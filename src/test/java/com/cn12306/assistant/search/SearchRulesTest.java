/*
 * Checks the mapping rules behind search and booking. These are the 12306 codes for seat, card,
 * passenger and sex names, the test for whether a train row counts as having seats, and pins that
 * last beyond one result screen. The first two tests call the static helpers of TicketConstants
 * and CommonUtils directly. The pin test drives real screens through Steps and its local togglePin
 * helper.
 */
package com.cn12306.assistant.search;

import static com.cn12306.assistant.search.Steps.trains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.widget.ListView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.pojo.QueryTicketVo;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.SearchResultActivity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.TicketConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @Test
    public void seatCardPassengerAndSexNamesGiveThe12306Codes() {
        // the seat names of the booking's seat strip and of the offline seat choice
        List<String> seats = new ArrayList<>();
        for (String name : "商务座 特等座 一等座 二等座 高级软卧 软卧 硬卧 软座 硬座 无座".split(" ")) {
            seats.add(TicketConstants.getTrainSeatCodeByName(name));
        }
        // 硬座 and 无座 both map to "1".
        assertEquals(Arrays.asList("9", "P", "M", "O", "6", "4", "3", "2", "1", "1"), seats);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> codes = new ArrayList<>();
        // The array resources are read in their declared order, so the expected codes follow each
        // array's item order: five cards, four passenger types, then two sexes.
        for (String card : res.getStringArray(R.array.ticket_type)) {
            codes.add(TicketConstants.getCardCode(card));
        }
        for (String type : res.getStringArray(R.array.passenger_type)) {
            codes.add(TicketConstants.getPassengerCode(type));
        }
        for (String sex : res.getStringArray(R.array.sex_array)) {
            codes.add(TicketConstants.getSexCode(sex));
        }
        assertEquals(Arrays.asList("1", "2", "C", "G", "B", "1", "2", "3", "4", "M", "F"), codes);
    }

    @Test
    public void onlyACountOtherThanNoneDashZeroOrStarIsASeat() {
        QueryTicketVo ticket = new QueryTicketVo();
        ticket.setBussSeatNum("无");
        ticket.setOneSeatNum("--");
        ticket.setTwoSeatNum("0");
        ticket.setHardSeatNum("*");
        ticket.setNoneSeatNum("");
        // "无", "--", "0", "*" and the empty string are all counts that mean no seat, so hasSeat is
        // false while every set count is one of these.
        assertFalse(CommonUtils.hasSeat(ticket));
        // One real count in any class is enough.
        ticket.setOtherSeatNum("3");
        assertTrue(CommonUtils.hasSeat(ticket));
    }

    @Test
    public void pinsOutliveTheScreenAndUnpinningDropsThem() throws Exception {
        DesktopActivity desktop = Steps.desktop();
        SearchResultActivity first = Steps.search(desktop, "北京", "上海");
        // Row 2 is G11, which moves to the front with the pin mark.
        togglePin(first, 2);
        assertEquals("^G11 K51 G1 D321 T109", trains(first));

        SearchResultActivity second = Steps.search(desktop, "北京", "南京");
        // The pin is kept for a different route and screen, so G11 leads the Beijing–Nanjing list
        // too.
        assertEquals("^G11 K51 G1 D321 T109", trains(second));
        // G11 is now row 0. Tapping it in pin mode unpins it, and it falls back to its normal
        // place.
        togglePin(second, 0);
        assertEquals("G11 K51 G1 D321 T109", trains(second));

        // A new Beijing–Shanghai search shows the plain order, so the unpin was kept too.
        assertEquals("K51 G1 G11 D321 T109", trains(Steps.search(desktop, "北京", "上海")));
    }

    /** Turns the title's pin toggle on, taps row i and turns the toggle off. */
    private static void togglePin(SearchResultActivity result, int i) {
        result.findViewById(R.id.common_title_toggle_btn).performClick();
        Steps.tap((ListView) result.findViewById(R.id.search_result_list), i);
        result.findViewById(R.id.common_title_toggle_btn).performClick();
    }
}
