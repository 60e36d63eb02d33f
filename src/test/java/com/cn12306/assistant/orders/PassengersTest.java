/*
 * Exercises the frequent-passenger screen after a login. It covers the listing of the four
 * passengers the login saved, the dialogs for an unverified passenger and for a deletion, and the
 * add form for an adult and for a student. In the student case the form opens each chooser
 * activity in turn, and pick hands each choice back through StandIn.returnResult, so choices are
 * made one after another. The test then checks what reached the server through Help.call and what
 * DatabaseManager saved.
 */
package com.cn12306.assistant.orders;

import static com.cn12306.assistant.orders.Help.assertContains;
import static com.cn12306.assistant.orders.Help.row;
import static com.cn12306.assistant.orders.Help.rows;
import static com.cn12306.assistant.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.StandIn;
import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.pojo.PassengerVo;
import com.cn12306.assistant.ui.AddPassengerActivity;
import com.cn12306.assistant.ui.ChooseCityActivity;
import com.cn12306.assistant.ui.ChooseProvinceActivity;
import com.cn12306.assistant.ui.ChooseSchoolActivity;
import com.cn12306.assistant.ui.DesktopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Frequent passengers: the list, deleting one, adding an adult and a student. */
@RunWith(RobolectricTestRunner.class)
public class PassengersTest {

    /** Logs in and opens 常用乘客 from the left menu; waits for the account's passengers. */
    private static ListView openPassengers(DesktopActivity desktop) throws Exception {
        // The login fills the database with the account's four passengers, and the wait lasts
        // until the list shows all four.
        Help.login(desktop);
        desktop.findViewById(R.id.listMenu_3).performClick();
        StandIn.await(() -> desktop.findViewById(R.id.frequent_contact_list) != null);
        ListView list = desktop.findViewById(R.id.frequent_contact_list);
        StandIn.await(() -> rows(list) == 4);
        return list;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // Names are read through the adapter, so rows off screen are counted too.
        for (int i = 0; i < rows(list); i++) {
            names.add(text(row(list, i), R.id.frequent_contact_item_name));
        }
        return names;
    }

    @Test
    public void theAccountsPassengersAreListedAndOneIsDeleted() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        ListView list = openPassengers(desktop);
        assertEquals("常用乘客", text(desktop, R.id.title_text));
        assertEquals(List.of("张三", "李四", "王小明", "赵六"), names(list));
        // Row 1 is an adult: its type label is INVISIBLE, so it still takes its space. Row 2 shows
        // 儿童 and row 3 shows 学生.
        View li = row(list, 1);
        assertEquals("二代身份证    310101198505052345", text(li, R.id.frequent_contact_item_idcard));
        assertEquals(View.INVISIBLE, li.findViewById(R.id.frequent_contact_item_pt).getVisibility());
        assertEquals("儿童", text(row(list, 2), R.id.frequent_contact_item_pt));
        View zhao = row(list, 3);
        assertEquals("学生", text(zhao, R.id.frequent_contact_item_pt));
        assertEquals("待核验", text(zhao, R.id.frequent_contact_item_check));

