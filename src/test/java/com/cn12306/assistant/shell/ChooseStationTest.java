/*
 * Checks the station chooser opened from the desktop's departure field. The test covers its list
 * layout, the letter index bar and the search field, and then returns a choice to the desktop. Two
 * helpers read a row's text1 and dispatch a touch followed by 100 ms of main-looper time, so work
 * posted by the touch runs before the assertions. The steps depend on order: the list is checked
 * unfiltered first, then the index bar is used, then the search filters the list down to one
 * station, which is clicked and returned.
 */
package com.cn12306.assistant.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.ui.ChoosePlaceActivity;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.view.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChooseStationTest {

    private static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(android.R.id.text1)).getText().toString();
    }

    private static void touch(View view, int action, float y) {
        // The touch is at the view's horizontal centre and the given y.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, y, 0));
        // Idling the main looper for 100 ms lets work posted by the touch run before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theIndexBarJumpsToALetterAndTheSearchFieldFindsTheStationToReturn() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        desktop.findViewById(R.id.condition_from_location_layout).performClick();
        ChoosePlaceActivity choose = StandIn.next(desktop, ChoosePlaceActivity.class);
        assertEquals("出发地", ((TextView) choose.findViewById(R.id.common_title_text)).getText().toString());

        // "热门城市" and 32 hot cities, then the 12 stations of assets/stationName.txt under their letters.
        ListView list = choose.findViewById(R.id.choose_place_list);
        // 56 rows: one header, 32 hot cities, 11 letter headers (B C G H J N S T W X Z) and 12
        // stations.
        assertEquals(1 + 32 + 11 + 12, list.getAdapter().getCount());
        assertEquals("热门城市", row(list, 0));
        assertEquals("北京", row(list, 1));
        // Index 33 follows header 0 and hot cities 1–32, so it is the first letter row.
        assertEquals("B", row(list, 33));
        assertEquals("北京", row(list, 34));
        assertEquals("S", row(list, 45));
        assertEquals("上海", row(list, 46));
        assertEquals("石家庄", row(list, 47));

        // The bar shows #, B, C, G, H, J, N, S, T, W, X, Z top-down; S is the eighth slot.
        SideBar bar = choose.findViewById(R.id.choose_place_sideBar);
        // The bar is drawn once into a bitmap of its own size before it is touched.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The bar has 12 slots, # plus the 11 letters, so each slot is a twelfth of its height.
        float slot = bar.getHeight() / 12f;
        // 7.5 slots down is the middle of the eighth slot, S, which should scroll the list to S's
        // header at 45 and show the letter overlay.
        touch(bar, MotionEvent.ACTION_DOWN, slot * 7.5f);
        View toast = choose.findViewById(R.id.section_toast_layout);
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals("S", ((TextView) choose.findViewById(R.id.section_toast_text)).getText().toString());
        assertEquals(45, list.getFirstVisiblePosition());
        touch(bar, MotionEvent.ACTION_UP, slot * 7.5f);
        // Lifting the finger hides the overlay again.
        assertEquals(View.GONE, toast.getVisibility());

        EditText search = choose.findViewById(R.id.choose_place_et);
        // A pinyin fragment filters asynchronously; "zhou" matches four stations, from 广州 to 郑州.
        search.setText("zhou");
        StandIn.await(() -> list.getAdapter().getCount() == 4);
        assertEquals("广州", row(list, 0));
        assertEquals("郑州", row(list, 3));
        // Clearing the field brings back all 56 rows.
        search.setText("");
        StandIn.await(() -> list.getAdapter().getCount() == 56);
        // "xz" matches by initials, leaving only 徐州, which is then clicked.
        search.setText("xz");
        StandIn.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);

        // The pick goes back to the desktop, which fills the departure field with it.
        StandIn.returnResult(desktop, choose);
        assertEquals("徐州", ((TextView) desktop.findViewById(R.id.condition_from_location)).getText().toString());
    }
}
