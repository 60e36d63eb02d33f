/*
 * Registers a new account with a phone number and password. The register button's enabled state
 * follows the agreement checkbox. Pressing it validates the input and posts the credentials with
 * device identifiers. The dispatcher returns a LoginReturnData to onResult, which toasts and
 * closes the screen on "ok" and shows the server's result text otherwise. Unlike login, nothing is
 * saved locally on success, no progress dialog is shown and no result code is set.
 */
package com.cn12306.assistant.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.pojo.LoginReturnData;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.BaseActivity;
import com.cn12306.assistant.ui.login12306.ProtocalActivity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.google.gson.reflect.TypeToken;

/**
 * 注册
 * @see BaseActivity
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private ImageView phoneNumberClearBtn;
    private ImageView pwdClearBtn;
    private EditText phoneNumberEdit;
    private EditText pwdEdit;
    /**
     * Its starting enabled state comes from the layout, because the checkbox listener fires only
     * on later changes.
     */
    private Button register;
    private CheckBox cb;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        initTitle();
        setupView();
        addListeners();
    }
    
    private void initTitle() {
        TextView titleText = (TextView) findViewById(R.id.common_title_text);
        titleText.setText("注册");
        findViewById(R.id.common_title_left_back).setOnClickListener(this);
    }

    private void addListeners() {
        phoneNumberClearBtn.setOnClickListener(this);
        pwdClearBtn.setOnClickListener(this);
        phoneNumberEdit.addTextChangedListener(this);
        pwdEdit.addTextChangedListener(this);
        // Keeps the register button's enabled state equal to the checkbox state, so registration
        // can only be sent while the agreement is ticked.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				register.setEnabled(isChecked);
			}
		});
        
        // Opens the agreement text screen. That click goes through the same onClick switch as the
        // other buttons.
        findViewById(R.id.login_protocol).setOnClickListener(this);
    }

    private void setupView() {
        phoneNumberClearBtn = (ImageView) findViewById(R.id.register__phone_number_clearBtn);
        pwdClearBtn = (ImageView) findViewById(R.id.register__pwd_clearBtn);
        register=(Button)findViewById(R.id.register_perform);
        register.setOnClickListener(this);
        phoneNumberEdit = (EditText) findViewById(R.id.register__phone_number_edit);
        pwdEdit = (EditText) findViewById(R.id.register__pwd_edit);
        cb = (CheckBox) findViewById(R.id.register_protocol);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.common_title_left_back:// 返回键
                destroyActivity();
                break;
            case R.id.login_protocol://服务协议
            	  startActivity(new Intent(this, ProtocalActivity.class));
            	break;
            case R.id.register__phone_number_clearBtn:// 清除用户名
                phoneNumberEdit.setText("");
                CommonUtils.setFocusForView(phoneNumberEdit);
                break;
            case R.id.register__pwd_clearBtn:
                pwdEdit.setText("");
                CommonUtils.setFocusForView(pwdEdit);
                break;
            case R.id.register_perform:
            		register();
            	break;
            	
        }
    }
    
	   private void register(){
		   // These are the same rules as login: the trimmed fields must be non-empty before the
		   // phone format is checked, and each failure shows its own toast.
		   if (TextUtils.isEmpty(phoneNumberEdit.getText().toString().trim())
	                || TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
	            UIUtils.showCommonShortToast(this, "手机号或密码不能为空");
	        } else if (!CommonUtils.isMobileLawful(phoneNumberEdit.getText().toString().trim())) {
	            UIUtils.showCommonShortToast(this, "手机号格式不正确");
	        } else {
	        	sendNetRequest();
	        }
	   }
	   
	   private void sendNetRequest(){
		   CoreNetRequest request = new CoreNetRequest("https://server.example:8443/12306/kid_registration", this);
		   //增加百度推送的参数
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    	String channelId = sp.getString("channel_id", "");
		String clientId = sp.getString("user_id", "");
		// This uses the same deviceToken rule as login: channel id, "&", user id when a channel id
		// is stored, or the device id otherwise.
		if(!TextUtils.isEmpty(channelId))
		{
			request.put("deviceToken", channelId+"&"+clientId);
		}else request.put("deviceToken", appParams.getDeviceId());
		request.setMethod("post");
		request.put("deviceId", appParams.getDeviceId());
		request.put("os", "android");
		request.put("login", phoneNumberEdit.getText().toString().trim());
		request.put("pwd", pwdEdit.getText().toString().trim());
	        // onResult casts the response data to LoginReturnData, relying on the type declared
	        // here. This is the same reply type login uses.
	        requestDispatcher.sendRequest(request, new TypeToken<LoginReturnData>() {
	        }.getType());
	   }

    
    @Override
    public void onResult(final Session session) {
        super.onResult(session);
        if (CommonUtils.isReturnDataSuccess(session)) {
        	 LoginReturnData loginReturnData = (LoginReturnData) session.getResponse().getData();
             // The server's "ok" is compared ignoring case. Any other text is shown as the error
             // message, leaving the screen open so the user can retry.
             if("ok".equalsIgnoreCase(loginReturnData.getResult())){ 
                 UIUtils.showCommonShortToast(this, "注册成功");
             	destroyActivity();
             }else{
             	UIUtils.showCommonShortToast(this, loginReturnData.getResult());
             }
        	
				
				
        } else {
        	
            // Transport or server failures are handed to the common failure tip along with the
            // response's state model.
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
        // Both fields are re-read because one listener serves both edit texts. Each clear button
        // is shown or hidden to match its own field's text.
        String phoneNumber = phoneNumberEdit.getText().toString();
        String password = pwdEdit.getText().toString();
        CommonUtils.showOrHideClearButton(phoneNumber, phoneNumberClearBtn);
        CommonUtils.showOrHideClearButton(password, pwdClearBtn);
    }
}
