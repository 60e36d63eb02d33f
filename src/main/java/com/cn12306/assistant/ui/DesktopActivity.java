/*
 * Hosts the main screen as a sliding layout, with a left menu, a centre content area and a right
 * menu, each filled by a fragment in one transaction. onCreate builds the title bar and menus,
 * starts the push service with the api_key meta value, then checks how old the saved login is and
 * copies the login state into the AppParams singleton. The public helpers let other code change
 * the shared title, progress indicator, menu selections and menu icon. onResume reacts to an
 * intent flag and a new-order flag, and onActivityResult shows a payment result dialog.
 */
package com.cn12306.assistant.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cn12306.assistant.R;
import com.cn12306.assistant.manager.sharepreference.BooleanFlagSPM;
import com.cn12306.assistant.manager.sharepreference.UserSPM;
import com.cn12306.assistant.ui.fragment.ConditionFragment;
import com.cn12306.assistant.ui.fragment.MenuFragment;
import com.cn12306.assistant.ui.push.PushUtils;
import com.cn12306.assistant.ui.rightfragment.RightMenuFragment;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class DesktopActivity extends SlidingFragmentActivity implements
		android.view.View.OnClickListener {

	/**
	 * 86400000 ms is 24 × 60 × 60 × 1000, one day.
	 */
	private final long day = 86400000;
	
	private MenuFragment menuFragment;
	private RightMenuFragment rightMenuFragment;
	private TextView title;
	private View loading;
	private View menuBtn;
	public static final String isShowOrders = "showorders";

	public static final String fromBlackMenu = "fromBlackMenu";
	private UserSPM user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_content);
		setBehindContentView(R.layout.frame_menu);
		// A secondary menu layout is needed for the LEFT_RIGHT mode set in initSlidingMenu to have
		// a right panel.
		getSlidingMenu().setSecondaryMenu(R.layout.frame_right_menu);

		// initContent creates menuFragment and rightMenuFragment, which onResume and the
		// clear*Index helpers dereference.
		initActivity();

		initSlidingMenu();

		initContent();

		PushManager.startWork(getApplicationContext(),
				0,
				PushUtils.getMetaValue(this, "api_key"));

		// Example: if getEPtime was six days ago, the difference is 518400000, which is more than
		// 5 × 86400000 = 432000000, so the login is cleared.
		user = new UserSPM(this);
		// the stored login expires after five days
		if (System.currentTimeMillis() - user.getEPtime() > day * 5) {
			user.setLogin(false);
		}

		// This copies the flag after the expiry check, so an expired login shows as logged out,
		// and the token and account are copied only while it is still valid.
		AppParams.getInstance().setEasyPurchaseLogin(user.isLogin());
		if (user.isLogin()) {
			AppParams.getInstance().setToken(user.getEPtoken());
			AppParams.getInstance().setAccount(user.getEPname());
		}
	}

	private void initActivity() {
		title = (TextView) findViewById(R.id.title_text);
		title.setText("轻松购");

		Button rightMenu = (Button) findViewById(R.id.title_right_menu);
		rightMenu.setBackgroundResource(R.drawable.kid_bar_selector);

		menuBtn = findViewById(R.id.title_menu_button);
		menuBtn.setOnClickListener(this);

		rightMenu.setOnClickListener(this);

		loading = findViewById(R.id.title_progress);

	}

	private void initContent() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		menuFragment = new MenuFragment();
		transaction.replace(R.id.menu, menuFragment);

		ConditionFragment conditionFragment = new ConditionFragment();

		// The "condition" tag identifies the content fragment so it can be looked up later by tag.
		transaction.replace(R.id.content, conditionFragment, "condition");

		rightMenuFragment = new RightMenuFragment();
		transaction.replace(R.id.right_menu, rightMenuFragment);
		transaction.commit();
	}

	private void initSlidingMenu() {
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidth(50);
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setShadowDrawable(R.drawable.shadow);
		// The content keeps a quarter of the screen width in view when a menu is open: on a 1080
		// px wide screen the offset is 270 px.
		sm.setBehindOffset(AppParams.getInstance().getScreenWidth() / 4);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	public void setTitle(String str) {
		title.setText(str);
	}

	public void showProgress() {
		loading.setVisibility(View.VISIBLE);
	}

	public void closeProgress() {
		loading.setVisibility(View.GONE);
	}

	public void clearRightMenuIndex() {
		rightMenuFragment.clearIndex();
	}

	public void clearLeftMenuIndex() {
		menuFragment.clearIndex();
	}

	/**
	 * This puts back the normal icon after onResume has swapped in the new-order icon.
	 */
	public void restoreMenuBtn() {
		menuBtn.setBackgroundResource(R.drawable.menu_action_icon);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent().getBooleanExtra(isShowOrders, false)) {
			menuFragment.showMyOrdersFragment();
			// The extra is reset on the held intent, so later resumes do not reopen the orders
			// screen.
			getIntent().putExtra(isShowOrders, false);

		}

		// A new order marks the menu, swaps the menu icon and toggles the left menu open.
		if (AppParams.getInstance().isHasNewOrder()) {
			menuFragment.setNewOrderVisibility(true);

			menuBtn.setBackgroundResource(R.drawable.menu_action_icon_new);
			toggle();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The push library is told on each start that this activity is in the foreground.
		PushManager.activityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_menu_button:
			toggle();
			break;

		case R.id.title_right_menu:
			showSecondaryMenu();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			CommonUtils.log("requestCode:" + requestCode);

			// Only results carrying a pay_result extra show the dialog; any other non-null result
			// is just logged.
			if (data.getExtras() != null
					&& data.getExtras().containsKey("pay_result")) {
				String msg = data.getExtras().getString("pay_result");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付结果通知");
				builder.setMessage(msg);
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();

				// After a payment result is shown, the refresh-gold flag is stored as true in the
				// BooleanFlagSPM preferences.
				BooleanFlagSPM mAdSPM = new BooleanFlagSPM(this);
				mAdSPM.setRefreshGold(true);

			}

		}
	}
}
