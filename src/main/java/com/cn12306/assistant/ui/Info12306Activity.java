/*
 * Help menu of five rows, each opening a web page in WebViewActivity and logging an analytics
 * event. Both click paths meet in the private onClick overload, which builds the intent and
 * records the event.
 */
package com.cn12306.assistant.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.umeng.analytics.MobclickAgent;

public class Info12306Activity extends BaseActivity implements View.OnClickListener{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_12306);
		initTitle();
		initActivity();
	}


	private void initTitle() {
		((TextView)findViewById(R.id.common_title_text)).setText("12306购票帮助");
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
	}
	
	/**
	 * Each of these rows is routed through onClick(View) to the three-argument overload.
	 */
	private void initActivity() {
		findViewById(R.id.info_12306_time).setOnClickListener(this);
		findViewById(R.id.info_12306_position).setOnClickListener(this);
		findViewById(R.id.info_12306_problem).setOnClickListener(this);
		findViewById(R.id.info_12306_timetable).setOnClickListener(this);
		findViewById(R.id.info_12306_news).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case passes a page title, a page address and an event name; the back arrow closes
		// the screen instead.
		switch (v.getId()) {
		case R.id.common_title_left_back:
			this.destroyActivity();
			break;
			
		case R.id.info_12306_time:
			this.onClick("各城市起售时间公告", "http://www.12306.cn/mormhweb/zxdt/201305/t20130516_600.html", "各城市起售时间");
			break;
			
		case R.id.info_12306_position:
			this.onClick("代售点查询", "https://kyfw.12306.cn/otn/queryAgencySellTicket/init", "代售点查询");
			break;
			
		case R.id.info_12306_problem:
			this.onClick("购票常见问题", "http://www.12306.cn/mormhweb/kyfw/question/", "购票常见问题");
			break;

		case R.id.info_12306_timetable:
			this.onClick("正晚点查询", "http://www.12306.cn/mormhweb/kyfw/lczwdcx/", "正晚点查询");
			break;

		case R.id.info_12306_news:
			this.onClick("最新动态", "http://www.12306.cn/mormhweb/zxdt/index_zxdt.html", "最新动态");
			break;
		}
	}

	/**
	 * This overload differs from onClick(View) by its parameters. The URL goes in the "url_tag"
	 * extra, and eventId is an analytics event name, not a view id.
	 */
	private void onClick(String title, String url, String eventId) {
		// The title and address travel as intent extras for the web screen to read.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url_tag", url);
		startActivity(intent);
		// The event is logged after the page is launched, so each tap records one event.
		MobclickAgent.onEvent(this, eventId);
	}
}
