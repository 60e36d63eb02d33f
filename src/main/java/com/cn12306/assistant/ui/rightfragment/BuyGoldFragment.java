/*
 * Lists the amounts from buy_gold_items and asks for a card kind in a dialog. It then builds a
 * URL-encoded query string plus a field map and starts the payment plugin with both.
 */
package com.cn12306.assistant.ui.rightfragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bramelio.plugin.inner_plugin.prepay_plugin.launcher.PrePayLauncher;
import com.cn12306.assistant.R;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 金币充值：选金额和卡种，用点卡支付插件付款；结果回到 DesktopActivity（"pay_result"）
 */
public class BuyGoldFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/** 卡种及插件的支付类型：点卡 16，充值卡 19 */
	private static final String[] PAY_NAMES = { "点卡", "充值卡" };
	/**
	 * Must stay index-aligned with PAY_NAMES, because the dialog's which value indexes both
	 * arrays.
	 */
	private static final String[] PAY_TYPES = { "16", "19" };

	/** 金额，如 "10元=1000金币" */
	private String[] items;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.buy_gold, null);
		// items is set here and read in onItemClick, so a tap can only happen after the view
		// exists.
		items = getResources().getStringArray(R.array.buy_gold_items);
		ListView listView = (ListView) view.findViewById(R.id.buy_gold_list);
		// The footer is added as not selectable. Since it follows the rows, position always falls
		// within items.
		listView.addFooterView(inflater.inflate(R.layout.buy_gold_footer, null), null, false);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final String item = items[position];
		new AlertDialog.Builder(getActivity()).setTitle("选择支付方式")
				.setItems(PAY_NAMES, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						pay(item, PAY_TYPES[which]);
					}
				}).show();
	}

	/**
	 * 以手机时间为订单号，金额以分计
	 */
	private void pay(String item, String paytype) {
		String orderNo = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
		// The amount in fen is the number before 元 times 100. For example, "10元=1000金币" gives 10 *
		// 100 = 1000. An item without 元 gives indexOf -1, and substring throws.
		String amount = String.valueOf(Integer.parseInt(item.substring(0, item.indexOf("元"))) * 100);
		String data;
		try {
			data = "mhtOrderNo=" + URLEncoder.encode(orderNo, "UTF-8")
					+ "&mhtOrderAmt=" + URLEncoder.encode(amount, "UTF-8")
					+ "&token=" + URLEncoder.encode(AppParams.getInstance().getToken(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on Java, so this branch does not run in practice.
			throw new IllegalStateException(e);
		}

		HashMap<String, String> prepayData = new HashMap<String, String>();
		// The order name is the text after '=', for example "1000金币" from the sample item.
		prepayData.put("mhtOrderName", item.substring(item.indexOf("=") + 1));
		prepayData.put("mhtName", "轻松购");
		prepayData.put("mhtOrderNo", orderNo);
		prepayData.put("mhtOrderAmt", amount);
		// The same clock-based number fills both mhtOrderNo and nowPayOrderNo.
		prepayData.put("nowPayOrderNo", orderNo);
		prepayData.put("orderSysReserveSign", "");
		PrePayLauncher.startPrePay(getActivity(), data, prepayData, paytype);
	}
}
