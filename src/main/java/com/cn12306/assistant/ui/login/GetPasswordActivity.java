/*
 * Lets a user request permission to reset a forgotten password. onClick checks the phone field and
 * calls getCode, which posts the phone number and device id with a String reply type. The
 * dispatcher then delivers the reply to onResult, which chooses the dialog text by whether the
 * reply contains "ok". Any other reply is shown with its "##" marker removed.
 */
package com.cn12306.assistant.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.BaseActivity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.google.gson.reflect.TypeToken;

/**
 * 找回密码
 */
public class GetPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Bound in initActivity and read only when the request button is pressed.
	 */
	private EditText phone;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_pwd);
		initTitle();
		initActivity();
	}
	
	private void initTitle() {
        TextView titleText = (TextView) findViewById(R.id.common_title_text);
        titleText.setText("重置密码权限申请");
        findViewById(R.id.common_title_left_back).setOnClickListener(this);
    }
	
	private void initActivity(){
		phone = (EditText) findViewById(R.id.get_pwd_phone);
		findViewById(R.id.get_pwd_authority).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_back://返回
			destroyActivity();
			break;
		case R.id.get_pwd_authority://权限申请
			// Only a truly empty string is rejected here. The value is sent untrimmed, unlike the
			// login and register screens, which trim it.
			String strPhone=phone.getText().toString();
			if(TextUtils.isEmpty(strPhone))
			{
			    UIUtils.showCommonShortToast(this, "请输入手机号");
			    return;
			}
			getCode(strPhone);
			break;
		}
      }
	
	private void getCode(String strPhone){
		// The reply type is declared as String, which is why onResult can cast the response data
		// to String.
		CoreNetRequest request = new CoreNetRequest("https://server.example:8443/12306/kid_smsAuthorize", this);
		request.setMethod("post");
		request.put("login", strPhone);
		request.put("deviceId", appParams.getDeviceId());
		requestDispatcher.sendRequest(request, new TypeToken<String>() {
	        }.getType());
	}
	
	  @Override
	    public void onResult(Session session) {
	        super.onResult(session);
	        // Failed responses get no handling here beyond the base onResult, and an empty success
	        // body shows nothing.
	        if (CommonUtils.isReturnDataSuccess(session)) {
	            String result = (String) session.getResponse().getData();
	            if(TextUtils.isEmpty(result)) return;
				if (result.contains("ok")) {
					showTip("权限令牌申请成功。编辑\"UPWD#(英文符号)新密码\"，直接回复即可.密码重置没有次数限制，有效期6个月。");
				} else{
					// 以"##"结尾的提示在关闭后关闭页面
					AlertDialog tip = showTip(result.replace("##", ""));
					// Example: a reply "X##" shows "X" and closes the page once the dialog is
					// dismissed, while a plain "X" leaves the page open.
					if(result.endsWith("##"))
						tip.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								destroyActivity();
							}
						});
				}
	        }
	    }
	  
	  /**
	   * The only button has no listener, so it just dismisses the dialog. The shown dialog is
	   * returned so the caller can attach a dismiss listener.
	   */
	  private AlertDialog showTip(String content){
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage(content);
			builder.setPositiveButton("知道了", null);
			return builder.show();
	  }
	
}
