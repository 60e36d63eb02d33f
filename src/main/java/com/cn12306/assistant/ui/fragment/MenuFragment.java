/*
 * Side menu of the sliding-menu desktop screen: each menu row swaps the desktop's content frame to
 * another fragment, or starts login or sharing. onActivityCreated caches the host activity, its
 * content frame and its fragment manager, and onClick and changeFragment depend on them, so clicks
 * must come after the activity is created. The index field remembers which page is shown; a click
 * on that same page only toggles the menu instead of replacing the fragment. Rows that need a
 * 12306 login start the login screen for a result, and onActivityResult replays the click once
 * login has succeeded.
 */
package com.cn12306.assistant.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.interfaces.LogoutListener;
import com.cn12306.assistant.ui.AppParams;
import com.cn12306.assistant.ui.BaseFragment;
import com.cn12306.assistant.ui.DesktopActivity;
import com.cn12306.assistant.ui.login12306.Login12306Activity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

public class MenuFragment extends BaseFragment implements View.OnClickListener,LogoutListener {

  // 请求订单返回标识
    private final int REQUEST_ORDER = 101;
 // 请求联系人返回标识
    private final int REQUEST_CONTACT = 102;

    // 侧滑菜单的触摸模式
    private int TouchMode = SlidingMenu.TOUCHMODE_FULLSCREEN;
    /**
     * Desktop content container that every page fragment replaces into; changeFragment makes it
     * visible again.
     */
    private FrameLayout mFrameLayout = null;
    // 主页面
    private DesktopActivity mActivity = null;
    // 主页面的碎片管理者
    private FragmentManager fragmentManager;
    /**
     * Kept so showMyOrdersFragment and onActivityResult can fire clicks on menu rows
     * programmatically.
     */
    private View contextView = null;

    private TextView loginTip;
    private View unLoginBtn;

    /**
     * Badge marking an unfinished order; only setNewOrderVisibility changes it.
     */
    private View newOrder;

    public MenuFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so index and the cached
        // references outlive a rotation while the view is rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.list_menu, container, false);
        loginTip = (TextView) contextView.findViewById(R.id.list_menu_login_tip);
        newOrder = contextView.findViewById(R.id.listMenu_new_order);
        unLoginBtn = contextView.findViewById(R.id.list_menu_unlogin_btn);
        // The login button and all five rows share this fragment's onClick, which tells them apart
        // by view id.
        unLoginBtn.setOnClickListener(this);
        // 轻松购
        contextView.findViewById(R.id.listMenu_1).setOnClickListener(this);
        // 我的订单
        contextView.findViewById(R.id.listMenu_2).setOnClickListener(this);
        // 常用旅客
        contextView.findViewById(R.id.listMenu_3).setOnClickListener(this);
        // 设置
        contextView.findViewById(R.id.listMenu_4).setOnClickListener(this);
        //推荐给好友
        contextView.findViewById(R.id.listMenu_5).setOnClickListener(this);

