/*
 * Lets a signed-in user exchange gold for one of four phone top-up amounts, after asking for an
 * SMS verification code. onCreate reads the GiftVo from the "gift" extra, splits its gold string
 * on '#' into per-option costs, and pairs them by index with the cash_number array to label four
 * radio buttons. onClick either sends the code request or, on submit, checks the fields and the
 * login state. upload then posts the exchange, with the spinner choice put in front of the option
 * label. onResult separates the two replies by URL, hides both wait indicators, and after a
 * successful exchange saves the returned balance and closes.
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
import android.widget.Spinner;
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
 * 活动--礼物兑换--手机话费详情
 * 
 */
public class GiftCallsDetailsActivity extends BaseActivity implements View.OnClickListener {
    /** 礼物 **/
    private GiftVo gift;
    /** 当前余额 **/
    private int gold;
    /** 当前余额显示 **/
    private TextView goldCount;
    /** 消耗金币数 **/
    private String[] golds;
    /** 价格数 **/
    private int[] cashValues;
    /** 手机号码 **/
    private EditText input;
    /** 用户信息 **/
    private UserSPM user;
    /** 选项点击10元手机充话费 **/
    private RadioButton cashCard10;
    /** 选项点击20元手机充话费 **/
    private RadioButton cashCard20;
    /** 选项点击50元手机充话费 **/
    private RadioButton cashCard50;
    /** 选项点击100元手机充话费 **/
    private RadioButton cashCard100;
    /** 标题的刷新条 **/
    private View loading;
    /** 选项组 **/
    private RadioGroup group;
    /** 下拉选项，其值作为名称前缀 **/
    private Spinner spinner;
    /** 验证码 **/
    private EditText codeInput;
    /** 等待框 **/
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_calls);

        // A GiftVo must arrive under "gift". A gold string such as "100#200#500#1000" becomes four
        // cost strings, one per top-up option.
        gift = (GiftVo) getIntent().getSerializableExtra("gift");
        golds = gift.getGold().split("#");
        // The amounts shown come from cash_number. Indexes 0 to 3 of it and of golds are read
        // below, so both need at least four entries.
        cashValues = getResources().getIntArray(R.array.cash_number);
        user = new UserSPM(this);

        // Title setup comes first so that loading exists before any onResult. initActivity depends
        // on gift, golds, cashValues and user being set above.
        initTitle();
        initActivity();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.common_title_text)).setText("手机话费充值");
        findViewById(R.id.common_title_left_back).setOnClickListener(this);
        Button rightBtn = (Button) findViewById(R.id.common_title_right_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        rightBtn.setBackgroundResource(R.drawable.icon_share);
        rightBtn.setText("分享");
        loading = findViewById(R.id.common_title_progress);
    }

    private void initActivity() {
        spinner = (Spinner) findViewById(R.id.gift_calls_spinner);
        group = (RadioGroup) findViewById(R.id.cash_card_group);
        cashCard10 = (RadioButton) findViewById(R.id.cash_card_10);
        cashCard20 = (RadioButton) findViewById(R.id.cash_card_20);
        cashCard50 = (RadioButton) findViewById(R.id.cash_card_50);
        cashCard100 = (RadioButton) findViewById(R.id.cash_card_100);
        // Each button's text is cash_card formatted with the amount and gold cost at the same
        // index, and that text later forms part of the request name.
        cashCard10.setText(getResources().getString(R.string.cash_card, cashValues[0], golds[0]));
        cashCard20.setText(getResources().getString(R.string.cash_card, cashValues[1], golds[1]));
        cashCard50.setText(getResources().getString(R.string.cash_card, cashValues[2], golds[2]));
        cashCard100.setText(getResources().getString(R.string.cash_card, cashValues[3], golds[3]));
        findViewById(R.id.gift_calls_submit).setOnClickListener(this);
        //礼物描述
        TextView desp = (TextView) findViewById(R.id.goods_description);
        //当前余额
        goldCount = (TextView) findViewById(R.id.current_gold_amount);
        //手机号码
        input = (EditText) findViewById(R.id.input_value);
        //验证码
        codeInput = (EditText) findViewById(R.id.gift_calls_code);
        findViewById(R.id.gift_calls_get_code).setOnClickListener(this);

        // The balance is taken once, when the screen is built. upload checks costs against this
        // value, not a fresh one.
        gold = user.getGold();
        goldCount.setText(getResources().getString(R.string.current_gold_count, gold));
        // Turns each backslash-n pair in the explanation into a real line break; the pattern is a
        // regex matching a literal backslash then n.
        desp.setText(gift.getExplanation().replaceAll("\\\\n","\n"));
    }

    /**
     * 上传
     * 
     * @param value
     */
    private void upload(String value) {
        // For example, choosing an option that costs 200 with a balance of 150 shows the shortage
        // toast, and nothing is sent.
        if (getConsumeGold() > gold) {
            UIUtils.showCommonShortToast(this, "您拥有的金币数量太少，请赚取金币后再兑换");
        } else {

            CoreNetRequest request;
            BooleanFlagSPM flagSPM = new BooleanFlagSPM(this);
            // The refresh-gold flag is set as soon as the exchange is attempted, before any reply
            // arrives.
            flagSPM.setRefreshGold(true);

            request = new CoreNetRequest("https://www.service.example:8443/12306/kid_newConsumption", this);
            request.setMethod("post");
            // The name combines the spinner's current item, a '-', and the checked button's label,
            // for example "<spinner item>-<cash_card text>".
            request.put("name", spinner.getSelectedItem().toString() + "-" + getName());
            request.put("value", value);
            request.put("gold", getConsumeGold());
            request.put("type", gift.getProductType());
            request.put("verifCode", codeInput.getText().toString()); //验证码

            // The response type is Integer, which onResult saves as the new balance. Unlike
            // getVerifyCode, this shows the title progress bar rather than a dialog.
            requestDispatcher.sendRequest(request, new TypeToken<Integer>() {}.getType());
            loading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 通过Index获取话费的花费
     */
    private int getConsumeGold() {
        // When nothing is checked, getIndex gives 0, so the first option's cost applies.
        int index = getIndex();
        return Integer.valueOf(golds[index]);
    }

    /**
     * 通过选择项获取index
     */
    private int getIndex() {
        int index = 0;
        if (cashCard10.isChecked()) {
            index = 0;
        } else if (cashCard20.isChecked()) {
            index = 1;
        } else if (cashCard50.isChecked()) {
            index = 2;
        } else if (cashCard100.isChecked()) {
            index = 3;
        }
        return index;
    }

    private String getName() {
        // Returns the label of whichever button the group reports as checked.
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
                // Shares a fixed promotional message and logs the share as an analytics event.
                String content = "下载【火车票-轻松购 12306定制版】，体验空手套白狼赚取“手机话费”,小伙伴们快来围观: http://as.baidu.com/a/item?docid=6608334&pre=web_am_se";
                CommonUtils.shareText(this, content);
                MobclickAgent.onEvent(this, "分享给好友2");
                break;
            case R.id.gift_calls_get_code://获取验证码
                getVerifyCode();
                break;
            case R.id.gift_calls_submit:
                String value = input.getText().toString();
                String code = codeInput.getText().toString();

                if (TextUtils.isEmpty(value)) {
                    UIUtils.showCommonShortToast(this, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    UIUtils.showCommonShortToast(this, "请输入验证码");
                    return;
                }

                // The phone field is accepted only as three non-empty '#'-separated parts. "x#y#z"
                // passes; "x#y" and "x##z" fail. "x#y#" also fails, because split discards the
                // trailing empty part and leaves two.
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
                    // Without a login, the user is sent to LoginActivity and no exchange request
                    // is made.
                    if (appParams.isEasyPurchaseLogin()) {
                        upload(value);
                    } else {
                        UIUtils.showCommonShortToast(this, "请登录");
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                } else {
                    UIUtils.showCommonShortToast(this, "手机号格式错误");
                }
                break;
        }
    }

    /**
     * 发送验证码到用户手机
     */
    private void getVerifyCode() {
        CoreNetRequest request = new CoreNetRequest("https://www.service.example:8443/12306/kid_verificationSMS", this);
        request.setMethod("post");
        // Carries the stored login name plus the device token and id. The progress dialog opened
        // after the send is closed when onResult runs.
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
        // Both wait indicators are hidden for every reply, so a failed request does not leave
        // either one showing.
        if (progress != null && progress.isShowing()) progress.dismiss();
        if (CommonUtils.isReturnDataSuccess(session)) {
            // Only the consumption URL is matched explicitly. Every other successful reply is
            // treated as the verification-code response.
            if ("https://www.service.example:8443/12306/kid_newConsumption".equals(session.getRequest().getUrl())) {
                Integer result = (Integer) session.getResponse().getData();
                UIUtils.showCommonShortToast(this, "兑换成功");
                // The server's returned balance is stored before the screen closes.
                user.saveGold(result);
                destroyActivity();
            } else {
                String codeResult = (String) session.getResponse().getData();
                if (!TextUtils.isEmpty(codeResult)) {
                    // Text containing "ok" gives the sent-code tip. Other non-empty text is shown
                    // after stripping "##", and an empty reply gives no message.
                    if (codeResult.contains("ok")) {
                        UIUtils.showDialogTip(this, "验证码已发送，请查收");
                    } else {
                        UIUtils.showDialogTip(this, codeResult.replace("##",""));
                    }
                }
            }
        } else {
            // When the response is not a success, the tip comes from the response state model,
            // whichever request failed.
            UIUtils.accessNetWorkFailtureTip(this, session.getResponse().getStateModel());
        }
    }
}
