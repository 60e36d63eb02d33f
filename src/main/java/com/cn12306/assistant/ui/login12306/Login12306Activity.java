/*
 * Drives the 12306 login screen: it fetches a verify-code image, checks and submits the username,
 * password and code, then downloads the passenger contacts and stores them before returning
 * RESULT_OK. All three network calls report back through onResult, which tells them apart by
 * request URL, so the flow runs verify code, then login, then contacts. Two checkboxes keep the
 * saved username and password in UserSPM in step with each other. The code image is decoded as a
 * GIF, with a plain-bitmap fallback through refreshHandler.
 */
package com.cn12306.assistant.ui.login12306;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.NetworkManager;
import com.cn12306.assistant.manager.database.DatabaseManager;
import com.cn12306.assistant.manager.sharepreference.UserSPM;
import com.cn12306.assistant.pojo.PassengerModel;
import com.cn12306.assistant.pojo.PassengerVo;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.pojo.VerifyCode;
import com.cn12306.assistant.ui.BaseActivity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.cn12306.assistant.ui.view.gif.GifAction;
import com.cn12306.assistant.ui.view.gif.GifView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 12306登陆界面
 *
 */

public class Login12306Activity extends BaseActivity implements View.OnClickListener,
		GifAction {

	/**
	 * 用户名输入框
	 */
	private EditText username;
	/**
	 * 密码输入框
	 */
	private EditText pwd;
	/**
	 * 记住用户名
	 */
	private CheckBox rememberUsername;
	/**
	 * 记住密码
	 */
	private CheckBox rememberPwd;
	/**
	 * login code 输入框
	 */
	private EditText verifyCode;
	/**
	 * 验证码加载进度
	 */
	private View verifyCodeProgress;
	/**
	 * 验证码图片
	 */
	private GifView pic;
	/**
	 * 登陆中提示
	 */
	private ProgressDialog progress;
	/**
	 * Last verify-code response. It is set on a successful code request and read later by
	 * refreshHandler, which only runs after setGifImage has been given data taken from this
	 * object.
	 */
	private VerifyCode mVerifyCode;
	/**
	 * 联系人请求失败后已重试过（只重试一次）
	 */
	private boolean contactRetried;

	/**
	 * Preference store for the remembered username and password, and for the 12306 account used in
	 * the login.
	 */
	private UserSPM userspm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_12306);

		userspm = new UserSPM(this);

		initTitle("12306账户登录");
		initActivity();
		initData();

		// The first code request passes "y"; taps on the image and retries after a failed login
		// pass "n".
		getVerifyCode("y");
	}

	private void initTitle(String titleText) {
		TextView title = (TextView) this.findViewById(R.id.common_title_text);
		title.setText(titleText);		
		this.findViewById(R.id.common_title_left_back).setOnClickListener(this);// 返回
	}

	private void initActivity() {
		username = (EditText) this.findViewById(R.id.login_username);
		pwd = (EditText) this.findViewById(R.id.login_pwd);
		rememberUsername = (CheckBox) this
				.findViewById(R.id.login_remember_username);
		rememberPwd = (CheckBox) this.findViewById(R.id.login_remember_pwd);

		verifyCode = (EditText) this.findViewById(R.id.login_verify_code);

		verifyCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Done action submits, and the analytics event is logged even if
				// performLogin rejects empty input; returning false leaves the event unconsumed
				// for default handling.
				if (EditorInfo.IME_ACTION_DONE == actionId) {
					performLogin();
					MobclickAgent.onEvent(Login12306Activity.this, "登录12306");
				}
				return false;
			}
		});

		verifyCodeProgress = this.findViewById(R.id.login_code_progress);

		pic = (GifView) this.findViewById(R.id.login_verify_code_pic);
		pic.setAction(this);
		pic.setOnClickListener(this);

		this.findViewById(R.id.login_protocol).setOnClickListener(this);
		this.findViewById(R.id.login_register).setOnClickListener(this);
		this.findViewById(R.id.login_forget_pwd).setOnClickListener(this);
		this.findViewById(R.id.login_start).setOnClickListener(this);

		rememberPwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 如果选中密码勾选框自动选中用户名
						if (isChecked) {
							// Checking this box changes rememberUsername, whose own listener then
							// saves the current username.
							rememberUsername.setChecked(true);
						}

						// Example: unchecking password while username stays checked clears the
						// saved password, then calls setUsername(false), which saves the username
						// text again.
						setPwd(!isChecked);
						// 仍勾选记住用户名时保留用户名
						setUsername(!rememberUsername.isChecked());
					}
				});

		rememberUsername
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 如果不勾选用户名则密码也不选中
						if (!isChecked) {
							// If password was checked, this fires its listener, which clears the
							// saved password and, with username now unchecked, the saved username
							// as well; the call below then clears it again.
							rememberPwd.setChecked(false);
						}

						setUsername(!isChecked);
					}
				});
	}
	
	/**
	 * 填入已保存的用户名和密码
	 */
	private void initData() {
		String userStr = userspm.getUsername();
		String pwdStr = userspm.getPwd();
		if (!TextUtils.isEmpty(userStr)) {
			username.setText(userStr);
			// Text goes in before the box is checked, because checking fires the listener that
			// saves the field's current contents.
			rememberUsername.setChecked(true);
		}
		if (!TextUtils.isEmpty(pwdStr)) {
			pwd.setText(pwdStr);
			// Checking this also checks rememberUsername if needed and saves again the password
			// just written to the field.
			rememberPwd.setChecked(true);
		}
	}

	/**
	 * @param isClear true 清除已保存的密码，false 保存当前密码
	 */
	private void setPwd(boolean isClear) {
		if (!isClear) {
			// Saves the raw field text untrimmed, unlike the trimmed copy that performLogin stores
			// with save12306Pwd.
			String pwdStr = pwd.getText().toString();
			userspm.savePwd(pwdStr);
		} else {
			userspm.clearPwd();
		}
	}

	/**
	 * @param isClear true 清除已保存的用户名，false 保存当前用户名
	 */
	private void setUsername(boolean isClear) {
		if (isClear) {
			userspm.clearUsername();
		} else {
			String usernameStr = username.getText().toString();
			userspm.saveUsername(usernameStr);
		}
	}

	/**
	 * 请求验证码
	 * 
	 * @param init
	 */
	private void getVerifyCode(String init) {
		CoreNetRequest request = new CoreNetRequest(
				"https://assistant.example:8443/12306/loginCode", this);
		request.put("init", init);
		request.setMethod("post");
		// The reply reaches onResult as a VerifyCode; until then the image is hidden and the
		// spinner shown.
		requestDispatcher.sendRequest(request,
				new TypeToken<VerifyCode>() {
				}.getType());

		pic.setVisibility(View.GONE);
		verifyCodeProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取联系人
	 */
	private void getContactFromServer() {
		CoreNetRequest request = new CoreNetRequest(
				"https://assistant.example:8443/12306/passenger", this);
		request.setMethod("post");
		// Sent through the NetworkManager singleton rather than requestDispatcher; onResult
		// handles the List<PassengerVo> result by its URL.
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<List<PassengerVo>>() {
				}.getType());
	}

	/**
	 * 执行登录操作
	 */
	private void performLogin() {
		String user = username.getText().toString().trim();
		String pwdStr = pwd.getText().toString().trim();
		String verif = verifyCode.getText().toString().trim();

		// Checks run in field order and stop at the first empty one, so only one toast shows.
		if (TextUtils.isEmpty(user)) {
			UIUtils.showCommonShortToast(this, "请输入用户名");
			return;
		}
		if (TextUtils.isEmpty(pwdStr)) {
			UIUtils.showCommonShortToast(this, "请输入密码");
			return;
		}
		if (TextUtils.isEmpty(verif)) {
			UIUtils.showCommonShortToast(this, "请输入验证码");
			return;
		}

		// 保存账号和密码
		if (rememberUsername.isChecked()) {
			setUsername(false);
		}
		if (rememberPwd.isChecked()) {
			setPwd(false);
		}

		// The trimmed account and password are stored every time, whatever the checkboxes say.
		userspm.save12306Account(user);
		userspm.save12306Pwd(pwdStr);

		CoreNetRequest request = new CoreNetRequest(
				"https://assistant.example:8443/12306/newLogin", this);
		request.put("name", user);
		request.put("pwd", pwdStr);
		request.put("loginCode", verif);
		request.setMethod("post");
		requestDispatcher.sendRequest(request,
				new TypeToken<PassengerModel>() {
				}.getType());
		
		// The dialog is dismissed at the top of onResult for any response, including a code
		// refresh.
		progress = UIUtils.showProgress(this, "正在登录...");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_back:// 返回
			destroyActivity();
			break;
		case R.id.login_verify_code_pic:// 验证码
			MobclickAgent.onEvent(this, "登录12306-验证码");
			getVerifyCode("n");
			break;
		case R.id.login_protocol:// 协议
			startActivity(new Intent(this, ProtocalActivity.class));
			MobclickAgent.onEvent(this, "服务条款");
			break;
		case R.id.login_start:// 开始登录
			performLogin();
			MobclickAgent.onEvent(this, "登录12306");
			break;
		case R.id.login_register:// 注册
			startActivity(new Intent(this, Register12306Activity.class));
			MobclickAgent.onEvent(this, "注册12306");
			break;
		case R.id.login_forget_pwd:// 找回密码
			startActivity(new Intent(this, ForgetPwdActivity.class));
			MobclickAgent.onEvent(this, "找回12306密码");
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the main thread during construction, so the fallback decode runs on the UI
	 * thread. Overriding dispatchMessage treats every message the same way and ignores its what
	 * value.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			pic.setImageBitmap(CommonUtils.getBitmapFromString(mVerifyCode
					.getLoginCode()));
		}
	};

	@Override
	public void parseOk(boolean parseStatus, int frameIndex) {
		// GIF 解析失败时改为按普通图片显示
		if (!parseStatus) {
			// Hands the fallback to refreshHandler, which redraws the image by decoding the code
			// string with getBitmapFromString.
			refreshHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onResult(Session session) {
		super.onResult(session);

		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}

		// 联系人接口返回数据
		if (session.getRequest().getUrl()
				.equals("https://assistant.example:8443/12306/passenger")) {
			if (CommonUtils.isReturnDataSuccess(session)) {
				DatabaseManager.getInstance(this).saveContact((List<PassengerVo>) session.getResponse().getData());
				setResult(RESULT_OK);
				this.destroyActivity();
			} else if (!contactRetried) {
				contactRetried = true;
				getContactFromServer();
			}
		}

		if (CommonUtils.isReturnDataSuccess(session)) {// 数据返回成功
			if (session.getRequest().getUrl()
					.equals("https://assistant.example:8443/12306/loginCode")) {// 请求验证码接口
				mVerifyCode = (VerifyCode) session.getResponse().getData();
				verifyCodeProgress.setVisibility(View.GONE);
				// The code arrives as a hex string; if conversion gives null, the image stays
				// hidden from getVerifyCode while the spinner is already gone.
				byte[] image = CommonUtils.hexStringToByte(mVerifyCode
						.getLoginCode());
				if (image != null) {
					pic.setGifImage(image);
					pic.setVisibility(View.VISIBLE);
				}
			} else if (session.getRequest().getUrl()
					.equals("https://assistant.example:8443/12306/newLogin")) {// 登录接口
				PassengerModel passenger = (PassengerModel) session
						.getResponse().getData();
				// A successful login marks the app as signed in to 12306 and stores the nickname
				// before the contacts request starts.
				appParams.set12306Login(true);
				appParams.setNickname(passenger.getNickName());
				getContactFromServer();
			}
		} else {
			// 请求失败
			verifyCodeProgress.setVisibility(View.GONE);
			UIUtils.accessNetWorkFailtureTip(this, session.getResponse()
					.getStateModel());
			if (session.getRequest().getUrl()
					.equals("https://assistant.example:8443/12306/newLogin")) {				
				// A failed login fetches a fresh code, which hides the image and shows the spinner
				// again; any other failed URL shows the refresh icon so that a tap can retry.
				getVerifyCode("n");
			} else {
				pic.setImageResource(R.drawable.refresh);
				pic.setVisibility(View.VISIBLE);
			}
		}

	}
}
