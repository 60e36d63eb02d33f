/*
 * Shows the payment page for an order in a WebView. On creation it posts a request for the payment
 * service info. onResult stores that info, resets cookies and loads its pay URL. The WebView
 * client catches the request for that URL and sends it as a form POST built from the order info
 * map instead. When that page finishes, it runs a formsubmit script chosen by the PAY_INDEX extra.
 * Both title buttons return to DesktopActivity with its order list shown.
 */
package com.cn12306.assistant.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.sharepreference.BooleanFlagSPM;
import com.cn12306.assistant.pojo.PayServiceInfo;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网上支付
 */
public class OnlinePay extends BaseActivity implements View.OnClickListener{

	/**
	 * Extra key under which OrderDetailsActivity passes its payment response to this screen.
	 */
	public static final String PAY_TAG="pay_tag";
	/**
	 * Extra key for one of the INDEX_ constants; it picks the formsubmit argument in loadJS.
	 */
	public static final String PAY_INDEX="pay_index";
	
	/**
	 * With this value, or any value not listed below (including the -1 read when the extra is
	 * absent), no script is run and the loaded page stays as it is.
	 */
	public static final int INDEX_DEFAULT=0;
	public static final int INDEX_ALIPAY=1;
	public static final int INDEX_CMB=2;
	public static final int INDEX_ICBC=3;
	public static final int INDEX_CCB=4;
	
	/**
	 * Null until onResult succeeds; the WebView callbacks read it, and they can only fire after
	 * that, because the first load is started in onResult.
	 */
	private PayServiceInfo orderPay;
	
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_pay);
		initTitle();
		init();
		// The page load waits for this request's answer in onResult, so the WebView stays empty
		// until then.
		loadPayInfo();
	}
	
	private void initTitle(){
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
		((TextView)findViewById(R.id.common_title_text)).setText("网上支付");
		Button rightBtn=(Button) findViewById(R.id.common_title_right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		rightBtn.setBackgroundResource(R.drawable.public_complete);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init(){
		mWebView=(WebView) findViewById(R.id.online_pay_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){
			@SuppressLint("NewApi")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				// Only the pay URL is taken over; every other resource loads normally through the
				// call to super at the end.
				if(url.equals(orderPay.getPaySAVo().getPayUrl())){
					try {
						DefaultHttpClient client = new DefaultHttpClient();
						HttpPost httpPost=new HttpPost(orderPay.getPaySAVo().getPayUrl());
						List<NameValuePair> params=new ArrayList<NameValuePair>();
						for (Map.Entry<String, String> argument : orderPay.getPaySAVo().getOrderInfoHashMap().entrySet()) {
							String key=argument.getKey();
							String value=argument.getValue();
							// Each value is decoded here because UrlEncodedFormEntity encodes it
							// again, so a value stored as "a%20b" is sent once-encoded rather than
							// as "a%2520b".
							value=URLDecoder.decode(value, "utf-8");
							params.add(new BasicNameValuePair(key,value));
						}
						httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
						// This is a blocking call; the platform calls shouldInterceptRequest off
						// the UI thread.
						HttpResponse httpReponse=client.execute(httpPost);
						InputStream reponseInputStream = httpReponse.getEntity().getContent();
						// The POST reply is given to the WebView as the page body for the pay URL,
						// labelled as UTF-8 HTML whatever the server sent.
						return new WebResourceResponse("text/html", "UTF-8", reponseInputStream);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Reached when the URL differs or the POST threw; for the pay URL this means the
				// WebView falls back to its own plain request.
				return super.shouldInterceptRequest(view, url);
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// A page with a certificate error is not loaded at all.
				handler.cancel();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The script runs only on the pay URL page, so pages reached after the form is
				// submitted do not submit again.
				if(url.equals(orderPay.getPaySAVo().getPayUrl())){
					loadJS();
				}
				System.out.println("onPageFinished url:"+url);
			}
		});
	}
	
	private void loadJS(){
		Intent intent=getIntent();
		int payIndex=intent.getIntExtra(PAY_INDEX, -1);
		switch (payIndex) {
		case INDEX_ALIPAY:
			mWebView.loadUrl("javascript:formsubmit('33000010');");
			break;
		case INDEX_CMB:
			mWebView.loadUrl("javascript:formsubmit('03080000');");
			break;
		case INDEX_ICBC:
			mWebView.loadUrl("javascript:formsubmit('01020000');");
			break;
		case INDEX_CCB:
			mWebView.loadUrl("javascript:formsubmit('01050000');");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Drops session cookies before setting the new one, so only cookies with an expiry outlive the
	 * call; sync pushes the change to the WebView store.
	 */
	private void synCookies(String url, String cookies) { 
		 CookieSyncManager.createInstance(this); 
		CookieManager cookieManager = CookieManager.getInstance(); 
		       cookieManager.setAcceptCookie(true); 
		       cookieManager.removeSessionCookie(); 
		       cookieManager.setCookie(url, "mid="+cookies+"; Domain=.12306.cn"); 
		       CookieSyncManager.getInstance().sync(); 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_back:
			Intent intent=new Intent(this, DesktopActivity.class);
			// CLEAR_TOP closes the screens above an existing DesktopActivity, so it opens on its
			// order list instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("showorders", true);
			startActivity(intent);
			destroyActivity();
			break;
		case R.id.common_title_right_btn:
			
			// The flag is stored through BooleanFlagSPM so the order tip setting outlives this
			// screen.
			new BooleanFlagSPM(this).setOrderTip(true);
			
			Intent i=new Intent(this, DesktopActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("showorders", true);
			startActivity(i);
			
			// Unlike the back button, this branch does not call destroyActivity.
			setResult(RESULT_OK);
			MobclickAgent.onEvent(this, "支付完成");
			break;
		default:
			break;
		}
	}
	
	private void loadPayInfo(){
		CoreNetRequest request=new CoreNetRequest("https://assistant.example:8443/12306/getPayServiceAdapter",this);
		request.setMethod("post");
		requestDispatcher.sendRequest(request,new TypeToken<PayServiceInfo>(){}.getType());
	}
	
	@Override
	public void onResult(Session session) {
		super.onResult(session);
		if(CommonUtils.isReturnDataSuccess(session)){
			orderPay=(PayServiceInfo)session.getResponse().getData();
			// Runs before the load below, which is what first triggers the intercepted POST that
			// reads the order info map.
			orderPay.getPaySAVo().parseOrderInfo();
			synCookies(orderPay.getPaySAVo().getPayUrl(), "");
			mWebView.loadUrl(orderPay.getPaySAVo().getPayUrl());
		}else{
			// On failure no URL is loaded and orderPay stays null.
			UIUtils.accessNetWorkFailtureTip(this, session.getResponse().getStateModel());
		}
	}
	
}