        int header = list.getHeaderViewsCount();
        // performItemClick takes the adapter position, header included, and the data index as id;
        // tapping the unverified passenger shows the identify_uncheck message.
        list.performItemClick(zhao, header + 3, 3);
        assertEquals(desktop.getString(R.string.identify_uncheck), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The long-click listener is called by hand with the view that is actually on screen,
        // found by subtracting the first visible position from the adapter position.
        View shown = list.getChildAt(header + 1 - list.getFirstVisiblePosition());
        list.getOnItemLongClickListener().onItemLongClick(list, shown, header + 1, 1);
        assertEquals("确定删除李四", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Help.answer(DialogInterface.BUTTON_POSITIVE);
        // Idling 100 ms at a time moves the looper's clock forward until the list has shrunk to
        // three.
        StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows(list) == 3;
        });
        assertEquals(List.of("张三", "王小明", "赵六"), names(list));
        // The server's passenger reply no longer contains the deleted name.
        assertFalse(Help.call("passenger").contains("李四"));
    }

    @Test
    public void anAdultAndAStudentWithSchoolAndCitiesAreAdded() throws Exception {
        DesktopActivity desktop = StandIn.launch();
        ListView list = openPassengers(desktop);
        desktop.findViewById(R.id.frequent_contact_add_passenger).performClick();
        AddPassengerActivity add = StandIn.next(desktop, AddPassengerActivity.class);
        assertEquals("添加乘客", text(add, R.id.common_title_text));
        // Submitting the empty form is refused with a toast asking for the name.
        add.findViewById(R.id.add_passenger_perform).performClick();
        assertEquals("请输入乘客姓名", ShadowToast.getTextOfLatestToast());
        fill(add, R.id.add_passenger_name, "周七");
        fill(add, R.id.add_passenger_idcard, "110101199202023456");
        add.findViewById(R.id.add_passenger_perform).performClick();
        StandIn.await(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        desktop.findViewById(R.id.frequent_contact_add_passenger).performClick();
        AddPassengerActivity student = StandIn.next(desktop, AddPassengerActivity.class);
        fill(student, R.id.add_passenger_name, "钱八");
        fill(student, R.id.add_passenger_idcard, "110101200303034567");
        ((Spinner) student.findViewById(R.id.add_passenger_type)).setSelection(2);
        // The idle runs the spinner's selection callback for the student type just set, which
        // makes the student fields visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, student.findViewById(R.id.studeng_layout).getVisibility());
        student.findViewById(R.id.add_passenger_province).performClick();
        pick(student, StandIn.next(student, ChooseProvinceActivity.class), R.id.choose_province_list, "北京");
        student.findViewById(R.id.add_passenger_school).performClick();
        ChooseSchoolActivity school = StandIn.next(student, ChooseSchoolActivity.class);
        fill(school, R.id.choose_school_et, "北京大学");
        school.findViewById(R.id.choose_school_search).performClick();
        // The school search is asynchronous; its toast with the hit count marks the moment the
        // list holds the result.
        StandIn.await(() -> "搜索到1条记录".equals(ShadowToast.getTextOfLatestToast()));
        pick(student, school, R.id.choose_school_list, "北京大学");
        student.findViewById(R.id.add_passenger_start_city).performClick();
        // Start and destination cities use ChooseCityActivity with the same list id as the
        // province chooser.
        pick(student, StandIn.next(student, ChooseCityActivity.class), R.id.choose_province_list, "北京");
        student.findViewById(R.id.add_passenger_dest_city).performClick();
        pick(student, StandIn.next(student, ChooseCityActivity.class), R.id.choose_province_list, "上海");
        assertEquals("北京", text(student, R.id.add_passenger_province));
        assertEquals("北京大学", text(student, R.id.add_passenger_school));
        assertEquals("北京", text(student, R.id.add_passenger_start_city));
        assertEquals("上海", text(student, R.id.add_passenger_dest_city));
        fill(student, R.id.add_passenger_number, "2021001");
        fill(student, R.id.add_passenger_school_type, "4");
        fill(student, R.id.add_passenger_year, "2021");
        student.findViewById(R.id.add_passenger_perform).performClick();
        StandIn.await(student::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The server's passenger reply must hold both new names and every student field, including
        // the codes the choosers attached to the picked labels.
        String standIn = Help.call("passenger");
        for (String sent : new String[]{"\"name\":\"周七\"", "\"name\":\"钱八\"", "\"provinceCode\":\"11\"", "\"schoolCode\":\"10001\"",
                "\"schoolName\":\"北京大学\"", "\"number\":\"2021001\"", "\"fromCityCode\":\"BJP\"", "\"toCityCode\":\"SHH\""}) {
            assertContains(standIn, sent);
        }
        List<String> saved = new ArrayList<String>();
        for (PassengerVo passenger : DatabaseManager.getInstance(desktop).getAllContact()) {
            saved.add(passenger.getName() + passenger.getPassengerType() + passenger.getVerification());
        }
        // Each entry is name, passenger type and verification flag. The first four keep their
        // values, and both new passengers are saved with W, the adult as type 1 and the student as
        // type 3.
        assertEquals(List.of("张三1Y", "李四1Y", "王小明2Y", "赵六3W", "周七1W", "钱八3W"), saved);
        Help.comeBack(desktop);
        // Resuming the desktop reloads the list to six rows, with the student last.
        StandIn.await(() -> rows(list) == 6);
        assertEquals("学生", text(row(list, 5), R.id.frequent_contact_item_pt));
    }

    /**
     * Sets the text directly, with no keyboard input involved.
     */
    private static void fill(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the row showing `label` in a chooser and hands the pick back to the form. */
    private static void pick(Activity form, Activity chooser, int listId, String label) {
        // Scans rows from the first for the one whose text1 shows label; the loop has no bound, so
        // label must be present in the list.
        ListView list = chooser.findViewById(listId);
        int i = 0;
        while (!label.equals(text(row(list, i), android.R.id.text1))) {
            i++;
        }
        // The row's index is passed as both the position and the id of the click.
        list.performItemClick(row(list, i), i, i);
        // The chooser's result is then delivered to the form, which fills the view that opened the
        // chooser.
        StandIn.returnResult(form, chooser);
    }
}
