/*
 * Checks that launching opens the desktop with its search form filled and its two side menus
 * hidden until their title buttons are clicked. It waits for the pre-sale period of 25, the same
 * readiness sign Steps.desktop uses, before asserting.
 */
package com.cn12306.assistant.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.DesktopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesktopTest {

    @Test
    public void theSplashOpensTheDesktopWithTheSearchFormAndBothMenus() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        StandIn.await(() -> AppParams.getInstance().getPreSalePeriod() == 25);
        assertEquals("轻松购", ((TextView) desktop.findViewById(R.id.title_text)).getText().toString());
        ListView recent = desktop.findViewById(R.id.condition_recent_search);
        // Three recent searches are shown. The departure field is prefilled from the newest one,
        // the part of its text before "-".
        assertEquals(3, recent.getAdapter().getCount());
        String newest = (String) recent.getAdapter().getItem(0);
        assertEquals(newest.split("-")[0], ((TextView) desktop.findViewById(R.id.condition_from_location)).getText().toString());

        View left = desktop.findViewById(R.id.menu);
        View right = desktop.findViewById(R.id.right_menu);
        // Both menus start hidden, and each title button shows one of them with its first items on
        // screen.
        assertTrue(left.getVisibility() != View.VISIBLE && right.getVisibility() != View.VISIBLE);
        desktop.findViewById(R.id.title_menu_button).performClick();
        assertEquals(View.VISIBLE, left.getVisibility());
        assertTrue(desktop.findViewById(R.id.listMenu_2).isShown());
        desktop.findViewById(R.id.title_right_menu).performClick();
        assertEquals(View.VISIBLE, right.getVisibility());
        assertTrue(desktop.findViewById(R.id.right_listMenu_1).isShown());
    }
}
