/*
 * Collects a departure, an arrival and a date for an offline ticket search, then opens the offline
 * result screen with them. onCreateView builds the view, fills the stations from the newest recent
 * search and sets the date to a default n days ahead. onResume then reloads the recent-search
 * list. Station pickers and the login screens report back through onActivityResult, and the
 * calendar reports through onDateChoose. A search starts only when both login checks in AppParams
 * pass, and a returning login screen goes on to the other check before switchToSearch runs.
 */
package com.cn12306.assistant.ui.rightfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.RecentSearchItemAdapter;
import com.cn12306.assistant.interfaces.OnDateChooseListener;
import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.manager.sharepreference.UserSPM;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.BaseFragment;
import com.cn12306.assistant.ui.ChoosePlaceActivity;
import com.cn12306.assistant.ui.SearchResultActivity;
import com.cn12306.assistant.ui.login.LoginActivity;
import com.cn12306.assistant.ui.login12306.Login12306Activity;
import com.cn12306.assistant.ui.offline.OfflineSearchResultActivity;
import com.cn12306.assistant.ui.view.CalendarDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 离线抢票查询条件页
 */
public class OfflineConditionFragment extends BaseFragment implements View.OnClickListener, OnDateChooseListener {
    /**
     * 请求码定义
     */
    private final int requestCodeFrom = 1,
            requestCodeTo = 2,
            request12306Login = 3,
            requestLogin = 4;


    /**
     * 输入框
     */
    private TextView fromLocation, toLocation, time;

    /**
     * Shows the entries of data; tapping one runs a search for that route at once.
     */
    private ListView recentSearch;
    /**
     * 最近搜索
     */
    private RecentSearchItemAdapter adapter;
    /**
     * Recent routes as "from-to" strings; the adapter holds this same list object, so it is
     * refilled in place rather than replaced.
     */
    private List<String> data;

    /**
     * Date picked in the calendar, with month kept 1-based; year stays 0 until a pick, and
     * onCreateView uses that to choose the default date instead.
     */
    private int year, month, day;

    /**
     * user
     */
    private UserSPM user;

    /**
     * Weekday label sent with the offline search; it comes from the default date when nothing is
     * picked, otherwise from the calendar callback.
     */
    private String weekday;

    /**
     * Indexed by getNDayWeek, so index 0 must stay Sunday.
     */
    private String[] weekdays = {"日", "一", "二", "三",
            "四", "五", "六"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps year, month, day and weekday across activity recreation, so
        // a picked date survives a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing and refilling keeps the adapter's list reference valid; data is created in
        // onCreateView, which runs before onResume.
        data.clear();
        data.addAll(DatabaseManager.getInstance(getActivity()).getRecentSearch("6"));//离线购票只显示6条最近搜索
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.condition_fragment, null);
        fromLocation = (TextView) view.findViewById(R.id.condition_from_location);
        toLocation = (TextView) view.findViewById(R.id.condition_to_location);
        time = (TextView) view.findViewById(R.id.condition_time);
        recentSearch = (ListView) view.findViewById(R.id.condition_recent_search);

