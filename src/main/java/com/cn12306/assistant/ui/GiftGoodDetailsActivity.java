/*
 * Shows one gift passed in the launching intent, checks the typed delivery address and SMS
 * verification code, and submits a gold-coin exchange. onCreate runs initData, initTitle and
 * initActivity in that order, because initActivity needs the gift and image options that initData
 * sets. The submit and get-code buttons each send one request through the inherited
 * requestDispatcher. Both replies arrive in onResult, which tells them apart by request URL. A
 * successful exchange reply carries the new gold balance, which is saved before the screen closes.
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

public class GiftGoodDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Gift being exchanged, read from the "gift" serializable extra; every display, share and
	 * upload step reads it, so it must be present.
	 */
	private GiftVo gift;
	/**
	 * Balance read once in initActivity; upload compares the price against this snapshot, not a
	 * fresh read.
	 */
	private int gold;
	private DisplayImageOptions options;
	private EditText input;
	private View loading;
	/**
	 * Preferences holder that onResult writes the new balance into after a successful exchange.
	 */
	private UserSPM user;
	private EditText codeInput;
	/**
	 * Set only by getVerifyCode; onResult dismisses it if it is still showing.
	 */
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_exchange);
		initData();
		initTitle();
		initActivity();
	}

	private void initData() {
		gift = (GiftVo) getIntent().getSerializableExtra("gift");
		// Reset the view before loading, cache in memory and on disk, stretch the image exactly to
		// the view, decode as RGB_565 and fade in over 300 ms.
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
		// Title-bar progress view; onResult hides it on every reply.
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
		codeInput = (EditText) findViewById(R.id.gift_goods_code);
		findViewById(R.id.gift_goods_get_code).setOnClickListener(this);
		ImageLoader.getInstance().displayImage(gift.getUrl(), image, options);
		UserSPM user = new UserSPM(this);
		gold = user.getGold();
		name.setText(getResources().getString(R.string.goods_name, gift.getName()));
		goldCount.setText(getResources().getString(R.string.current_gold_count, gold));
		consumeGold.setText(getResources().getString(R.string.consume_gold_count, gift.getGold()));
		// The explanation stores line breaks as a literal backslash followed by n; the regex
		// "\\\\n" matches that two-character pair, so the text "a\nb" shows as two lines.
		desp.setText(gift.getExplanation().replaceAll("\\\\n", "\n"));
	}

	/**
	 * Sends nothing and shows a not-enough-gold toast when the snapshot balance is below the
	 * price, e.g. gold 50 against price 80; an equal balance passes.
	 */
	private void upload(String value) {
		if (gold < Integer.valueOf(gift.getGold())) {
			UIUtils.showCommonShortToast(this, "您拥有的金币数量太少，请赚取金币后再兑换");
		} else {
			// The refresh flag is set before the request is sent, so it stays set whatever the
			// reply turns out to be.
			new BooleanFlagSPM(this).setRefreshGold(true);
			CoreNetRequest request = new CoreNetRequest(
					"https://www.gift-api.example:8443/12306/kid_newConsumption", this);
			request.setMethod("post");
			request.put("name", gift.getName());
			request.put("value", value);
			request.put("gold", gift.getGold());
			request.put("type", gift.getProductType());
			// The SMS code that onClick has just checked is non-empty.
			request.put("verifCode", codeInput.getText().toString());

			// The reply is read as a String because onResult splits it on '#'.
			requestDispatcher.sendRequest(request,
					new TypeToken<String>() {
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
			// An empty address or code shows a toast and breaks out of the switch before any check
			// or request.
			if (TextUtils.isEmpty(value)) {
				UIUtils.showCommonShortToast(this, "请输入收件地址");
				break;
			}
			if (TextUtils.isEmpty(code)) {
				UIUtils.showCommonShortToast(this, "请输入验证码");
				break;
			}
			// the address must consist of four non-empty parts separated by '#'
			String[] items = value.split("#");
			boolean isOk = true;
			// Examples: "Road#City#Name#Phone" passes; "a##b#c" has an empty part and fails;
			// String.split drops trailing empties, so "a#b#c#" yields three parts and fails on the
			// length check.
			if (items != null && items.length == 4) {
				for (String item : items) {
					if (TextUtils.isEmpty(item)) {
						isOk = false;
					}
				}
			} else {
				isOk = false;
			}
			if (isOk) {
				// Without a login, the login screen opens and the user must tap submit again after
				// returning.
				if (this.appParams.isEasyPurchaseLogin()) {
					upload(value);
				} else {
					UIUtils.showCommonShortToast(this, "请登录");
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			} else {
				UIUtils.showCommonShortToast(this, "收货地址格式错误");
			}
			break;
		case R.id.gift_goods_get_code:
			getVerifyCode();
			break;
		}
	}

	/**
	 * Asks the server to send an SMS code for the stored login name, sending the device token and
	 * id with it; the progress dialog is opened right after dispatch and closed in onResult.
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
		// Both indicators are cleared before the outcome is examined, so they also close on
		// failure.
		loading.setVisibility(View.GONE);
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		// Failed replies of either request go to the shared network-error tip.
		if (CommonUtils.isReturnDataSuccess(session)) {
			if ("https://www.gift-api.example:8443/12306/kid_newConsumption".equals(session.getRequest()
					.getUrl())) {
				
				// An exchange reply such as "ok#120" means success, with 120 as the new balance;
				// the "ok" test ignores case, and any other first part returns without a message.
				String[] result = session.getResponse().getData().toString().split("#");
				if (result == null || !"ok".equalsIgnoreCase(result[0])) {
					return;
				}
				UIUtils.showCommonShortToast(this, "兑换成功");
				user.saveGold(Integer.valueOf(result[1]));
				this.destroyActivity();
			} else {
				// Any other URL is the verification-code request: a reply containing "ok" shows a
				// sent tip, other text is shown with "##" removed, and an empty reply shows
				// nothing.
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
