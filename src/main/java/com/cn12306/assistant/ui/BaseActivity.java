/*
 * Base class for screens. It takes the AppParams singleton and the shared NetworkManager, saves
 * AppParams into instance state and restores it once per process, reports resume and pause to
 * analytics, and gives subclasses a request callback and a destroy hook.
 */
package com.cn12306.assistant.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.cn12306.assistant.interfaces.OnRequestListener;
import com.cn12306.assistant.manager.NetworkManager;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements OnRequestListener {

	/**
	 * Subclasses send requests through this; replies come back to onResult.
	 */
	public NetworkManager requestDispatcher;
	protected AppParams appParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application app = (Application) getApplication();
		appParams = AppParams.getInstance();
		if (appParams == null) {
			app.exit();
		}
		requestDispatcher = NetworkManager.getInstance();
		// Only the first activity created in a process copies saved parameters, when it is
		// recreated with saved state. The flag then stops later activities from overwriting newer
		// values.
		if (savedInstanceState != null && !Application.isNormalRunning) {
			AppParams savedParams = savedInstanceState
					.getParcelable("appParams");
			appParams.resetAppParams(savedParams);
		}
		Application.isNormalRunning = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			destroyActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void destroyActivity() {
		try {
			finish();
			System.gc();
		} catch (Exception e) {
			CommonUtils.printStackTrace(e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate reads when the activity is recreated.
		outState.putParcelable("appParams", appParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Does nothing here; screens that send requests override it to handle replies.
	 */
	@Override
	public void onResult(Session session) {
	}

	public void destroy() {
	}

	@Override
	protected void onDestroy() {
		// The subclass hook runs before the framework's own teardown.
		destroy();
		super.onDestroy();
	}
}
