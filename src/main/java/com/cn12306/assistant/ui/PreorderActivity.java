/*
 * Screen for booking one train ticket. It reads the chosen ticket, its seat strings and the travel
 * date from the launching Intent, then shows the trip, a strip of seat cells and an editable
 * passenger list. It fetches a verification image and submits the passengers with the typed code.
 * onCreate runs initTitle, initActivity, initData and getVerifyCode in that order, because each
 * step relies on views or fields set by the one before. Both network requests go through
 * requestDispatcher and come back to onResult, which tells them apart by request URL. The contacts
 * list is shared by the adapter, the seat and delete dialogs, the contact picker result and the
 * submit payload, and recommendSeat supplies the default seat code.
 */
package com.cn12306.assistant.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.ContactItemAdapter;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.pojo.MyOrderVo;
import com.cn12306.assistant.pojo.PassengerCode;
import com.cn12306.assistant.pojo.PassengerVo;
import com.cn12306.assistant.pojo.QueryTicketVo;
import com.cn12306.assistant.pojo.SeatVo;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.pojo.UploadOrderResponse;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.TicketConstants;
import com.cn12306.assistant.ui.util.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交用户信息页面
 */
public class PreorderActivity extends BaseActivity implements View.OnClickListener {
    /**** 票信息 ****/
    public static final String TICKET="ticket";
    /**
     * Intent extra holding the seat strings. Each entry must contain '(' because every parse takes
     * the text before it as the seat name; without one, substring(0, -1) throws.
     */
    public static final String SEAT="seat";
    /**
     * Intent extra for the travel date, read as yyyy-MM-dd by initData and joined with the start
     * time when an order succeeds.
     */
    public static final String DATE="date";

    private TextView date;
    private TextView train;
    private TextView fromPlace;
    private TextView toPlace;
    private TextView startTime;
    private TextView endTime;
    /**
     * Scrolled right after the seat strip is rebuilt so that its last cells come into view.
     */
    private HorizontalScrollView scrollView;
    private LinearLayout seatLayout;
    private ListView contactList;
    /**
     * Serves as the refresh button and as the code display. It is hidden while codeProgress shows
     * and made visible again in onResult.
     */
    private ImageView verifyCode;
    private EditText code;
    private View codeProgress;

    /**
     * Seat strings from the Intent, in display order; that order also decides which seat is
     * recommended.
     */
    private ArrayList<String> seats;
    /**
     * Seat dialog items: every seat string plus a trailing "取消" entry, so the last index always
     * means cancel.
     */
    private String[] seatItems;
    private String dateStr;// 查询的日期
    /**** 乘客列表 ****/
    private List<PassengerVo> contacts;
    /**** 需要预订的车票对象 ****/
    private QueryTicketVo ticket;
    /** 数据库操作 **/
    private DatabaseManager mDatabaseManager;
    // adapter
    private ContactItemAdapter adapter;
    //加载进度
    private View loading;
    /**
     * Shown while an order is submitted and dismissed at the start of every onResult.
     */
    private ProgressDialog mProgressDialog;
    //推荐席别
    private String recommendSeat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before the init calls, because initData dereferences ticket,
        // seats and dateStr.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preorder);

        Intent intent=getIntent();
        ticket=(QueryTicketVo) intent.getSerializableExtra(TICKET);
        seats=intent.getStringArrayListExtra(SEAT);
        dateStr=intent.getStringExtra(DATE);