        return contextView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Header state is recomputed on every resume, so it also reflects a login finished in
        // Login12306Activity.
        if (AppParams.getInstance().is12306Login()) {
            loginTip.setText(AppParams.getInstance().getNickname()+"您好!");
            loginTip.setVisibility(View.VISIBLE);
            unLoginBtn.setVisibility(View.GONE);
        } else {
            unLoginBtn.setVisibility(View.VISIBLE);
            loginTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 拿到主页面
        mActivity = (DesktopActivity) getActivity();
        mFrameLayout = (FrameLayout) mActivity.findViewById(R.id.content);
        // Zero behind-scroll scale keeps the menu still while the content slides over it.
        mActivity.getSlidingMenu().setTouchModeAbove(TouchMode);
        mActivity.getSlidingMenu().setAlwaysDrawnWithCacheEnabled(true);
        mActivity.getSlidingMenu().setBehindScrollScale(0);
        // 拿到主页面的碎片管理者
        fragmentManager = mActivity.getSupportFragmentManager();
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction fragmentTransaction = null;
        Fragment mFragment = null;
        String title = "";
        // Runs for every click, including login and share, before the switch decides anything.
        mActivity.clearRightMenuIndex();
        switch (v.getId()) {
            case R.id.list_menu_unlogin_btn:
                // Return skips the title change and menu toggle at the end, because the content
                // page stays the same.
                startActivity(new Intent(getActivity(),Login12306Activity.class));
                return;
            case R.id.listMenu_1:
                // 轻松购
                title = "轻松购";
                // A false result means this page is already shown and changeFragment has already
                // toggled the menu, so returning avoids a second toggle.
                if (changeFragment(1)){
                    // An existing fragment under the tag is reused, and a new one is created only
                    // when none is registered.
                    mFragment = fragmentManager.findFragmentByTag("condition");
                    if (mFragment == null) {
                        mFragment = new ConditionFragment();
                    }
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content, mFragment, "condition");
                    fragmentTransaction.commit();
                }else{
                    return;
                }
                break;
            case R.id.listMenu_2:
                // 我的订单
                if (!AppParams.getInstance().is12306Login()) {
                    Intent intent = new Intent(getActivity(),Login12306Activity.class);
                    // The request code tells onActivityResult which row to reopen after login.
                    startActivityForResult(intent, REQUEST_ORDER);
                    return;
                }
                title = "我的订单";
                if (changeFragment(2)){
                    mFragment = fragmentManager.findFragmentByTag("order");
                    if (mFragment == null) {
                        mFragment = new MyOrdersFragment();
                    }
                    ((MyOrdersFragment)mFragment).setMenuFragment(this);
                    // 替换当前的碎片
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content, mFragment, "order");
                    fragmentTransaction.commit();
                }else{
                    return;
                }
                break;
            case R.id.listMenu_3:
                // 常用旅客
                if (!AppParams.getInstance().is12306Login()) {
                    Intent intent = new Intent(getActivity(),Login12306Activity.class);
                    startActivityForResult(intent, REQUEST_CONTACT);
                    return;
                }
                title = "常用乘客";
                if (changeFragment(3)){
                    mFragment = fragmentManager.findFragmentByTag("contact");
                    if (mFragment == null) {
                        mFragment = new FrequentContactFragment();
                    }
                    // 替换当前的碎片
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content, mFragment, "contact");
                    fragmentTransaction.commit();
                }else{
                    return;
                }
                break;
            case R.id.listMenu_4:
                // 设置
                title = "设置";
                if (changeFragment(4)) {
                    mFragment = fragmentManager.findFragmentByTag("Setting");
                    if (mFragment == null) {
                        mFragment = new SettingFragment();
                    }
                    ((SettingFragment)mFragment).setLogoutListener(this);
                    // 替换当前的碎片
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content, mFragment, "Setting");
                    fragmentTransaction.commit();
                }else{
                    return;
                }
                break;
            case R.id.listMenu_5:   //分享好友
                String content =  getActivity().getString(R.string.app_share_info,"http://as.baidu.com/a/item?docid=6608334&pre=web_am_se");
                // Sharing opens no page, so it returns before the title and toggle code.
                CommonUtils.shareText(getActivity(), content);
                MobclickAgent.onEvent(getActivity(), "分享给好友");
                return;
            default:
                break;
        }
        // Reached only after a page was replaced, since every other path has returned.
        mActivity.setTitle(title);
        // 切换侧滑菜单的开关
        mActivity.getSlidingMenu().toggle();
    }

    /**
     * Starts at 1, the number used for the first row, so a first click on that row only toggles
     * the menu.
     */
    private int index = 1;

    /**
     * 更换碎片
     *
     * @return isChange:是否改变了碎片.
     */
    private boolean changeFragment(int nowIndex) {
        boolean isChange = false;
        // Example: with index 2, clicking row 2 only toggles the menu and returns false, while
        // clicking row 3 sets index to 3 and returns true.
        if (index == nowIndex) {
            mActivity.getSlidingMenu().toggle();
        } else {
            index = nowIndex;
            // 设置成全屏--可以触发滑动
            mActivity.getSlidingMenu().setTouchModeAbove(TouchMode);
            // 显示内容区域
            mFrameLayout.setVisibility(View.VISIBLE);
            isChange = true;
        }
        return isChange;

    }

    public int getIndex() {
        return index;
    }

    public void clearIndex(){
        // Zero matches no row, so the next click on any row replaces the content fragment.
        index = 0;
    }

    public void showMyOrdersFragment(){
        // Goes through onClick, so the login check and the request-code flow still apply.
        contextView.findViewById(R.id.listMenu_2).performClick();
    }

    /**
     * 设置是否有订单 未出票
     * @param isShow
     */
    public void setNewOrderVisibility(boolean isShow){
        if (isShow){
            newOrder.setVisibility(View.VISIBLE);
        }else{
            // Hiding the badge also has the activity restore its menu button.
            mActivity.restoreMenuBtn();
            newOrder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; the stored row is replayed only if the user is now logged
        // in, and otherwise nothing happens.
        if (AppParams.getInstance().is12306Login()){
            switch (requestCode){
                case REQUEST_ORDER:
                    contextView.findViewById(R.id.listMenu_2).performClick();
                    break;
                case REQUEST_CONTACT:
                    contextView.findViewById(R.id.listMenu_3).performClick();
                    break;
            }
        }
    }


    /**
     * 退出登录
     */
    @Override
    public void onLogout(boolean clearAll) {
        // Logout reuses onResume to switch the header back to the login button; clearAll is not
        // used.
        onResume();
    }
}
