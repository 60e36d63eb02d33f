/*
 * Shows a placed order with a countdown to its payment deadline and sends the user on to
 * OnlinePay. onCreate reads the order, the payment response and the deadline from Intent extras.
 * The adapter fills the list, and the countdown text sits in a header above it. The right title
 * button opens OnlinePay at once with INDEX_DEFAULT when the response has no onlyOriginal value;
 * otherwise it first shows a popup of payment choices, each mapped to an OnlinePay index. A
 * Handler message rewrites the countdown once a second.
 */
package com.cn12306.assistant.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.adapter.OrderDetailsItemAdapter;
import com.cn12306.assistant.pojo.MyOrderVo;
import com.cn12306.assistant.pojo.UploadOrderResponse;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener{

	public static final String ORDER_TAG="order_tag";
	/**
	 * The deadline string, read in "yyyy-MM-dd HH:mm:ss" form by parseTime using the device time
	 * zone.
	 */
	public static final String LOST_TIME="lost_time";
	/**
	 * Holds the UploadOrderResponse that is passed on unchanged to OnlinePay.
	 */
	public static final String PAY_TAG="pay_tag";
	
	private ListView listView;
	private TextView title;
	/**
	 * At most one popup is kept here; showPopupWindow dismisses the old one before replacing it.
	 */
	private PopupWindow window;
	private OrderDetailsItemAdapter adapter;
	private MyOrderVo orderVo;
	private UploadOrderResponse orderPay;
	private TextView counterDown;
	
	/**
	 * Delay between countdown ticks in milliseconds; getLeftTime declares its own local second,
	 * which is separate.
	 */
	private final int second=1000;
	
	/**
	 * Deadline in epoch milliseconds; it stays 0 when parseTime does not run or fails.
	 */
	private long deadline;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_result);
		String lostTime=getIntent().getStringExtra(LOST_TIME);
		
		orderVo=(MyOrderVo)getIntent().getSerializableExtra(ORDER_TAG);
		
		adapter=new OrderDetailsItemAdapter(this);
		
		initTitle();
		initActivity();
		
		adapter.setOrderVo(orderVo);
		
		// The order extra must be present, as it is read here without a null check.
		title.setText("购买"+orderVo.getSeatList().size()+"张车票");
		
		orderPay=(UploadOrderResponse) getIntent().getSerializableExtra(PAY_TAG);
		
		// Called after initActivity, because the first tick writes to counterDown.
		parseTime(lostTime);
	}
	
	private void initTitle() {
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
		title=(TextView) findViewById(R.id.common_title_text);
		Button rb=(Button) findViewById(R.id.common_title_right_btn);
		rb.setVisibility(View.VISIBLE);
		rb.setText("网上支付");
		rb.setBackgroundResource(R.drawable.red_btn_selector);
		rb.setOnClickListener(this);
	}
	
	private void initActivity(){
		View headerView=LayoutInflater.from(this).inflate(R.layout.order_details_header_view, null);
		counterDown=(TextView)headerView.findViewById(R.id.order_details_header_view_counter);
		listView=(ListView) findViewById(R.id.order_details_list);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_alipay:
			changeToOnlinePay(OnlinePay.INDEX_ALIPAY);
			break;
		case R.id.pay_cmb:
			changeToOnlinePay(OnlinePay.INDEX_CMB);
			break;
		case R.id.pay_icbc:
			changeToOnlinePay(OnlinePay.INDEX_ICBC);
			break;
		case R.id.pay_ccb:
			changeToOnlinePay(OnlinePay.INDEX_CCB);
			break;
		case R.id.pay_default:
			changeToOnlinePay(OnlinePay.INDEX_DEFAULT);
			break;
		case R.id.pay_cancel:
			dismissPopupWindow();
			break;
		case R.id.common_title_left_back:
			Intent intent=new Intent(this, DesktopActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("showorders", true);
			startActivity(intent);
			break;
		case R.id.common_title_right_btn:
			// With no onlyOriginal value the choice popup is skipped and OnlinePay opens with
			// INDEX_DEFAULT.
			if(TextUtils.isEmpty(orderPay.getOnlyOriginal())){
				changeToOnlinePay(OnlinePay.INDEX_DEFAULT);
				return ;
			}
			showPopupWindow();
			break;
		default:
			break;
		}
	}
	
	private void changeToOnlinePay(int index){
		dismissPopupWindow();
		Intent intent=new Intent(this, OnlinePay.class);
		intent.putExtra(OnlinePay.PAY_TAG, orderPay);
		intent.putExtra(OnlinePay.PAY_INDEX, index);
		startActivity(intent);
		// This screen is closed so the back stack goes from OnlinePay straight to what was below
		// it.
		destroyActivity();
		MobclickAgent.onEvent(this, "支付");
	}
	
	private void showPopupWindow(){
		dismissPopupWindow();
		View layout=LayoutInflater.from(this).inflate(R.layout.choose_pay_method_layout, null);
		layout.findViewById(R.id.pay_alipay).setOnClickListener(this);
		layout.findViewById(R.id.pay_ccb).setOnClickListener(this);
		layout.findViewById(R.id.pay_cmb).setOnClickListener(this);
		layout.findViewById(R.id.pay_icbc).setOnClickListener(this);
		layout.findViewById(R.id.pay_default).setOnClickListener(this);
		layout.findViewById(R.id.pay_cancel).setOnClickListener(this);
		// Taps on the popup's own background, outside its buttons, close it like the cancel
		// button.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});
		window=new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable together with focusable lets the back key and outside touches
		// dismiss the popup.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		// title only supplies the window token; MATCH_PARENT in both directions makes the popup
		// fill the screen.
		window.showAtLocation(title, Gravity.BOTTOM, 0, 0);
	}
	
	private void dismissPopupWindow(){
		if(window!=null&&window.isShowing()){
			window.dismiss();
		}
	}
	
	/**
	 * If the deadline is missing or parsing fails, the countdown never starts and the counter keeps
	 * its layout text.
	 */
	private void parseTime(String timeStr){
		if(timeStr==null){
			return;
		}
        try {
        	
        	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date deadlineDate = sdf.parse(timeStr);
            deadline=deadlineDate.getTime();
            handler.sendEmptyMessage(0);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	private String getLeftTime(){
		// Example: 125,500 ms left gives 125 s after the division, so minute 2 and second 5 make
		// "02分05秒"; minutes are not capped, so 3,700 s shows "61分40秒".
		long timeDev=deadline-System.currentTimeMillis();
		// A deadline now or past gives null, which stops the ticks and leaves the last text shown.
		if(timeDev<=0){
			return null;
		}
		
		timeDev/=1000;
		int minute=(int) (timeDev/60);
		int second=(int) (timeDev%60);
		StringBuilder timeBuilder=new StringBuilder();
		timeBuilder.append(minute>=10?minute:("0"+minute)).append("分");
		timeBuilder.append(second>=10?second:("0"+second)).append("秒");
		return timeBuilder.toString();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending tick goes with the screen.
		handler.removeMessages(0);
	}

	/**
	 * Each tick reschedules itself one second later, and only while time remains, until the screen
	 * is destroyed.
	 */
	private Handler handler=new Handler() {
		public void handleMessage(Message msg) {
			String timeString=getLeftTime();
			if(!TextUtils.isEmpty(timeString)){
				counterDown.setText(timeString);
				// Sends to the field, not this, because it refers to the same Handler the message
				// came to.
				handler.sendEmptyMessageDelayed(0, second);
			}
		}
	};
	
}
