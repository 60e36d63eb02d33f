/*
 * Shows one web page. The title and address come from the launching Intent's "title" and "url_tag"
 * extras, and a progress view in the title bar is shown while each page loads.
 */
package com.cn12306.assistant.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cn12306.assistant.R;

/**
 * 网页：标题取自 "title"，加载 "url_tag" 的地址
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_layout);

		((TextView) findViewById(R.id.common_title_text)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
		loading = findViewById(R.id.common_title_progress);

		WebView web = (WebView) findViewById(R.id.wel_view_content);
		// Zoom is switched on and given the built-in zoom controls.
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);
		// 页面内的链接也在本页打开，加载时标题栏转圈
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// This runs on every page start, including links followed inside the view, and
				// onPageFinished hides the view again.
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loading.setVisibility(View.GONE);
			}
		});
		// Loading starts only after the client is set, so the first page's start and finish reach
		// the progress view.
		web.loadUrl(getIntent().getStringExtra("url_tag"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_back:
			destroyActivity();
			break;
		default:
			break;
		}
	}
}