        view.findViewById(R.id.condition_switch_location).setOnClickListener(this);
        view.findViewById(R.id.condition_perform_search).setOnClickListener(this);
        view.findViewById(R.id.condition_time_layout).setOnClickListener(this);
        view.findViewById(R.id.condition_from_location_layout).setOnClickListener(this);
        view.findViewById(R.id.condition_to_location_layout).setOnClickListener(this);
        recentSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The entry is split on '-': the first part is the departure and the second is the
                // arrival.
                String[] places = data.get(position).split("-");
                fromLocation.setText(places[0]);
                toLocation.setText(places[1]);
                // This opens SearchResultActivity, not the offline result screen, and sends the
                // default date n days out rather than the date shown in the time field.
                Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                intent.putExtra("from_location", places[0]);
                intent.putExtra("to_location", places[1]);
                intent.putExtra("date", getNDayLater());
                intent.putExtra("weekend", weekdays[getNDayWeek()]);
                startActivity(intent);
            }
        });

        data = new ArrayList<String>();
        adapter = new RecentSearchItemAdapter(getActivity(), data);
        recentSearch.setAdapter(adapter);

        // A date picked before the view was recreated stays; year is 0 until one is picked.
        setTime(year == 0 ? getNDayLater() : null);
        // Runs on every view creation, so the shown stations are reset to the newest recent search
        // each time.
        setLocation();
        if (year == 0) {
            weekday = weekdays[getNDayWeek()];
        }

        // Checked on every view creation until the user asks for the notice to be shown only once.
        showTipDialog();

        return view;
    }

    /**
     * 默认查询日期距今天的天数
     */
    private int nDayLater = 4;

    /**
     * 获取n天后日期yyyy年MM月dd日
     *
     * @return
     */
    private String getNDayLater() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        // Adds nDayLater whole days in milliseconds; with 4 that is 4 × 86,400,000 = 345,600,000
        // ms past now.
        Date curDate = new Date(System.currentTimeMillis() + nDayLater * 24 * 60 * 60 * 1000);//当前时间加n天
        return formatter.format(curDate);
    }

    /**
     * 获取nDayLater当周星期几
     *
     * @return 星期日为0,星期一为1，依次类推
     */
    private int getNDayWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis() + nDayLater * 24 * 60 * 60 * 1000));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index from 0
        // to 6 into weekdays.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * A non-empty str is shown as given; null or empty formats the year, month and day fields,
     * padding month and day to two digits, so month 3 and day 7 become "03月07日".
     */
    private void setTime(String str) {
        if (TextUtils.isEmpty(str)) {
            String mStr = month + "月";
            String dStr = day + "日";
            if (month < 10)
                mStr = "0" + mStr;
            if (day < 10)
                dStr = "0" + dStr;
            time.setText(year + "年" + mStr + dStr);
        } else {
            time.setText(str);
        }
    }

    /**
     * 设置起点终点（取上次搜索的起点终点）
     */
    private void setLocation() {
        List<String> list = DatabaseManager.getInstance(getActivity()).getRecentSearch("1");
        // Only the newest entry is used, split on '-' the same way as the list items.
        String[] last = list.get(0).split("-");
        fromLocation.setText(last[0]);
        toLocation.setText(last[1]);
    }

    /**
     * 显示用户须知，选择只显示一次后不再显示
     */
    private void showTipDialog() {
        // Kept in a field so the positive button's listener can save the choice.
        user = new UserSPM(getActivity());

        if (user.getTipDialog()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Without cancel, the dialog closes only through a button; "知道了" just dismisses, so
            // the notice returns on the next view creation, while the positive button saves the
            // choice.
            builder.setCancelable(false);
            builder.setTitle("用户须知");
            String msg = "需要满足以下几点：\n" +
                    "1、成功登录12306。\n" +
                    "2、成功登录轻松购。\n" +
                    "3、满足一定金币数量。\n" +
                    "4、选择2趟以上车次，如果仅选择1趟，每位乘客金币数量上浮百分之20。\n" +
                    "5、在离线购票以前请先确认好选择的车次是否有相应的座席。\n" +
                    "6、离线购票乘客最好在3人以内，超过3人，成功购票率很低。\n" +
                    "7、推荐在乘车日期前10天以上进行离线购票，以增加成功购票概率。\n" +
                    "8、离线购票的乘客必须是通过验证的乘客，如待核验、未通过验证等等的乘客请不要进行离线购票。 \n" +
                    "9、离线购票服务并不能保证一定能买到车票，没有买到车票金币不返还。\n" +
                    "10、购票成功后，请在45分钟内完成网上支付，否则系统将自动取消本次交易。\n" +
                    "11、请打开轻松购通知功能，购票成功后能及时通知用户付款。如已经关闭，请到【系统设置-通知】开启轻松购通知功能并重新启动客户端重新登录。";
            builder.setMessage(msg);
            builder.setNegativeButton("知道了", null);
            builder.setPositiveButton("只显示一次", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    user.saveTipDialog();
                }
            });
            builder.show();
        }
    }

    /**
     * Reads stations and date straight from the text fields, so whatever is shown (default, picked
     * or swapped) is what gets searched.
     */
    private void switchToSearch() {
        Intent intent = new Intent(getActivity(), OfflineSearchResultActivity.class);
        intent.putExtra("from_location", fromLocation.getText().toString());
        intent.putExtra("to_location", toLocation.getText().toString());
        intent.putExtra("date", time.getText().toString());
        intent.putExtra("weekend", weekday);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.condition_from_location_layout://出发地
                Intent fromIntent = new Intent(getActivity(), ChoosePlaceActivity.class);
                fromIntent.putExtra("name", "出发地");
                startActivityForResult(fromIntent, requestCodeFrom);
                break;
            case R.id.condition_switch_location://地点交换
                String fromText = fromLocation.getText().toString();
                String toText = toLocation.getText().toString();
                fromLocation.setText(toText);
                toLocation.setText(fromText);
                break;
            case R.id.condition_to_location_layout://目的地
                Intent toIntent = new Intent(getActivity(), ChoosePlaceActivity.class);
                toIntent.putExtra("name", "目的地");
                startActivityForResult(toIntent, requestCodeTo);
                break;
            case R.id.condition_time_layout://搜索日期
                CalendarDialog dialog = new CalendarDialog(getActivity(), this);
                dialog.show();
                break;
            case R.id.condition_perform_search://执行搜索
                // The 12306 login is checked first, then the LoginActivity login; a missing login
                // opens its screen for a result, and onActivityResult carries the chain on.
                if (AppParams.getInstance().is12306Login()) {
                    if (!AppParams.getInstance().isEasyPurchaseLogin()) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, requestLogin);
                    } else {
                        switchToSearch();
                    }
                } else {
                    Intent intent = new Intent(getActivity(), Login12306Activity.class);
                    startActivityForResult(intent, request12306Login);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns are ignored, so a pending search simply does not start.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The place picker returns the chosen station under the "data" extra.
                case requestCodeFrom://出发地
                    fromLocation.setText(data.getStringExtra("data"));
                    break;
                case requestCodeTo://目的地
                    toLocation.setText(data.getStringExtra("data"));
                    break;
                // After a 12306 login the other login is checked next; only when both hold does
                // the search start.
                case request12306Login://登录12306
                    if (AppParams.getInstance().is12306Login()) {
                        if (!AppParams.getInstance().isEasyPurchaseLogin()) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivityForResult(intent, requestLogin);
                        } else {
                            switchToSearch();
                        }
                    }
                    break;
                case requestLogin://登录轻松购
                    // Same chain from the other side: after this login the 12306 login is checked,
                    // and the search starts only when both hold.
                    if (AppParams.getInstance().isEasyPurchaseLogin()) {
                        if (AppParams.getInstance().is12306Login()) {
                            switchToSearch();
                        } else {
                            Intent intent = new Intent(getActivity(), Login12306Activity.class);
                            startActivityForResult(intent, request12306Login);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDateChoose(int year, int month, int day, String weekday) {
        this.year = year;
        // The calendar's month is stored one higher, so a passed 0 is displayed as 01月.
        this.month = month + 1;
        this.day = day;
        this.weekday = weekday;
        // Passing null makes setTime format the fields just stored.
        setTime(null);
    }

}
