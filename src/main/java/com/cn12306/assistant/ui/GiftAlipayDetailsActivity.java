/*
 * Lets a signed-in user trade gold for one of four cash amounts paid to an account they type in,
 * after asking for an SMS verification code. onCreate reads the GiftVo passed under the "gift"
 * extra, splits its gold string into per-option costs, and pairs them with the cash_number
 * resource array to label the four radio buttons. Clicks go through onClick: the code button calls
 * getVerifyCode, and submit checks the inputs and the login state before calling upload. Both
 * requests come back through onResult, which tells them apart by request URL, hides the wait
 * indicators, and after a successful exchange stores the returned balance and closes the screen.
 */
package com.cn12306.assistant.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.umeng.analytics.MobclickAgent;

/**
 * 活动--礼物兑换--支付宝现金详情
 * 
 */
public class GiftAlipayDetailsActivity extends BaseActivity implements View.OnClickListener {
    /** 礼物 **/
    private GiftVo gift;
    /** 点击选项一支付宝10元 **/
    private RadioButton alipay10;
    /** 点击选项二支付宝20元 **/
    private RadioButton alipay20;
    /** 点击选项三支付宝50元 **/
    private RadioButton alipay50;
    /** 点击选项四支付宝100元 **/
    private RadioButton alipay100;
    /** 支付宝账号输入 **/
    private EditText input;
    /** 验证码输入 **/
    private EditText codeInput;
    /** 当前余额 **/
    private int gold;
    /** 消耗金币 **/
    private String[] golds;
    /** 兑换的金额 **/
    private int[] cashValues;
    /** 用户信息 **/
    private UserSPM user;
    /** 选项组 **/
    private RadioGroup group;
    /** 标题的刷新条 **/
    private View loading;
    /** 等待框 **/
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_alipay);

        // The caller must put a GiftVo under "gift". Its gold string is split on '#', so
        // "100#200#500#1000" gives four costs, matched by position to the four options.
        gift = (GiftVo) getIntent().getSerializableExtra("gift");
        golds = gift.getGold().split("#");
        // cash_number supplies the amounts shown. initActivity reads indexes 0 to 3 of both this
        // array and golds, so each needs at least four entries.
        cashValues = getResources().getIntArray(R.array.cash_number);
        user = new UserSPM(this);

        // initTitle runs first so that loading is set before onResult can hide it. initActivity
        // needs gift, golds, cashValues and user to be assigned first.
        initTitle();
        initActivity();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.common_title_text)).setText("支付宝提现");
        findViewById(R.id.common_title_left_back).setOnClickListener(this);
        Button rightBtn = (Button) findViewById(R.id.common_title_right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        rightBtn.setBackgroundResource(R.drawable.icon_share);
        rightBtn.setText("分享");
        loading = findViewById(R.id.common_title_progress);
    }

    private void initActivity() {
        group = (RadioGroup) findViewById(R.id.alipay_group);
        alipay10 = (RadioButton) findViewById(R.id.alipay_10);
        alipay20 = (RadioButton) findViewById(R.id.alipay_20);
        alipay50 = (RadioButton) findViewById(R.id.alipay_50);
        alipay100 = (RadioButton) findViewById(R.id.alipay_100);
        // Each label is alipay_tip formatted with the cash amount and gold cost at the same index.
        // getName later sends this label text as the item name.
        alipay10.setText(getResources().getString(R.string.alipay_tip, cashValues[0], golds[0]));
        alipay20.setText(getResources().getString(R.string.alipay_tip, cashValues[1], golds[1]));
        alipay50.setText(getResources().getString(R.string.alipay_tip, cashValues[2], golds[2]));
        alipay100.setText(getResources().getString(R.string.alipay_tip, cashValues[3], golds[3]));
        findViewById(R.id.gift_alipay_submit).setOnClickListener(this);
        //礼物描述
        TextView desp = (TextView) findViewById(R.id.goods_description);
        //当前持有金额
        TextView goldCount = (TextView) findViewById(R.id.current_gold_amount);
        //支付宝账号
        input = (EditText) findViewById(R.id.input_value);
        //验证码
        codeInput = (EditText) findViewById(R.id.gift_alipay_code);

        // The balance is read only once, here, so upload compares costs against this snapshot.
        gold = user.getGold();
        goldCount.setText(getResources().getString(R.string.current_gold_count, gold));
        // The pattern matches a backslash followed by the letter n, so escaped line breaks in the
        // explanation text become real newlines.
        desp.setText(gift.getExplanation().replaceAll("\\\\n","\n"));
        findViewById(R.id.gift_alipay_get_code).setOnClickListener(this);
    }

    /**
     * 上传信息
     * 
     * @param value
     */
    private void upload(String value) {
        // For example, if the checked option costs 100 and gold is 80, then 100 > 80, so only the
        // toast shows and no request is sent.
        if (getConsumeGold() > gold) {
            UIUtils.showCommonShortToast(this, "您拥有的金币数量太少，请赚取金币后再兑换");
        } else {
            CoreNetRequest request;
            BooleanFlagSPM flagSPM = new BooleanFlagSPM(this);
            // The refresh-gold flag is set before the request goes out, whatever the request's
            // later outcome.
            flagSPM.setRefreshGold(true);

            request = new CoreNetRequest("https://www.service.example:8443/12306/kid_newConsumption", this);
            request.setMethod("post");
            request.put("name", getName());
            request.put("value", value);
            // The cost is worked out again from the checked option, so it is the same value as the
            // one compared above.
            request.put("gold", getConsumeGold());
            request.put("type", gift.getProductType());
            request.put("verifCode", codeInput.getText().toString());// 验证码
            // The Integer expected here is read in onResult as the user's new gold balance.
            requestDispatcher.sendRequest(request, new TypeToken<Integer>() {
            }.getType());
        }
    }

    /**
     * 通过选择项获取消耗
     */
    private int getConsumeGold() {
        // getIndex returns 0 when no option is checked, so the first option's cost is used in that
        // case.
        int index = getIndex();
        return Integer.valueOf(golds[index]);
    }

    private int getIndex() {
        int index = 0;
        if (alipay10.isChecked()) {
            index = 0;
        } else if (alipay20.isChecked()) {
            index = 1;
        } else if (alipay50.isChecked()) {
            index = 2;
        } else if (alipay100.isChecked()) {
            index = 3;
        }
        return index;
    }

    /**
     * 通过选择项获取名称
     */
    private String getName() {
        // The checked button is looked up by its id, and its label (the formatted alipay_tip text)
        // becomes the name sent to the server.
        int resId = group.getCheckedRadioButtonId();
        RadioButton btn = (RadioButton) findViewById(resId);
        return btn.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_left_back:
                destroyActivity();
                break;
            case R.id.common_title_right_btn:
                // Shares fixed promotional text through CommonUtils and records an analytics
                // event.
                String content = "下载【火车票-轻松购 12306定制版】，体验空手套白狼赚取“支付宝现金红利”,小伙伴们快来围观: http://as.baidu.com/a/item?docid=6608334&pre=web_am_se";
                CommonUtils.shareText(this, content);
                MobclickAgent.onEvent(this, "分享给好友2");
                break;
            case R.id.gift_alipay_get_code://获取验证码
                getVerifyCode();
                break;
            case R.id.gift_alipay_submit://提交信息
                String value = input.getText().toString();
                String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(value)) {
                    UIUtils.showCommonShortToast(this, "请输入支付宝号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    UIUtils.showCommonShortToast(this, "请输入验证码");
                    return;
                }
                // The account field must hold exactly three non-empty parts joined by '#'. "a#b#c"
                // passes, and "a#b" fails on length. "a##c" fails because its middle part is
                // empty, and "a#b#" fails because split drops trailing empty strings, leaving two
                // parts.
                String[] items = value.split("#");
                boolean isOk = true;
                if (null != items && items.length == 3) {
                    for (String str : items) {
                        if (TextUtils.isEmpty(str)) {
                            isOk = false;
                        }
                    }
                } else {
                    isOk = false;
                }
                if (isOk) {
                    // Only a signed-in user reaches upload. Otherwise the login screen opens on
                    // top of this one, and the inputs stay as they are.
                    if (appParams.isEasyPurchaseLogin()) {
                        upload(value);
                    } else {
                        UIUtils.showCommonShortToast(this, "请登录");
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                } else {
                    UIUtils.showCommonShortToast(this, "支付宝账号格式错误");
                }
                break;
        }

    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        CoreNetRequest request = new CoreNetRequest("https://www.service.example:8443/12306/kid_verificationSMS", this);
        request.setMethod("post");
        // Sends the stored login name along with the device token and id. The dialog shown after
        // sending is dismissed in onResult.
        request.put("login", new UserSPM(this).getEPname());
        request.put("deviceToken", appParams.getToken());
        request.put("deviceId", appParams.getDeviceId());
        requestDispatcher.sendRequest(request, new TypeToken<String>() {
        }.getType());
        progress = UIUtils.showProgress(this, null);
    }

    @Override
    public void onResult(Session session) {
        super.onResult(session);
        loading.setVisibility(View.GONE);
        // Both the title progress bar and the dialog are cleared on every result, whether it
        // succeeded or failed.
        if (progress != null && progress.isShowing()) progress.dismiss();
        if (CommonUtils.isReturnDataSuccess(session)) {
            // Responses are told apart by URL. Any response that is not from the consumption
            // endpoint is handled as the verification-code reply.
            if ("https://www.service.example:8443/12306/kid_newConsumption".equals(session.getRequest().getUrl())) {
                Integer result =(Integer) session.getResponse().getData();
                UIUtils.showCommonShortToast(this, "兑换成功");
                // The Integer returned by the exchange replaces the stored gold balance before the
                // screen closes.
                user.saveGold(result);
                destroyActivity();
            } else {
                String codeResult = (String) session.getResponse().getData();
                if (!TextUtils.isEmpty(codeResult)) {
                    // A reply containing "ok" counts as sent. Any other non-empty text is shown as
                    // a message with "##" removed, and an empty reply shows nothing.
                    if (codeResult.contains("ok")) {
                        UIUtils.showDialogTip(this, "验证码已发送，请查收");
                    } else {
                        UIUtils.showDialogTip(this, codeResult.replace("##",""));
                    }
                }
            }
        } else {
            // A failure of either request shows a tip built from the response's state model.
            UIUtils.accessNetWorkFailtureTip(this, session.getResponse().getStateModel());
        }
    }
}
