/*
 * Shows the outcome of a prepaid-card payment as a full-screen view built entirely in code, from
 * the HashMap passed in the "PREPAY_NOTIFY" intent extra. onCreate reads that map once, turns its
 * numeric channel code into a display label, gathers order fields into title/value rows for a
 * PayInfoAdapter list, and stacks a title bar, status line, amount panel, order list and button.
 * The map and the trade status are kept in fields so addInfoRow and onKeyDown can read them after
 * onCreate. Pressing Back returns the status to the caller as "success" or "fail" through
 * finishWithResult.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.config.PayConfig;
import com.bramelio.plugin.inner_plugin.prepay_plugin.view.adapter.PayInfoAdapter;
import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;
import java.util.HashMap;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class NotifyActivity extends Activity {
	/**
	 * Intent payload assigned in onCreate; addInfoRow reads it, so it must be set before any row
	 * is built.
	 */
	private HashMap notifyData = null;
	/**
	 * Copy of the map's mhtTradeStatus, compared against the exact status texts both when choosing
	 * the icon and colour in onCreate and when Back is pressed.
	 */
	String tradeStatus = null;

	/**
	 * Returns the outcome to the starting activity with result code 1 and a "pay_result" extra,
	 * then closes; in this class it is called only from onKeyDown.
	 */
	final void finishWithResult(String result) {
		Intent data = new Intent();
		Bundle b = new Bundle();
		b.putString("pay_result", result);
		data.putExtras(b);
		setResult(1, data);
		finish();
	}

	/**
	 * Appends one map with "title" and "value" keys to rows, taking the value from notifyData
	 * under key; a missing key gives a row whose value is null.
	 */
	private void addInfoRow(ArrayList rows, String title ,String key){
		HashMap row = new HashMap();
		row.put("title",title);
		row.put("value",notifyData.get(key));
		rows.add(row);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String payDesc = null;
		// The extra needs a numeric string under payChannelType and a non-null mhtTradeStatus,
		// since Integer.valueOf throws NumberFormatException on a null or non-numeric string and
		// the status is compared below without a null check.
		notifyData = (HashMap)getIntent().getSerializableExtra("PREPAY_NOTIFY");
		// Channel code 16 gets the 点卡支付 label, 19 gets 充值卡支付, and any other number gets the
		// generic 其他支付方式 label.
		switch (Integer.valueOf((String)notifyData.get("payChannelType"))) {
		case 16:
			payDesc = "点卡支付";
			break;
		case 19:
			payDesc = "充值卡支付";
			break;
		default:
			payDesc = "其他支付方式";
		}
		// The code is overwritten with its label before the rows are built, so the 支付方式 row shows,
		// for example, 点卡支付 rather than 16.
		notifyData.put("payChannelType", payDesc);
		tradeStatus = (String)notifyData.get("mhtTradeStatus");
		ArrayList infos = new ArrayList();
		addInfoRow(infos, "商品名称", "mhtOrderName");
		addInfoRow(infos, "交易订单号", "mhtOrderNo");
		addInfoRow(infos, "处理时间", "responseTime");
		addInfoRow(infos, "支付方式", "payChannelType");
		addInfoRow(infos, "交易状态", "mhtTradeStatus");
		// The failure-reason row is added only when the status is exactly 支付失败 and the reply
		// carried responseMsg.
		if(notifyData.containsKey("responseMsg")&&tradeStatus.equals("支付失败"))
			addInfoRow(infos, "失败原因", "responseMsg");
		// FEATURE_NO_TITLE has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		// The status strip (1.5), info panel (5) and button area (3.5) share this weight sum of
		// 10; the 56dp title bar has a fixed height and takes no weight.
		mainLayout.setWeightSum(10.0F);
		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
		mainLayout.setBackgroundColor(Color.parseColor("#e0e0e0"));
		setContentView(mainLayout);
		RelativeLayout headLayout = new RelativeLayout(this);
		headLayout.setBackgroundColor(Color.rgb(44, 62, 80));
		LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT,
				PluginTools.dpToPx(this, 56.0F));
		TextView titleTv = new TextView(this);
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
		titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		titleTv.setText(PayConfig.RESULT_TITLE);
		titleTv.setTextColor(Color.WHITE);
		titleTv.setGravity(Gravity.CENTER);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27.0F);
		titleTv.setBackgroundColor(Color.rgb(44, 62, 80));
		headLayout.addView(titleTv, titleLayoutParams);
		mainLayout.addView(headLayout, headLayoutParams);

		LinearLayout stateLayout = new LinearLayout(this);
		stateLayout.setOrientation(LinearLayout.HORIZONTAL);
		stateLayout.setGravity(Gravity.CENTER_VERTICAL);
		stateLayout.setBackgroundColor(Color.parseColor("#e0e0e0"));
		LinearLayout.LayoutParams stateLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1.5F);

		ImageView stateIcon = new ImageView(this);
		// Only the exact failure text gets the error icon; every other status, unknown ones
		// included, shows the ok icon.
		if (tradeStatus.equals("支付失败")) {
			stateIcon.setImageBitmap(PluginTools.loadAssetBitmap(this, "error.png",
					40, 40));
		} else {
			stateIcon.setImageBitmap(PluginTools.loadAssetBitmap(this, "ok.png", 40,
					40));
		}
		stateIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams stateIconParams = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
		stateIconParams.setMargins(PluginTools.dpToPx(this, 24.0F), 0,
				PluginTools.dpToPx(this, 20.0F), 0);
		TextView stateText = new TextView(this);
		stateText.setGravity(Gravity.CENTER);
		stateText.setText(tradeStatus);
		stateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.0F);
		// Same split as the icon: orange for the failure text, green for anything else.
		if (tradeStatus.equals("支付失败")) {
			stateText.setTextColor(Color.parseColor("#ff7043"));
		} else {
			stateText.setTextColor(Color.parseColor("#72d572"));
		}
		LinearLayout.LayoutParams stateTextParams = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);

		stateLayout.addView(stateIcon, stateIconParams);
		stateLayout.addView(stateText, stateTextParams);
		mainLayout.addView(stateLayout, stateLayoutParams);

		LinearLayout infoLayout = new LinearLayout(this);
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		infoLayout.setBackgroundColor(Color.WHITE);
		// Inside the white panel the amount block takes 4 of these 10 weight units and the order
		// list 6, with the 2dp divider between them at a fixed height.
		infoLayout.setWeightSum(10.0F);
		LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 5.0F);

		LinearLayout amountLayout = new LinearLayout(this);
		amountLayout.setOrientation(LinearLayout.VERTICAL);
		amountLayout.setGravity(Gravity.CENTER);
		amountLayout.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams amountLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 4.0F);

		TextView mhtNameText = new TextView(this);
		mhtNameText.setTextColor(Color.BLACK);
		mhtNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
		mhtNameText.setText((CharSequence) notifyData.get("mhtName"));
		LinearLayout.LayoutParams mhtNameTextParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		mhtNameTextParams.bottomMargin = PluginTools.dpToPx(this, 10.0F);

		TextView amountText = new TextView(this);
		amountText.setTextColor(Color.BLACK);
		amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.0F);
		amountText.getPaint().setFakeBoldText(true);
		// mhtOrderAmt must be a String here; the formatted value is shown after a ￥ sign.
		amountText.setText("￥"
				+ PluginTools.formatAmount((String) notifyData
						.get("mhtOrderAmt")));
		LinearLayout.LayoutParams amountTextParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

		amountLayout.addView(mhtNameText,mhtNameTextParams);
		amountLayout.addView(amountText,amountTextParams);
		infoLayout.addView(amountLayout, amountLayoutParams);

		ImageView splitBar = new ImageView(this);
		splitBar.setBackgroundColor(Color.parseColor("#e0e0e0"));
		LinearLayout.LayoutParams splitBarParams = new LinearLayout.LayoutParams(MATCH_PARENT,
				PluginTools.dpToPx(this, 2.0F));
		splitBarParams.setMargins(PluginTools.dpToPx(this, 20.0F), 0,
				PluginTools.dpToPx(this, 20.0F), 0);
		infoLayout.addView(splitBar, splitBarParams);

		LinearLayout listLayout = new LinearLayout(this);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 6.0F);

		ListView orderInfos = new ListView(this);
		orderInfos.setDivider(null);
		// The rows built by addInfoRow feed this list, so the order of those calls is the display
		// order.
		orderInfos.setAdapter(new PayInfoAdapter(this, infos));
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		listLayout.addView(orderInfos, listParams);

		infoLayout.addView(listLayout, listLayoutParams);
		mainLayout.addView(infoLayout, infoLayoutParams);
		
		RelativeLayout bottomLayout = new RelativeLayout(this);
		bottomLayout.setBackgroundColor(Color.parseColor("#e0e0e0"));
		bottomLayout.setAlpha(1.0F);
		LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, 0, 3.5F);
		Button callBackBtn = new Button(this);
		callBackBtn.setBackgroundColor(Color.parseColor("#607d8b"));
		callBackBtn.setText("知道了");
		callBackBtn.setTextColor(Color.WHITE);
		callBackBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.0F);
		callBackBtn.setOnClickListener(new NotifyClickListener(this));
		RelativeLayout.LayoutParams callBackBtnParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		callBackBtnParams.setMargins(PluginTools.dpToPx(this, 24.0F), 0,
				PluginTools.dpToPx(this, 24.0F), 0);
		callBackBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bottomLayout.addView(callBackBtn, callBackBtnParams);
		mainLayout.addView(bottomLayout, bottomLayoutParams);
	}

	// Back key returns the trade result; every key event is consumed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the two exact status texts finish the screen, so any other
		// status keeps it open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tradeStatus.equals("支付成功")) {
				finishWithResult("success");
			}
			if (tradeStatus.equals("支付失败")) {
				finishWithResult("fail");
			}
		}
		// Returning true for every key, Back included, keeps the default Back handling from
		// closing the screen without a result.
		return true;
	}
}
