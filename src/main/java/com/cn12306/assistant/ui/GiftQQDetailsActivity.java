/*
 * Shows one gift passed in the launching intent, takes a number and an SMS verification code, and
 * submits a gold-coin exchange for it. onCreate runs initData, initTitle and initActivity in that
 * order, because initActivity reads the gift and image options set by initData. The submit and
 * get-code buttons each send a request through the inherited requestDispatcher. onResult tells the
 * replies apart by request URL; a successful exchange reply is taken as the new gold balance and
 * saved before the screen closes. Unlike the address form, the number gets only an emptiness
 * check.
 */
package com.cn12306.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn12306.assistant.R;
import com.cn12306.assistant.manager.CoreNetRequest;
import com.cn12306.assistant.manager.sharepreference.BooleanFlagSPM;
import com.cn12306.assistant.manager.sharepreference.UserSPM;
import com.cn12306.assistant.pojo.GiftVo;
import com.cn12306.assistant.pojo.Session;
import com.cn12306.assistant.ui.login.LoginActivity;
import com.cn12306.assistant.ui.util.CommonUtils;
import com.cn12306.assistant.ui.util.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

public class GiftQQDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Gift being exchanged, from the "gift" serializable extra; display, share and upload all read
	 * it.
	 */
	private GiftVo gift;
	/**
	 * Balance snapshot taken in initActivity; upload compares the price against it.
	 */
	private int gold;
	private DisplayImageOptions options;
	private EditText input;
	private View loading;
	/**
	 * Preferences holder that onResult writes the returned balance into.
	 */
	private UserSPM user;
	private EditText codeInput;
	/**
	 * Set by getVerifyCode and dismissed by onResult while showing.
	 */
	private ProgressDialog progress;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_qq);
		initData();
		initTitle();
		initActivity();
	}

	private void initData() {
		gift = (GiftVo) getIntent().getSerializableExtra("gift");
		// Images are reset before loading, cached in memory and on disk, stretched to the view,
		// decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		user = new UserSPM(this);
	}

	private void initTitle() {
		((TextView) findViewById(R.id.common_title_text)).setText("换购");
		findViewById(R.id.common_title_left_back).setOnClickListener(this);
		Button rightBtn = (Button) findViewById(R.id.common_title_right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		rightBtn.setBackgroundResource(R.drawable.icon_share);
		rightBtn.setText("分享");
		// Title-bar progress view that onResult hides on each reply.
		loading = findViewById(R.id.common_title_progress);
	}

	private void initActivity() {
		TextView name = (TextView) findViewById(R.id.goods_name);
		TextView desp = (TextView) findViewById(R.id.goods_description);
		TextView goldCount = (TextView) findViewById(R.id.current_gold_amount);
		TextView consumeGold = (TextView) findViewById(R.id.consume_gold_amount);
		ImageView image = (ImageView) findViewById(R.id.goods_image);
		input = (EditText) findViewById(R.id.input_value);
		findViewById(R.id.goods_submit).setOnClickListener(this);
		codeInput = (EditText) findViewById(R.id.gift_qq_code);
		findViewById(R.id.gift_qq_get_code).setOnClickListener(this);
		ImageLoader.getInstance().displayImage(gift.getUrl(), image, options);
		UserSPM user = new UserSPM(this);
		gold = user.getGold();
		name.setText(getResources().getString(R.string.goods_name, gift.getName()));
		goldCount.setText(getResources().getString(R.string.current_gold_count, gold));
		consumeGold.setText(getResources().getString(R.string.consume_gold_count, gift.getGold()));
		// Literal backslash-n pairs in the explanation become real line breaks.
		desp.setText(gift.getExplanation().replaceAll("\\\\n", "\n"));
	}

	/**
	 * A balance below the price, e.g. 30 against 50, shows a toast and sends nothing; an equal
	 * balance is enough.
	 */
	private void upload(String value) {
		if (gold < Integer.valueOf(gift.getGold())) {
			UIUtils.showCommonShortToast(this, "您拥有的金币数量太少，请赚取金币后再兑换");
		} else {
			// The refresh flag is set before sending, so it stays set even if the exchange fails.
			new BooleanFlagSPM(this).setRefreshGold(true);
			CoreNetRequest request = new CoreNetRequest(
					"https://www.gift-api.example:8443/12306/kid_newConsumption", this);
			request.setMethod("post");
			request.put("name", gift.getName());
			request.put("value", value);
			request.put("gold", gift.getGold());
			request.put("type", gift.getProductType());
			request.put("verifCode", codeInput.getText().toString());
			
			// The reply type is Integer because onResult reads the data as the new balance
			// directly.
			requestDispatcher.sendRequest(request,
					new TypeToken<Integer>() {
					}.getType());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_back:
			this.destroyActivity();
			break;
		case R.id.common_title_right_btn:
			String content = "下载【火车票-轻松购 12306定制版】，体验空手套白狼赚取“" + gift.getName() + "”,小伙伴们快来围观: http://as.baidu.com/a/item?docid=6608334&pre=web_am_se";
			CommonUtils.shareText(this, content);
			MobclickAgent.onEvent(this, "分享给好友2");
			break;
		case R.id.goods_submit:
			String value = input.getText().toString();
			String code = codeInput.getText().toString();
			// Missing number or code shows a toast and leaves the switch without a request.
			if (TextUtils.isEmpty(value)) {
				UIUtils.showCommonShortToast(this, "请输入号码");
				break;
			}
			if (TextUtils.isEmpty(code)) {
				UIUtils.showCommonShortToast(this, "请输入验证码");
				break;
			}
			// Only a logged-in user uploads; otherwise the login screen opens and submit must be
			// tapped again.
			if (this.appParams.isEasyPurchaseLogin()) {
				upload(value);
			} else {
				UIUtils.showCommonShortToast(this, "请登录");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.gift_qq_get_code:
			getVerifyCode();
			break;
		}
	}

	/**
	 * Requests an SMS code for the stored login name along with the device token and id, then
	 * opens a progress dialog that onResult closes.
	 */
	private void getVerifyCode() {
		CoreNetRequest request = new CoreNetRequest(
				"https://www.gift-api.example:8443/12306/kid_verificationSMS", this);
		request.setMethod("post");
		UserSPM user = new UserSPM(this);
		request.put("login", user.getEPname());
		request.put("deviceToken", appParams.getToken());
		request.put("deviceId", appParams.getDeviceId());
		requestDispatcher.sendRequest(request, new TypeToken<String>() {
		}.getType());
		progress = UIUtils.showProgress(this, null);
	}

	@Override
	public void onResult(Session session) {
		super.onResult(session);
		// Indicators are cleared first, so they close on failed replies too.
		loading.setVisibility(View.GONE);
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		if (CommonUtils.isReturnDataSuccess(session)) {
			if ("https://www.gift-api.example:8443/12306/kid_newConsumption".equals(session.getRequest()
					.getUrl())) {
				// Success here needs no "ok" marker: any successful exchange reply is cast to
				// Integer and saved as the new balance.
				Integer result = (Integer) session.getResponse().getData();
				UIUtils.showCommonShortToast(this, "兑换成功");
				user.saveGold(result);
				this.destroyActivity();
			} else {
				// The code request's reply shows a sent tip when it contains "ok", otherwise its
				// text without "##"; an empty reply shows nothing.
				String codeResult = (String) session.getResponse().getData();
				if (!TextUtils.isEmpty(codeResult)) {
					if (codeResult.contains("ok")) {
						UIUtils.showDialogTip(this, "验证码已发送，请查收");
					} else {
						UIUtils.showDialogTip(this, codeResult.replace("##", ""));
					}
				}
			}
		} else {
			UIUtils.accessNetWorkFailtureTip(this, session.getResponse()
					.getStateModel());
		}
	}

}