        initTitle("车票预订");
        initActivity();
        initData();
        getVerifyCode();
    }

    /**
     * Wires the back arrow and the red "生成订单" button to onClick and keeps the title progress view,
     * which onResult hides.
     */
    private void initTitle(String title) {
        TextView mHeadTitle = (TextView) findViewById(R.id.common_title_text);
        mHeadTitle.setText(title);
        findViewById(R.id.common_title_left_back).setOnClickListener(this);
        Button mCommonTitleRightBtn = (Button) findViewById(R.id.common_title_right_btn);
        mCommonTitleRightBtn.setVisibility(View.VISIBLE);
        mCommonTitleRightBtn.setOnClickListener(this);
        mCommonTitleRightBtn.setText("生成订单");
        mCommonTitleRightBtn.setBackgroundResource(R.drawable.red_btn_selector);
        loading=findViewById(R.id.common_title_progress);
    }


    /**
     * Binds the views and installs every list, footer, image and keyboard listener; the adapter
     * itself is attached later in initData.
     */
    private void initActivity() {
        // The footer is the "add passenger" row. It is inflated without a parent and gets its own
        // click listener below.
        View footerView= LayoutInflater.from(this).inflate(R.layout.contact_list_footer, null);
        /* 赋值 */
        date=(TextView) findViewById(R.id.preorder_date);
        train=(TextView) findViewById(R.id.preorder_train_number);
        fromPlace=(TextView) findViewById(R.id.preorder_from_position);
        toPlace=(TextView) findViewById(R.id.preorder_to_position);
        startTime=(TextView) findViewById(R.id.preorder_start_time);
        endTime=(TextView) findViewById(R.id.preorder_end_time);
        scrollView = (HorizontalScrollView) findViewById(R.id.preorder_seat_layout_scrollview);
        seatLayout = (LinearLayout) findViewById(R.id.preorder_seat_layout);
        contactList = (ListView) findViewById(R.id.preorder_contact_list);
        verifyCode = (ImageView) findViewById(R.id.preorder_verify_code_pic);
        code = (EditText) findViewById(R.id.preorder_verify_code);
        codeProgress  = findViewById(R.id.preorder_code_progress);

        // The footer is added here, before setAdapter runs in initData; older Android versions
        // require this order.
        contactList.addFooterView(footerView);      // 添加footerVIew

        verifyCode.setOnClickListener(this);       //刷新验证码
        // Pressing Done on the keyboard submits the order exactly as the title button does.
        code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the default handling of the action in place.
                if(EditorInfo.IME_ACTION_DONE==actionId){
                    generateOrder();//生成订单
                    MobclickAgent.onEvent(PreorderActivity.this, "生成订单");
                }
                return false;
            }
        });

        //设置点击事件
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Subtracts header rows so the list position becomes an index into contacts. It is
                // captured as final for use inside the dialog callback.
                final int tempPosition=position - contactList.getHeaderViewsCount();
                AlertDialog.Builder builder = new AlertDialog.Builder(PreorderActivity.this);
                builder.setTitle("选择席别（余票信息随时变化，仅供参考）");
                builder.setItems(seatItems, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The final "取消" entry only closes the dialog. Any other choice keeps the
                        // name before '(' and stores its seat code on that passenger; an item such
                        // as 硬卧(...) becomes 硬卧.
                        if (which == seatItems.length - 1) {
                            dialog.dismiss();
                        } else {
                            String seat=seatItems[which];
                            int index=seat.indexOf('(');
                            // This changes the passenger object in place. The adapter shares the
                            // same list, so notifyDataSetChanged is enough to redraw the row.
                            contacts.get(tempPosition).setSeatType(TicketConstants.getTrainSeatCodeByName(seat.substring(0, index)));
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                builder.show();
                MobclickAgent.onEvent(PreorderActivity.this, "选择席别");
            }
        });
        //设置长按事件
        contactList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View rowView, int position, long id) {
                final int temPosition=position - contactList.getHeaderViewsCount();
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        PreorderActivity.this);
                // The prompt names the passenger at the mapped index. Returning true below
                // consumes the long press so no item click follows it.
                builder.setMessage("确定删除"+contacts.get(temPosition).getName());
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The removal waits for the row animation in removeListItem, not for the
                        // dialog itself.
                        removeListItem(rowView, temPosition);
                        MobclickAgent.onEvent(PreorderActivity.this, "删除乘车人");
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.show();
                return true;
            }
        });
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreorderActivity.this,
                        ChooseContactActivity.class);
                // Passes the current passengers so the picker can start from them. Its result
                // replaces the whole list in onActivityResult; request code 0 is never checked
                // there.
                intent.putExtra("choosed_passenger", (Serializable)contacts);
                startActivityForResult(intent, 0);
                MobclickAgent.onEvent(PreorderActivity.this, "选择乘车人");
            }
        });
    }

    /**
     * Plays item_anim on the pressed row and removes the passenger only when the animation ends,
     * so the row stays on screen while it animates. The index is fixed at the moment of the long
     * press.
     */
    protected void removeListItem(View rowView, final int positon) {
        Animation animation = AnimationUtils.loadAnimation(rowView
                .getContext(), R.anim.item_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 处理动画结束后的逻辑
                animation.cancel();
                // 删除选项
                contacts.remove(positon);
                adapter.notifyDataSetChanged();
            }
        });
        rowView.startAnimation(animation);
    }

    /**
     * Rebuilds the seat strip. Each seat gets one cell split at '(' into a name and the remaining
     * text, followed by a separator. It also fills seatItems and sets recommendSeat.
     */
    private void buildSeatLayout() {
        seatLayout.removeAllViews();
        // One extra slot holds the cancel entry written after the loop.
        seatItems = new String[seats.size() + 1];
        for (int i = 0; i < seats.size(); i++) {
            View seatItem = LayoutInflater.from(this).inflate(R.layout.layout_seat_price, null);
            TextView seatName = (TextView) seatItem.findViewById(R.id.seat_price_name);
            TextView seatContent = (TextView) seatItem.findViewById(R.id.seat_price_content);
            String seat = seats.get(i);
            // Called for each seat in order; only the first match fills recommendSeat.
            getRecommendSeat(seat);
            int index = seat.indexOf('(');
            seatItems[i] = seat;
            seatName.setText(seat.substring(0, index));
            seatContent.setText(seat.substring(index, seat.length()));
            // A zero width with weight 1 makes all seat cells share the strip width equally.
            android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);

            seatLayout.addView(seatItem, params);

            // Separators take only their own width, so the cells keep the remaining space.
            android.widget.LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ImageView seperator = new ImageView(this);
            seperator.setImageResource(R.drawable.seat_seperator);
            seperator.setScaleType(ImageView.ScaleType.FIT_XY);
            seatLayout.addView(seperator, params2);
        }

        // Falls back to the first seat's name when no preferred type was found, e.g. seats
        // starting with 软卧(...) give 软卧.
        if (TextUtils.isEmpty(recommendSeat)) {
            if (seats != null && seats.size() > 0) {
                String seatTemp = seats.get(0);
                int index = seatTemp.indexOf('(');
                recommendSeat = seatTemp.substring(0, index);
            }
        }

        // Written last so it always sits at the index the seat dialog treats as cancel.
        seatItems[seatItems.length - 1] = "取消";

        // scrollview 向右滚动
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollBy(1000, 0);
            }
        }, 300);
    }

    /**
     * Sets recommendSeat only while it is still empty, checking 硬座, 硬卧 and 二等座 within one seat
     * string. For seats ["二等座(...)", "硬座(...)"] the first call sets 二等座 and the second call
     * changes nothing.
     */
    private void getRecommendSeat(String seat) {
        if (TextUtils.isEmpty(recommendSeat)) {
            if (seat.contains("硬座")) {
                recommendSeat = "硬座";
            } else if (seat.contains("硬卧")) {
                recommendSeat = "硬卧";
            } else if (seat.contains("二等座")) {
                recommendSeat = "二等座";
            }
        }
    }

    /**
     * 初始化页面数据
     */
    private void initData(){
        //初始化座位显示
        buildSeatLayout();

        // Created after buildSeatLayout so that recommendSeat is already known when the default
        // seat code is assigned.
        contacts=new ArrayList<PassengerVo>();
        mDatabaseManager = DatabaseManager.getInstance(this);
        // Only the first stored contact whose name equals the user's nickname is preselected,
        // marked as self and given the recommended seat. If none matches, the list starts empty.
        List<PassengerVo> tempList = mDatabaseManager.getAllContact();
        for (PassengerVo passenger : tempList) {
            if (passenger.getName().equals(appParams.getNickname())) {
                passenger.setIsUserSelf("Y");
                passenger.setSeatType(TicketConstants.getTrainSeatCodeByName(recommendSeat));
                contacts.add(passenger);
                break;
            }
        }

        // The adapter holds this same list instance; every later change to contacts relies on
        // that.
        adapter=new ContactItemAdapter(this, contacts);
        contactList.setAdapter(adapter);
        // Converts the yyyy-MM-dd extra into a Chinese-style date for display.
        date.setText(CommonUtils.formaterDate(dateStr, "yyyy-MM-dd", "yyyy年MM月dd日"));
        train.setText(ticket.getStationTrainCode());
        fromPlace.setText(ticket.getFromStationTelecodeName());
        toPlace.setText(ticket.getToStationTelecodeName());
        startTime.setText(ticket.getStartTime()+"开");
        endTime.setText(ticket.getArrvieTime()+"到");
    }

    /**
     * 获取验证码
     * */
    private void getVerifyCode() {
        // 获取验证码

        String url = "https://www.ticket-helper.example:8443/12306/passengerCode";
        // Sends a POST whose PassengerCode reply is decoded in onResult. Until then the image is
        // hidden behind the progress view.
        CoreNetRequest request = new CoreNetRequest(url, this);
        request.setMethod("post");
        Type type = new TypeToken<PassengerCode>() {
        }.getType();
        requestDispatcher.sendRequest(request, type);

        codeProgress.setVisibility(View.VISIBLE);
        verifyCode.setVisibility(View.GONE);
    }

    /**
     * 生成订单
     * */
    private void generateOrder() {// 生成订单

        // Checks the code first, then that at least one passenger exists; either failure shows a
        // toast and sends nothing.
        String codeStr = code.getText().toString();
        if (TextUtils.isEmpty(codeStr)) {
            UIUtils.showCommonShortToast(this, "请输入验证码");
            return;
        }

        if (contacts == null || contacts.isEmpty()) {
            UIUtils.showCommonShortToast(this, "请添加乘车人");
            return;
        }

        String url = "https://www.ticket-helper.example:8443/12306/submitOrder";
        CoreNetRequest request = new CoreNetRequest(url, this);
        request.setMethod("post");
        request.put("passengerCode", codeStr);
        // Each passenger goes into the request as JSON, carrying its seat code and self flag.
        request.put("list", new Gson().toJson(contacts));
        Type type = new TypeToken<UploadOrderResponse>() {
        }.getType();
        requestDispatcher.sendRequest(request, type);
        // The dialog stays open until onResult dismisses it, whatever the outcome.
        mProgressDialog = UIUtils.showProgress(this, "正在12306排队中...");
    }

    @Override
    public void onClick(View item) {
        // Dispatches the title buttons and the code image. Each action also records an analytics
        // event.
        switch (item.getId()) {
            case R.id.common_title_left_back:
                destroyActivity();
                break;
            case R.id.common_title_right_btn:
                generateOrder();//生成订单
                MobclickAgent.onEvent(this, "生成订单");
                break;
            // This case has no break, so it continues into the empty default.
            case R.id.preorder_verify_code_pic:
                getVerifyCode();
                MobclickAgent.onEvent(this, "提交乘客信息页-验证码");
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The data Intent is then expected to carry a non-null "result"
        // list.
        if (resultCode == RESULT_OK) {
            List<PassengerVo> tempList = (List<PassengerVo>) data.
                    getSerializableExtra("result");
            // Recomputes the self flag for each returned passenger and fills empty seat codes with
            // the recommended one. Passengers that already carry a seat type keep it.
            for (PassengerVo passenger : tempList) {
                if (passenger.getName().equals(appParams.getNickname())) {
                    passenger.setIsUserSelf("Y");
                } else {
                    passenger.setIsUserSelf("N");
                }

                if (TextUtils.isEmpty(passenger.getSeatType())) {
                    passenger.setSeatType(TicketConstants.getTrainSeatCodeByName(recommendSeat));
                }
            }
            // The list is cleared and refilled, not reassigned, so the adapter keeps pointing at
            // the list it was given.
            contacts.clear();
            contacts.addAll(tempList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResult(Session session) {
        super.onResult(session);
        loading.setVisibility(View.GONE);
        codeProgress.setVisibility(View.GONE);
        verifyCode.setVisibility(View.VISIBLE);

        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }

        // On success the request URL picks the branch: the code request draws the image, the
        // submit request interprets the result text.
        if (CommonUtils.isReturnDataSuccess(session)) {
            if (session.getRequest().getUrl().equals("https://www.ticket-helper.example:8443/12306/passengerCode")) {
                PassengerCode code = (PassengerCode) session.getResponse().getData();
                verifyCode.setImageBitmap(CommonUtils.getBitmapFromString(code.getPassengerCode()));
            } else if (session.getRequest().getUrl().equals("https://www.ticket-helper.example:8443/12306/submitOrder")) {
                UploadOrderResponse mUploadOrderResponse = (UploadOrderResponse) session.getResponse().getData();
                if (mUploadOrderResponse != null) {
                    // Result rules: empty text means a toast and a new code. Text ending in "##"
                    // or containing "取消次数过多" is shown without "##" before the screen closes. Text
                    // containing "waitTime" opens the queue dialog, "ok" in any case opens the
                    // order, and anything else shows a toast and fetches a new code.
                    if (TextUtils.isEmpty(mUploadOrderResponse.getResult())) {
                        UIUtils.showCommonShortToast(this, mUploadOrderResponse.getResult());
                        getVerifyCode();// 重新获取验证码
                    } else if (mUploadOrderResponse.getResult().endsWith("##")|| mUploadOrderResponse.getResult().contains("取消次数过多")) {
                        UIUtils.showCommonToast(this, mUploadOrderResponse.getResult().replaceAll("##", ""));
                        destroyActivity();
                    } else if (mUploadOrderResponse.getResult().contains("waitTime")) {// 需要等待
                        showWaitDialog(mUploadOrderResponse.getResult());
                    } else if ("ok".equalsIgnoreCase(mUploadOrderResponse.getResult())) {
                        switchToOrderDetailsActivity(mUploadOrderResponse);// 跳转到订单详情页面
                    } else {
                        UIUtils.showCommonToast(this, mUploadOrderResponse.getResult());
                        getVerifyCode();// 重新获取验证码
                    }
                }
            }
        } else {
            // On failure a submit request always fetches a fresh code. A failed code request shows
            // the refresh icon, and tapping it calls getVerifyCode again.
            UIUtils.accessNetWorkFailtureTip(this, session.getResponse().getStateModel());
            if (session.getRequest().getUrl().equals("https://www.ticket-helper.example:8443/12306/submitOrder")) {
                getVerifyCode();// 重新获取验证码
            } else if (session.getRequest().getUrl().equals("https://www.ticket-helper.example:8443/12306/passengerCode")) {
                verifyCode.setImageResource(R.drawable.refresh);
            }
        }
    }

    /**********************************************************
     * 排队等待，排队当中......
     ***********************************************************/
    private void showWaitDialog(String string) {
        // The second "#" field must be an integer number of seconds, or valueOf throws. A result
        // such as waitTime#150 gives 150 / 60 = 2 in integer division, so the message reads more
        // than 2 minutes.
        String split[] = string.split("#");
        int time = Integer.valueOf(split[1]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("排队等待中,您还需等待大于" + time / 60 + "分钟");
        //从订单中心查看
        builder.setPositiveButton("去订单中心", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(PreorderActivity.this, DesktopActivity.class);
                // CLEAR_TOP returns to an existing desktop screen instead of stacking a new one,
                // and showorders asks it to open the order list.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("showorders", true);
                startActivity(intent);
            }
        });
        //关闭
        builder.setNegativeButton("继续查票", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                destroyActivity();
            }
        });
        // The dialog cannot be dismissed with back; the user must pick one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /**********************************************************
     * 下单成功，跳转到订单详情页面
     ***********************************************************/
    private void switchToOrderDetailsActivity(UploadOrderResponse mUploadOrderResponse) {
        // Builds the order summary from the ticket and the response, then opens the order details
        // screen and closes this one.
        appParams.setHasNewOrder(true);//标记有新订单
        MyOrderVo mMyOrderVo=new MyOrderVo();
        mMyOrderVo.setFromStationName(ticket.getFromStationTelecodeName()); //出发站
        mMyOrderVo.setToStationName(ticket.getToStationTelecodeName());     //到达站
        mMyOrderVo.setOrderNo(mUploadOrderResponse.getOrderSequenceNo());   //订单号
        mMyOrderVo.setTrainCode(ticket.getStationTrainCode());
        mMyOrderVo.setStart_train_date_page(dateStr+" "+ticket.getStartTime());//乘车日期和开车时间
        mMyOrderVo.setStartDate(dateStr); //乘车日期
        mMyOrderVo.setStartTime(ticket.getStartTime()+"开");  //开车时间
        if (mUploadOrderResponse.getSeatList() != null) {
            // Each entry is "#"-separated: name, car, seat number, price, seat type name and an
            // optional card field; entries with fewer than five fields are skipped. For example
            // "A#05#12A#100.0#二等座" gives car "05车厢" and no card.
            for (String s : mUploadOrderResponse.getSeatList()) {
                String[] vals = s.split("#");
                if(vals.length>=5){
                    SeatVo sv = new SeatVo();
                    sv.setName(vals[0]);
                    sv.setCar(vals[1]+"车厢");
                    sv.setNum(vals[2]);
                    sv.setPrice(vals[3]);
                    sv.setSeatTypeName(vals[4]);
                    if (vals.length > 5) {
                        sv.setCard(vals[5]);
                    }
                    mMyOrderVo.getSeatList().add(sv);
                }
            }
        }
        // 扩展信息解析
        mUploadOrderResponse.parseOrderInfo();

        Intent intent=new Intent(this, OrderDetailsActivity.class);
        intent.putExtra("order_tag", mMyOrderVo);
        intent.putExtra("pay_tag", mUploadOrderResponse);
        intent.putExtra("lost_time", mUploadOrderResponse.getLoseTime());
        startActivity(intent);
        // Closes this screen so going back from the order details does not return to a submitted
        // form.
        destroyActivity();
    }
}
