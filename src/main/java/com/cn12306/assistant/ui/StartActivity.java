/*
 * Splash screen: it initializes shared app parameters and screen metrics, and adds the default
 * routes from a string-array resource when the recent-search table returns nothing. After 500 ms a
 * handler message opens DesktopActivity and finishes this screen.
 */
package com.cn12306.assistant.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cn12306.assistant.R;
import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.ui.util.CommonUtils;

import java.util.List;

@SuppressLint("HandlerLeak")
public class StartActivity extends BaseActivity {
	private static final int MSG_OPEN_DESKTOP = 1;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_OPEN_DESKTOP) {
				startActivity(new Intent(StartActivity.this, DesktopActivity.class));
				finish();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set, so the app parameters and screen metrics are filled
		// first.
		initApp();
		setContentView(R.layout.start_activity);
		DatabaseManager dm = DatabaseManager.getInstance(this);
		List<String> result = dm.getRecentSearch("5");
		// Seeds defaults only when no recent searches come back, so existing history is left
		// unchanged.
		if (result == null || result.isEmpty()) {
			String[] items = getResources().getStringArray(R.array.init_recent_search);
			for (String item : items) {
				dm.insertSearchItem(item);
			}
		}
		// The delayed message keeps the splash visible for 500 ms; onDestroy removes it if the
		// screen closes first.
		handler.sendEmptyMessageDelayed(MSG_OPEN_DESKTOP, 500);
	}

	private void initApp() {
		AppParams.getInstance().init();
		initDeviceInfo();
	}

	private void initDeviceInfo() {
		WindowManager wm = getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		appParams.setScreenHeight(outMetrics.heightPixels);
		appParams.setScreenWidth(outMetrics.widthPixels);
		wm.getDefaultDisplay().getMetrics(outMetrics);
		appParams.setDensity(outMetrics.density);
		getUniqueId();
	}

	private void getUniqueId() {
		appParams.setDeviceId(CommonUtils.getDeviceId(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash before the delay ends does not open the desktop.
		handler.removeMessages(MSG_OPEN_DESKTOP);
	}
}
