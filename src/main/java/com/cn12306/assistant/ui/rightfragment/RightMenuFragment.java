/*
 * Builds the right-hand sliding menu of the host activity. The menu shows the login state and gold
 * balance, switches the main content area between feature fragments, and handles login and logout.
 * onActivityCreated must run before onResume, because it sets up the stored user and flag helpers
 * and the host references that the other methods use. When a login-only item is tapped while
 * logged out, the login screen opens with a request code, and onActivityResult then replays the
 * tap. Network replies for the gold fetch and for logout come back through onResult, which tells
 * them apart by request URL.
 */
package com.cn12306.assistant.ui.rightfragment;

import java.lang.reflect.Type;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.interfaces.OnRequestListener;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.NetworkManager;
import com.cn12306.assistant.manager.sharepreference.BooleanFlagSPM;
import com.cn12306.assistant.manager.sharepreference.UserSPM;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.BaseFragment;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.login.LoginActivity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

/**
 * 侧边栏页面
 * 
 */
public class RightMenuFragment extends BaseFragment implements
		View.OnClickListener, OnRequestListener {

	/**
	 * Request codes for the login screen. Each is passed to startActivityForResult and mapped back
	 * to a menu item in onActivityResult.
	 */
	private final int REQUEST_OFFLINE_TICKET = 101;
	private final int REQUEST_OFFLINE_LOG = 102;
	private final int REQUEST_GOLD_LOG = 103;
	private final int REQUEST_GOLD_EXCHANGE = 104;
	private final int REQUEST_GAIN_GOLD = 105;
	private final int REQUEST_LOGIN = 106;
	private final int REQUEST_BUY_GOLD = 107;

	private FragmentManager fragmentManager;
	/** 模式 */
	private int TouchMode = SlidingMenu.TOUCHMODE_FULLSCREEN;

	/**
	 * Position of the menu item whose fragment is shown in the content area; 0 means none.
	 * changeFragment compares against it to tell a repeat tap from a switch.
	 */
	private int index = 0;

	private FrameLayout mFrameLayout = null;
	private DesktopActivity mActivity = null;
	private View contextView = null;
	private TextView loginTip;
	private TextView goldCount;
	private View unLoginBtn; // 未登陆按钮
	private View logout;
	private BooleanFlagSPM mAdSPM;
	private UserSPM user = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance is kept across configuration changes, so index and the stored
		// helpers survive, while the views are rebuilt in onCreateView.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater
				.inflate(R.layout.right_list_menu, container, false);
		LinearLayout mLayout = (LinearLayout) contextView
				.findViewById(R.id.right_listMenu_layout);
		loginTip = (TextView) contextView
				.findViewById(R.id.right_list_menu_login_tip);
		goldCount = (TextView) contextView
				.findViewById(R.id.right_list_menu_gold);
		unLoginBtn = contextView.findViewById(R.id.right_list_menu_unlogin_btn);
		logout = contextView.findViewById(R.id.right_list_menu_logout);

		unLoginBtn.setOnClickListener(this);
		logout.setOnClickListener(this);

		// Every direct child of the menu layout uses this fragment as its click listener, so each
		// item is routed by view id in onClick.
		for (int i = 0; i < mLayout.getChildCount(); i++) {
			mLayout.getChildAt(i).setOnClickListener(this);
		}
		return contextView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// user and mAdSPM are created in onActivityCreated, which runs before this. The balance is
		// fetched from the server only when the flag asks for it; otherwise the stored count is
		// shown.
		if (AppParams.getInstance().isEasyPurchaseLogin()) {
			loginTip.setText(user.getEPname() + "您好!");
			loginTip.setVisibility(View.VISIBLE);
			unLoginBtn.setVisibility(View.GONE);
			if (mAdSPM.isRefreshGold()) {
				getGoldCounts();
			} else {
				refreshGoldCount();
			}

			logout.setVisibility(View.VISIBLE);
		} else {
			unLoginBtn.setVisibility(View.VISIBLE);
			logout.setVisibility(View.GONE);
			loginTip.setVisibility(View.GONE);
			// Logged out, the balance label shows zero instead of a stale stored value.
			goldCount.setText(getActivity().getResources().getString(
					R.string.gold_amount, 0));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cast requires the host to be DesktopActivity, whose sliding menu and content frame
		// this fragment drives.
		mActivity = (DesktopActivity) getActivity();
		mFrameLayout = (FrameLayout) mActivity.findViewById(R.id.content);
		mActivity.getSlidingMenu().setTouchModeAbove(TouchMode);
		mActivity.getSlidingMenu().setAlwaysDrawnWithCacheEnabled(true);
		// A scale of zero keeps the menu still while the content slides over it.
		mActivity.getSlidingMenu().setBehindScrollScale(0.0f);

		fragmentManager = mActivity.getSupportFragmentManager();
		user = new UserSPM(mActivity);
		mAdSPM = new BooleanFlagSPM(mActivity);
	}

	@Override
	public void onClick(View mView) {
		String title = "";
		// Any tap here clears the left menu's selection first, so only one side's item is marked
		// as current.
		mActivity.clearLeftMenuIndex();
		switch (mView.getId()) {
		case R.id.right_list_menu_unlogin_btn:
			startActivityForResult(
					new Intent(getActivity(), LoginActivity.class),
					REQUEST_LOGIN);
			// Login and logout return early, so neither changes the title nor closes the menu.
			return;
		case R.id.right_list_menu_logout:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示");
			builder.setMessage("确定要退出?");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					logout();
				}
			});
			builder.setNegativeButton("否", null);
			builder.show();
			
			MobclickAgent.onEvent(getActivity(), "轻松购-退出登录");
			// The analytics event is recorded when the dialog opens, before the user confirms or
			// cancels.
			return;
		case R.id.right_listMenu_1:
			title = "离线购票Beta3";
			// changeFragment returns false when this item is already shown. In that case it has
			// already toggled the menu, and the return below skips the second toggle at the end.
			if (changeFragment(1)) {
				OfflineConditionFragment mOfflineConditionFragment = (OfflineConditionFragment) fragmentManager
						.findFragmentByTag("offlineOrder");
				if (mOfflineConditionFragment == null)
					mOfflineConditionFragment = new OfflineConditionFragment();

				fragmentManager.beginTransaction()
						.replace(R.id.content, mOfflineConditionFragment, "offlineOrder").commit();
				
				MobclickAgent.onEvent(getActivity(), "离线购票");
				break;
			}
			return;
		case R.id.right_listMenu_2:
			// Logged out, the login screen opens with this item's request code, and
			// onActivityResult clicks the item again after a successful login.
			if (!AppParams.getInstance().isEasyPurchaseLogin()) {
				startActivityForResult(new Intent(getActivity(),
						LoginActivity.class), REQUEST_OFFLINE_LOG);
				return;
			}
			title = "离线日志";
			if (changeFragment(2)) {
				OfflineLogFragment offlineLogFragment = (OfflineLogFragment) fragmentManager
						.findFragmentByTag("offlineLog");
				if (offlineLogFragment == null)
					offlineLogFragment = new OfflineLogFragment();
				fragmentManager
						.beginTransaction()
						.replace(R.id.content, offlineLogFragment, "offlineLog")
						.commit();

				MobclickAgent.onEvent(getActivity(), "离线日志");
				break;
			}
			return;
		case R.id.right_listMenu_3:
			if (!AppParams.getInstance().isEasyPurchaseLogin()) {
				startActivityForResult(new Intent(getActivity(),
						LoginActivity.class), REQUEST_GOLD_LOG);
				return;
			}
			title = "金币日志";
			if (changeFragment(3)) {
				GoldLogFragment goldLogFragment = (GoldLogFragment) fragmentManager
						.findFragmentByTag("goldLog");
				if (goldLogFragment == null)
					goldLogFragment = new GoldLogFragment();
				fragmentManager
						.beginTransaction()
						.replace(R.id.content, goldLogFragment, "goldLog")
						.commit();

				MobclickAgent.onEvent(getActivity(), "金币日志");
				break;
			}
			return;
		case R.id.right_listMenu_4:
			title = "金币兑换";
			
			if (changeFragment(4)) {
				CashFragment cashFragment = (CashFragment) fragmentManager
						.findFragmentByTag("goldChange");
				if (cashFragment == null)
					cashFragment = new CashFragment();

				fragmentManager
						.beginTransaction()
						.replace(R.id.content, cashFragment, "goldChange")
						.commit();
				
				MobclickAgent.onEvent(getActivity(), "金币兑换");
				break;
			}
			return;
		case R.id.right_listMenu_5:
			if (!AppParams.getInstance().isEasyPurchaseLogin()) {
				startActivityForResult(new Intent(getActivity(),
						LoginActivity.class), REQUEST_GAIN_GOLD);
				return;
			}
			title = "免费赚金币";
			if (changeFragment(5)) {
				GainGoldFragment mGainGoldFragment = (GainGoldFragment) fragmentManager
						.findFragmentByTag("goldGot");
				if (mGainGoldFragment == null)
					mGainGoldFragment = new GainGoldFragment();
				
				
				fragmentManager
						.beginTransaction()
						.replace(R.id.content, mGainGoldFragment, "goldGot")
						.commit();

				MobclickAgent.onEvent(getActivity(), "轻松购-免费赚金币");
				break;
			}
			return;
		case R.id.right_listMenu_6:
			title = "金币攻略";
			if (changeFragment(6)) {
				GoldMethodFragment mgoldMethod = (GoldMethodFragment) fragmentManager
						.findFragmentByTag("goldMethod");
				if (mgoldMethod == null)
					mgoldMethod = new GoldMethodFragment();

				fragmentManager
						.beginTransaction()
						.replace(R.id.content, mgoldMethod, "goldMethod")
						.commit();
				
				
				MobclickAgent.onEvent(getActivity(), "轻松购-金币攻略");
				break;
			}
			return;
		case R.id.right_listMenu_7:
			if (!AppParams.getInstance().isEasyPurchaseLogin()) {
				startActivityForResult(new Intent(getActivity(),
						LoginActivity.class), REQUEST_BUY_GOLD);
				return;
			}
			title = "金币充值";
			if (changeFragment(7)) {
				BuyGoldFragment buyGold = (BuyGoldFragment) fragmentManager
						.findFragmentByTag("buyGold");
				if (buyGold == null)
					buyGold = new BuyGoldFragment();

				fragmentManager.beginTransaction()
						.replace(R.id.content, buyGold, "buyGold").commit();

				MobclickAgent.onEvent(getActivity(), "轻松购-金币充值");
				break;
			}
			return;
		default:
			break;
		}
		// Reached only after a new fragment has been committed; the toggle closes the menu to
		// reveal it.
		mActivity.setTitle(title);
		mActivity.getSlidingMenu().toggle();
	}

	/**
	 * Example: with index 3, tapping item 3 only toggles the menu and returns false. Tapping item
	 * 5 sets index to 5, reapplies the touch mode, shows the content frame and returns true, so
	 * the caller swaps the fragment.
	 */
	private boolean changeFragment(int position) {
		boolean changedFragment = false;

		if (index == position) {
			mActivity.getSlidingMenu().toggle();
		} else {
			index = position;
			mActivity.getSlidingMenu().setTouchModeAbove(TouchMode);
			mFrameLayout.setVisibility(View.VISIBLE);
			changedFragment = true;
		}
		return changedFragment;
	}

	/**
	 * Lets other code read or reset the current position. After clearIndex, the next tap on any
	 * item counts as a change.
	 */
	public int getIndex() {
		return index;
	}

	public void clearIndex() {
		index = 0;
	}

	/**
	 * The reply is parsed as an Integer gold count and handled in onResult. The refresh flag is
	 * cleared as soon as the request is sent, whatever the outcome, so later resumes show the
	 * stored count until the flag is set again.
	 */
	private void getGoldCounts() {
		CoreNetRequest request = new CoreNetRequest(
				"https://www.app-server.example:8443/12306/kid_tokenToGold", this);
		request.setMethod("post");

		Type type = new TypeToken<Integer>() {
		}.getType();
		NetworkManager.getInstance().sendRequest(request, type);
		mAdSPM.setRefreshGold(false);
	}

	/**
	 * Shows the stored gold count, or 0 if the user helper isn't set yet. The null checks let it
	 * run from a network callback after the view or activity is gone.
	 */
	private void refreshGoldCount() {
		int gold = 0;
		if (user != null) {
			gold = user.getGold();
		}
		if (goldCount != null && getActivity() != null) {
			goldCount.setText(getActivity().getResources().getString(
					R.string.gold_amount, gold));
		}
	}

	/**
	 * The server request is sent without waiting for its reply. The local account and login flag
	 * are cleared at once, and onResume is called directly to redraw the logged-out state.
	 */
	private void logout() {
		CoreNetRequest request = new CoreNetRequest(
				"https://www.app-server.example:8443/12306/kid_logout", this);
		request.setMethod("post");
		NetworkManager.getInstance().sendRequest(request, null);

		AppParams.getInstance().setAccount("");
		new UserSPM(getActivity()).setLogin(false);
		onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replays the original tap only if login succeeded. Cancelling or failing the login leaves
		// the menu unchanged, because isEasyPurchaseLogin is still false.
		if (AppParams.getInstance().isEasyPurchaseLogin()) {
			switch (requestCode) {
			case REQUEST_OFFLINE_TICKET:
				contextView.findViewById(R.id.right_listMenu_1).performClick();
				break;
			case REQUEST_OFFLINE_LOG:
				contextView.findViewById(R.id.right_listMenu_2).performClick();
				break;
			case REQUEST_GOLD_LOG:
				contextView.findViewById(R.id.right_listMenu_3).performClick();
				break;
			case REQUEST_GOLD_EXCHANGE:
				contextView.findViewById(R.id.right_listMenu_4).performClick();
				break;
			case REQUEST_GAIN_GOLD:
				contextView.findViewById(R.id.right_listMenu_5).performClick();
				break;
			case REQUEST_LOGIN:
				// A plain login only needs the balance label redrawn from stored data.
				refreshGoldCount();
				break;
			case REQUEST_BUY_GOLD:
				contextView.findViewById(R.id.right_listMenu_7).performClick();
				break;
			}
		}
	}

	@Override
	public void onResult(Session session) {
		// Replies are told apart by request URL, since both requests share this listener.
		if (CommonUtils.isReturnDataSuccess(session)) {
			if(session.getRequest().getUrl().equals("https://www.app-server.example:8443/12306/kid_logout")) {
				// nothing to do after a successful logout
			} else if (session.getRequest().getUrl().equals("https://www.app-server.example:8443/12306/kid_tokenToGold")) {
				// The returned count is saved before the label is redrawn, so refreshGoldCount
				// reads the new value.
				user.saveGold((Integer) session.getResponse().getData());
				refreshGoldCount();
			}
		} else {
			// A failed gold fetch quietly falls back to the stored count. Other failures, here the
			// logout request, show the network error tip.
			if(session.getRequest().getUrl().equals("https://www.app-server.example:8443/12306/kid_tokenToGold")) {
				refreshGoldCount();
			} else {
				UIUtils.accessNetWorkFailtureTip(getActivity(), session.getResponse().getStateModel());
			}
		}
	}
}
