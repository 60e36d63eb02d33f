/*
 * Logs a user in with phone number and password. onCreate starts push registration if no channel
 * id is stored yet, binds the views and prefills the fields from intent extras or remembered
 * preferences. The login button validates input, then sendNetRequest posts the credentials with
 * device identifiers and shows a progress dialog. The dispatcher's reply comes back in onResult,
 * which dismisses that dialog. On an "ok" result it stores gold, purchasing amount, level, token
 * and login state, remembers the account, flags gold for refresh, sets RESULT_OK and closes the
 * screen.
 */
package com.cn12306.assistant.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cn12306.assistant.R;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.sharepreference.BooleanFlagSPM;
import com.cn12306.assistant.manager.sharepreference.SharePreferencesManager;
import com.cn12306.assistant.manager.sharepreference.UserSPM;
import com.cn12306.assistant.pojo.LoginReturnData;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.BaseActivity;
import com.cn12306.assistant.ui.push.PushUtils;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import net.youmi.android.offers.OffersManager;

/**
 * 登录
 * @see BaseActivity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private ImageView phoneNumberClearBtn;
    private ImageView pwdClearBtn;
    private EditText phoneNumberEdit;
    private EditText pwdEdit;
    private CheckBox rememberCB;
    /**
     * Created in sendNetRequest and dismissed in onResult. It stays null until the first request
     * is sent.
     */
    private ProgressDialog progress;

   /**
    * Assigned in onCreate before any click can reach sendNetRequest, which reads "channel_id" and
    * "user_id" from it.
    */
   private SharedPreferences sp;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        
	   sp = PreferenceManager.getDefaultSharedPreferences(this);
	    
			   //注册百度推送
			   String channelId = sp.getString("channel_id", "");
			   // This class only reads "channel_id" and never writes it. Registration is started
			   // on every launch until something else stores a non-empty value.
			   if (TextUtils.isEmpty(channelId)) {
			   PushManager.startWork(getApplicationContext(), 0, PushUtils.getMetaValue(this, "api_key"));
			}
		   // setupView must run before addListeners and initData, because both use the view fields
		   // it assigns.
		   initTitle();
        setupView();
        addListeners();
        initData();
    }
    
    private void initTitle() {
        TextView titleText = (TextView) findViewById(R.id.common_title_text);
        titleText.setText("登录");
        findViewById(R.id.common_title_left_back).setOnClickListener(this);
    }

    private void addListeners() {
        phoneNumberClearBtn.setOnClickListener(this);
        pwdClearBtn.setOnClickListener(this);
        phoneNumberEdit.addTextChangedListener(this);
        pwdEdit.addTextChangedListener(this);
    }

    private void setupView() {
        phoneNumberClearBtn = (ImageView) findViewById(R.id.login_phone_number_clearBtn);
        pwdClearBtn = (ImageView) findViewById(R.id.login_pwd_clearBtn);
        findViewById(R.id.login_retrieve_pwd_txt).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.activate_btn).setOnClickListener(this);
        phoneNumberEdit = (EditText) findViewById(R.id.login_phone_number_edit);
        pwdEdit = (EditText) findViewById(R.id.login_pwd_edit);
        rememberCB = (CheckBox) findViewById(R.id.login_remember_pwd_checkbox);
    }

    private void initData() {
        Intent intent = getIntent();
        // Both extras must be present. When they are, the fields are filled from the intent and
        // the remembered account is skipped. With either extra missing, the saved preferences are
        // used instead.
        if (intent != null && intent.hasExtra("modify_tel") && intent.hasExtra("modify_pwd")) {
            phoneNumberEdit.setText(intent.getStringExtra("modify_tel"));
            pwdEdit.setText(intent.getStringExtra("modify_pwd"));
        } else {
            readAccountFromPreference();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.common_title_left_back:
                destroyActivity();
                break;
            case R.id.login_phone_number_clearBtn:// 清除用户名
                phoneNumberEdit.setText("");
                CommonUtils.setFocusForView(phoneNumberEdit);
                break;
            case R.id.login_pwd_clearBtn:// 清除密码
                pwdEdit.setText("");
                CommonUtils.setFocusForView(pwdEdit);
                break;
            case R.id.login_retrieve_pwd_txt:// 找回密码
                startActivity(new Intent(this, GetPasswordActivity.class));
                MobclickAgent.onEvent(this, "轻松购-找回密码");
                break;
            case R.id.login_btn:// 登录
            	login();
            	MobclickAgent.onEvent(this, "轻松购-登录");
                break;
            case R.id.activate_btn:// 注册
                startActivity(new Intent(this, RegisterActivity.class));
                MobclickAgent.onEvent(this, "轻松购-注册");
                break;

            default:
                break;
        }

    }
    
    /**
     * 登录操作
     */
    private void login(){
    	// Both values are trimmed first, so whitespace-only input counts as empty. The phone
    	// format check runs only after both fields are non-empty.
    	if (TextUtils.isEmpty(phoneNumberEdit.getText().toString().trim())
                || TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
            UIUtils.showCommonShortToast(this, "手机号或密码不能为空");
        } else if (!CommonUtils.isMobileLawful(phoneNumberEdit.getText().toString().trim())) {
            UIUtils.showCommonShortToast(this, "手机号格式不正确");
        } else {
        	sendNetRequest();
        }
    }

    /**
     * 登录网络请求
     */
    private void sendNetRequest() {
    	String channelId = sp.getString("channel_id", "");
		String clientId = sp.getString("user_id", "");
        
        CoreNetRequest request = new CoreNetRequest("https://server.example:8443/12306/kid_login", this);
        // With a stored channel id, the token is the channel id, "&", then the user id, e.g.
        // "123&456" (the user id may be empty). Otherwise the device id is used, so deviceToken
        // and deviceId carry the same value.
        if(!TextUtils.isEmpty(channelId))
        	request.put("deviceToken", channelId+"&"+clientId);
        else request.put("deviceToken", appParams.getDeviceId());
        request.put("deviceId", appParams.getDeviceId());
        request.put("os", "android");
        request.put("login", phoneNumberEdit.getText().toString().trim());
        request.put("pwd", pwdEdit.getText().toString().trim());
        request.setMethod("post");
        // onResult casts the response data to LoginReturnData, relying on the type declared here.
        requestDispatcher.sendRequest(request, new TypeToken<LoginReturnData>() {
        }.getType());
        // The dialog is shown after the request is handed to the dispatcher. onResult dismisses it
        // only if it exists and is still showing.
        progress = UIUtils.showProgress(this, "正在登录...");
    }

    /**
     * 记住密码
     */
    private void writeAccountToPreference() {
        // Called only after a successful login. The phone number is always saved, but the password
        // is written only when the checkbox is ticked. Unticking just clears the flag, so an older
        // password stays stored but is ignored by readAccountFromPreference.
        SharePreferencesManager preferencesManager = new SharePreferencesManager(this, "remember_password");
        preferencesManager.setString("phoneNumber", phoneNumberEdit.getText().toString().trim());
        if (rememberCB.isChecked()) {
            preferencesManager.setString("password", pwdEdit.getText().toString().trim());
            preferencesManager.setBoolean("flag", true);
        } else {
            preferencesManager.setBoolean("flag", false);
        }

    }

    /**
     * 读取记住的帐号和密码
     */
    private void readAccountFromPreference() {
        SharePreferencesManager preferencesManager = new SharePreferencesManager(this, "remember_password");
        String phoneNumber = preferencesManager.getString("phoneNumber", "");
        // With a saved number present, the cursor moves to the password field, which is the one
        // still left to fill.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberEdit.setText(phoneNumber);
            CommonUtils.localEditCursor(pwdEdit);
        }
        boolean isRememberAccount = preferencesManager.getBoolean("flag", false);
        if (isRememberAccount) {
            rememberCB.setChecked(true);
            String pwd = preferencesManager.getString("password", "");
            // The password is restored only when the flag is set and a saved number exists, so it
            // never appears without its account.
            if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(pwd)) {
                pwdEdit.setText(pwd);
                CommonUtils.localEditCursor(pwdEdit);
            }
        }

    }

    /**
     * 收起软键盘
     */
    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not open it explicitly.
        imm.hideSoftInputFromWindow(phoneNumberEdit.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onResult(final Session session) {
        super.onResult(session);
        // The null check is needed because progress stays null until a request has been sent. The
        // isShowing check covers a dialog that was already dismissed.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        if (CommonUtils.isReturnDataSuccess(session)) {
            LoginReturnData loginReturnData = (LoginReturnData) session.getResponse().getData();
            // The result string doubles as the error message. Anything other than "ok" (case
            // ignored) is shown to the user as a toast, and the screen stays open.
            if("ok".equalsIgnoreCase(loginReturnData.getResult())){
            	 UIUtils.showCommonShortToast(this, "登录成功");
            	 UserSPM user=new UserSPM(this);
            	 user.saveGold(loginReturnData.getGold());
            	 user.savePurchasingAmount(loginReturnData.getPurchasingAmount());
            	 user.saveUserLevel(loginReturnData.getUserLevel());
            	 user.saveEPname(phoneNumberEdit.getText().toString().trim());
            	 // The login time is stored in epoch milliseconds.
            	 user.saveEPtime(System.currentTimeMillis());
            	 user.saveEPtoken(loginReturnData.getToken());
            	 user.setLogin(true);
            	    writeAccountToPreference();
            	    // The in-memory app params are updated here as well as the stored user data,
            	    // so the account and token are available without reading preferences again.
            	    appParams.setAccount(phoneNumberEdit.getText().toString().trim());
            	    appParams.setToken(loginReturnData.getToken());
            	    // The login token is also used as the custom user id for the offers wall.
            	    OffersManager.getInstance(this).setCustomUserId(loginReturnData.getToken());//积分墙id
            	    collapseSoftInputMethod();
                    new BooleanFlagSPM(this).setRefreshGold(true);//刷新金豆
                    setResult(RESULT_OK);
					destroyActivity();
            }else{
            	UIUtils.showCommonShortToast(this, loginReturnData.getResult());
            }
        } else {
            UIUtils.accessNetWorkFailtureTip(this, session.getResponse().getStateModel());
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {

    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Both fields are re-read on every change because this listener is shared by the two edit
        // texts. The s argument alone does not say which one changed.
        String phoneNumber = phoneNumberEdit.getText().toString();
        String password = pwdEdit.getText().toString();
        CommonUtils.showOrHideClearButton(phoneNumber, phoneNumberClearBtn);
        CommonUtils.showOrHideClearButton(password, pwdClearBtn);
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		//统计推送打开率
		PushManager.activityStarted(this);
	}
}
