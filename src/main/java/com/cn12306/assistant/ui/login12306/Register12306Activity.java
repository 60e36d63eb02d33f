/*
 * Hosts the 12306 account registration page in a WebView beneath the common title bar, reusing the
 * register12306 layout shared with the password-recovery screen. initTitle fills loading before
 * the page request. The WebViewClient shows that spinner on each page start and hides it on
 * finish, and the back button closes the screen through destroyActivity.
 */
package com.cn12306.assistant.ui.login12306;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.ui.BaseActivity;

/**
 * 注册12306
 *
 */

public class Register12306Activity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Spinner from the title bar; the WebView callbacks dereference it, so it must be set before
	 * they run.
	 */
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register12306);
		
		initTitle();

		WebView web = (WebView) this.findViewById(R.id.register_web);

		web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);
		
		web.loadUrl("https://kyfw.12306.cn/otn/regist/init");

		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// On an SSL error the load is cancelled and never continued.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				loading.setVisibility(View.GONE);
			}
		});
	}
	
	private void initTitle() {
		((TextView) findViewById(R.id.common_title_text)).setText("注册");// 设置标题

		findViewById(R.id.common_title_left_back).setOnClickListener(this);// 返回
		
		loading = findViewById(R.id.common_title_progress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_back:// 返回
			destroyActivity();
			break;
		default:
			break;
		}
	}

}
