/*
 * Builds in code a screen for paying with a prepaid card: a header with a back arrow, a card type
 * list, a card row that opens a wheel picker popup, card number and password inputs, amount radio
 * buttons and a pay button. onCreate reads the PREPAY_DATA map, builds a request query string and
 * derives per-card lists (configs, names, amount options) from cardInfoList in its order. As a
 * result, one card index selects matching entries across them. Small listener classes in this
 * package hold the activity and read or change its package-private fields. Each outcome handled in
 * this class leaves through finishWithResult as a pay_result string.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnticipateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.config.PayConfig;
import com.bramelio.plugin.net.CardInfoParser;
import com.bramelio.plugin.dialog.LoadingDialog;
import com.bramelio.plugin.inner_plugin.prepay_plugin.view.CardNumberEditText;
import com.bramelio.plugin.inner_plugin.prepay_plugin.view.PasswordView;
import com.bramelio.plugin.inner_plugin.prepay_plugin.view.WheelView;
import com.bramelio.plugin.inner_plugin.prepay_plugin.view.adapter.CardFaceMapper;
import com.bramelio.plugin.inner_plugin.prepay_plugin.view.adapter.CardTypeAdapter;
import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class PrePayActivity extends Activity
{
    /**
     * Position of the checked amount in the current card's option list, read by getSelectedAmount;
     * this class never writes it, so it stays 0 unless another class sets it.
     */
    int selectedAmountIndex;
    /**
     * Request values taken from the PREPAY_DATA extra, looked up by keys such as appId,
     * nowPayOrderNo and payChannelType.
     */
    HashMap<String, String> payData = null;
    /**
     * One map per card, parsed from the dotCardInfo entry; its order fixes the index used by every
     * per-card list and by the wheel.
     */
    ArrayList cardInfoList = null;
    /**
     * One amount list per card, built by splitOptionLists in the same order as cardInfoList.
     */
    ArrayList optionLists = null;
    private RelativeLayout payTypeLayout = null;
    /**
     * Card picker wheel; its current item is the index that getters and PopupDismissListener use
     * to look up card type, amounts and limits.
     */
    WheelView wheelView = null;
    TextView cardTypeText = null;
    /**
     * Created once in onCreate and handed to both input views and several listeners, so they all
     * act on the same popup.
     */
    PopupWindow popupWindow = null;
    /**
     * Card number input; read through getCardNumber and cleared each time the picker closes.
     */
    CardNumberEditText cardNumberView = null;
    PasswordView passwordView = null;
    LoadingDialog loadingDialog = null;
    /**
     * The two groups hold the amount buttons, up to five each, and are emptied and refilled
     * whenever the picker closes.
     */
    RadioGroup firstRadioGroup = null;
    RadioGroup secondRadioGroup = null;
    LinearLayout amountContainer = null;
    private LinearLayout.LayoutParams amountContainerParams = null;
    private LinearLayout.LayoutParams radioGroupParams = null;
    /**
     * Shared by every radio button that buildRadioGroups adds, including the rebuilds after the
     * picker closes.
     */
    private RadioGroup.LayoutParams radioButtonParams = null;
    /**
     * Built once in onCreate from payData.
     */
    String queryString = null;
    boolean processing = false;
    /**
     * Filled by PluginTools.getScreenSize; onCreate uses index 0 as the width and index 1 as the
     * height.
     */
    private int[] screenSize = new int[2];
    /**
     * A final one-element array, so other classes can change the selected card slot while the
     * reference stays fixed; this class only reads it, and it starts at 0.
     */
    final int[] selectedCardIndex = new int[1];

    // Shows at most ten options, five per radio group
    final int buildRadioGroups(RadioGroup firstGroup, RadioGroup secondGroup, ArrayList optionList)
    {
        // Options past the tenth are dropped: 12 options give optionCount 10. With 7 options,
        // indices 0 to 4 go into firstGroup and 5 and 6 into secondGroup, and the method returns
        // 1. With 3 options it returns 0. An empty list adds no buttons, leaves groupList empty
        // and returns 0. The return value is the index of the last group filled.
        int optionCount = optionList.size() > 10 ? 10 : optionList.size();
        // Receives firstGroup at index 0 and secondGroup at index 5, and only when those indices
        // are reached, so it lists just the groups that hold buttons.
        ArrayList groupList = new ArrayList();
        int groupIndex = 0;

        for (int index = 0; index < optionCount; index++)
        {
            // A new group starts at every multiple of five, which with the cap of ten means only
            // at 0 and 5.
            if (index % 5 == 0)
            {
                // groupIndex changes only here, so it is 0 for indices 0-4 and 1 for indices 5-9.
                if (index == 5)
                {
                    groupIndex += 1;
                }

                if (groupIndex == 0)
                {
                    groupList.add(firstGroup);
                    // Group ids are RADIO_GROUP_ID_BASE and the next integer; a rebuild sets the
                    // same ids again.
                    firstGroup.setId(PayConfig.RADIO_GROUP_ID_BASE);
                    firstGroup.setOrientation(LinearLayout.HORIZONTAL);
                }

                if (groupIndex == 1)
                {
                    groupList.add(secondGroup);
                    secondGroup.setId(PayConfig.RADIO_GROUP_ID_BASE + 1);
                    secondGroup.setOrientation(LinearLayout.HORIZONTAL);
                }
            }

            RadioButton radioButton = new RadioButton(this);
            radioButton.setText((CharSequence)optionList.get(index));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            // Button ids are RADIO_BUTTON_ID_BASE plus the option's position, so an id identifies
            // the option across both groups.
            radioButton.setId(PayConfig.RADIO_BUTTON_ID_BASE + index);
            // The first option starts checked, so an amount is selected before any tap.
            if (index == 0)
            {
                radioButton.setChecked(true);
            }

            if (groupIndex == 0)
            {
                firstGroup.addView(radioButton, this.radioButtonParams);
            }

            if (groupIndex == 1 && secondGroup != null)
            {
                secondGroup.addView(radioButton, this.radioButtonParams);
            }
        }

        // One listener instance is shared by both groups and gets the groups that were filled.
        RadioCheckListener radioCheckListener = new RadioCheckListener(this, groupList);
        firstGroup.setOnCheckedChangeListener(radioCheckListener);
        secondGroup.setOnCheckedChangeListener(radioCheckListener);
        return groupIndex;
    }

    /**
     * Splits each card's OPTION_LIST_KEY string on commas into a list of amount strings, so
     * "10,30,50" becomes ["10","30","50"]. The result holds one list per card in cardInfoList
     * order. A card without that key gives null here, and split then throws NullPointerException.
     */
    private static ArrayList splitOptionLists(ArrayList cardInfoList)
    {
        ArrayList optionLists = new ArrayList();
        Iterator itr = cardInfoList.iterator();
        while(itr.hasNext())
        {
            ArrayList options = new ArrayList();
            String[] optionStringArray = ((String) ((HashMap) itr.next()).get(PayConfig.OPTION_LIST_KEY)).split(",");
            for (String option: optionStringArray)
            {
               options.add(option);
            }
            optionLists.add(options);
        }

        return optionLists;
    }

    /**
     * Sends result to the caller in a pay_result extra and closes the screen. The result code is 1
     * for every outcome, so only the extra tells cancel, success and fail apart.
     */
    void finishWithResult(String result)
    {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("pay_result", result);
        intent.putExtras(b);
        setResult(1, intent);
        // setResult comes before finish so that the result is delivered to the caller as the
        // activity ends.
        finish();
    }


    /**
     * Turns each card's CARD_CONFIG_KEY string, split on "#", into a map of maximum card number
     * length, letters allowed and digits allowed. For "19#0#1" the length is 19, letters 0 and
     * digits 1, and a flag such as 2 is stored as 1. Fields past the third are ignored, and a
     * non-numeric field throws NumberFormatException.
     */
    private static ArrayList parseCardConfigs(ArrayList cardInfoList)
    {
        ArrayList cardConfigs = new ArrayList();
        Iterator itr = cardInfoList.iterator();
        while(itr.hasNext())
        {
            HashMap cardConfig = new HashMap();

            String[] cardConfigStringArray = ((String)((HashMap) itr.next()).get(PayConfig.CARD_CONFIG_KEY)).split("#");
            // An entry with fewer than three fields is skipped, which makes this list shorter than
            // cardInfoList and moves later entries down one index.
            if (cardConfigStringArray.length < 3)
            {
                continue;
            }

            int maxCardNumberLength = Integer.valueOf(cardConfigStringArray[0]);
            int allowLetter = Integer.valueOf(cardConfigStringArray[1]) == 0 ? 0 : 1;
            int allowNumber = Integer.valueOf(cardConfigStringArray[2]) == 0 ? 0 : 1;

            // The first field is stored under CARD_NO_LENGTH_KEY and later used as the card number's
            // maximum length.
            cardConfig.put(PayConfig.CARD_NO_LENGTH_KEY, maxCardNumberLength);
            cardConfig.put(PayConfig.ALLOW_LETTER_KEY, allowLetter);
            cardConfig.put(PayConfig.ALLOW_DIGIT_KEY, allowNumber);

            cardConfigs.add(cardConfig);
        }

        return cardConfigs;
    }

    String getSelectedCardType()
    {
        // Uses the wheel's current item, not selectedCardIndex, to choose the card.
        return (String)((HashMap)this.cardInfoList.get(this.wheelView.getCurrentItem())).get(PayConfig.CARD_TYPE_KEY);
    }

    String getCardNumber()
    {
        // Removes every hyphen, so "1234-5678-9012" returns "123456789012".
        return this.cardNumberView.getText().toString().replaceAll("-", "");
    }

    String getSelectedAmount()
    {
        // Looks up the current wheel item's option list and takes the entry at
        // selectedAmountIndex; an index past that list's end throws IndexOutOfBoundsException.
        return (String)((ArrayList)this.optionLists.get(this.wheelView.getCurrentItem())).get(this.selectedAmountIndex);
    }

    String getPassword()
    {
        return this.passwordView.getText().toString();
    }

    /**
     * Passes a child activity's outcome on to this activity's caller; requestCode and resultCode
     * are ignored and only the pay_result extra matters.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (null == data)
        {
            // Data that is absent means the child returned nothing, and this is reported as the
            // cancel result.
            finishWithResult(PayConfig.CANCEL_RESULT);
        }
        else
        {
            Bundle b = data.getExtras();
            // A missing pay_result makes result null, and the comparison below then throws
            // NullPointerException.
            String result = b.getString("pay_result");
            // Case is ignored, so "SUCCESS" also matches; any value other than success or fail
            // leaves this activity open.
            if (result.equalsIgnoreCase("success"))
            {
                finishWithResult("success");
                return;
            }
            if (result.equalsIgnoreCase("fail"))
            {
                finishWithResult("fail");
                return;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The caller must supply PREPAY_DATA as a HashMap; without it payData is null and the
        // lines below throw.
        this.payData = ((HashMap)getIntent().getSerializableExtra("PREPAY_DATA"));

        // Builds a form-style query such as
        // funcode=F&appId=A&nowPayOrderNo=N&orderSysReserveSign=S&payChannelType=T. Values are
        // appended as they are, without URL encoding, and a missing key appends the text "null".
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("funcode=").append(PayConfig.PAY_FUNCODE).append("&");
        queryBuilder.append("appId=").append(payData.get("appId")).append("&");
        queryBuilder.append("nowPayOrderNo=").append(payData.get("nowPayOrderNo")).append("&");
        queryBuilder.append("orderSysReserveSign=").append(payData.get("orderSysReserveSign")).append("&");
        queryBuilder.append("payChannelType=").append(payData.get("payChannelType"));
        this.queryString = queryBuilder.toString();
        // cardInfoList must be parsed before the three derived lists below, because each of them
        // walks it in the same order.
        this.cardInfoList = CardInfoParser.parse(this.payData.get("dotCardInfo"));
        ArrayList cardTypes = CardTypeAdapter.buildTypes(this.payData);
        ArrayList cardConfigs = parseCardConfigs(this.cardInfoList);
        SparseArray cardNames = CardFaceMapper.mapNames(this.cardInfoList);
        this.optionLists = splitOptionLists(this.cardInfoList);
        // Screen size is fetched before any layout is built, since several heights below are
        // fractions of screenSize[1].
        this.screenSize = PluginTools.getScreenSize(this);

        // FEATURE_NO_TITLE must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout mainContainer = new RelativeLayout(this);
        mainContainer.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        mainContainer.setBackgroundColor(Color.WHITE);
        LinearLayout upperContainer = new LinearLayout(this);
        // The id lets the lower container's BELOW rule refer to this container.
        upperContainer.setId(52);
        // The upper area takes 80% of the screen height and the lower area 20%; on a screen 1920
        // pixels high that is 1536 and 384 pixels.
        RelativeLayout.LayoutParams upperLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, (int)(this.screenSize[1] * 0.8D));
        upperContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout lowerContainer = new LinearLayout(this);
        lowerContainer.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity keeps the pay button at the lower edge of its area.
        lowerContainer.setGravity(Gravity.BOTTOM);
        lowerContainer.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams lowerLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, (int)(this.screenSize[1] * 0.2D));
        // BELOW places the pay button area under the form.
        lowerLayoutParams.addRule(RelativeLayout.BELOW, upperContainer.getId());
        mainContainer.addView(upperContainer, upperLayoutParams);
        mainContainer.addView(lowerContainer, lowerLayoutParams);
        setContentView(mainContainer);
        // A one-element array shared by the wheel's changing and scrolling listeners, so both see
        // and change the same flag.
        Boolean[] scrolling = {false};
        LinearLayout upperPopupContainer = new LinearLayout(this);
        upperPopupContainer.setOrientation(LinearLayout.VERTICAL);
        upperPopupContainer.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        upperPopupContainer.setBackgroundColor(Color.parseColor("#af000000"));
        upperPopupContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout popupHeadbarContainer = new LinearLayout(this);
        // Weights of 8 and 2 out of a sum of 10 split the popup header's width 80/20 between the
        // title and the confirm button.
        popupHeadbarContainer.setWeightSum(10.0F);
        popupHeadbarContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams popupHeadbarLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        TextView popupTitleText = new TextView(this);
        popupTitleText.setText("请选择支付点卡");
        popupTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        popupTitleText.setTextColor(Color.WHITE);
        popupTitleText.setGravity(Gravity.CENTER);
        popupTitleText.setBackgroundColor(Color.rgb(44, 62, 80));
        LinearLayout.LayoutParams popupTitleTextLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT, 8.0F);
        popupTitleTextLayoutParams.setMargins(PluginTools.dpToPx(this, 10.0F), PluginTools.dpToPx(this, 10.0F), PluginTools.dpToPx(this, 10.0F), PluginTools.dpToPx(this, 10.0F));
        Button popupDismissButton = new Button(this);
        popupDismissButton.setText("确定");
        popupDismissButton.setTextColor(Color.WHITE);
        popupDismissButton.setGravity(Gravity.CENTER);
        popupDismissButton.setBackgroundColor(Color.parseColor("#cc3300"));
        LinearLayout.LayoutParams popupDismissButtonLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT, 2.0F);
        popupDismissButtonLayoutParams.setMargins(0, PluginTools.dpToPx(this, 10.0F), PluginTools.dpToPx(this, 10.0F), PluginTools.dpToPx(this, 10.0F));
        // Confirm only dismisses the popup; the form refresh is left to PopupDismissListener, set
        // on the popup below.
        popupDismissButton.setOnClickListener(new DismissClickListener(this));
        popupHeadbarContainer.addView(popupTitleText, popupTitleTextLayoutParams);
        popupHeadbarContainer.addView(popupDismissButton, popupDismissButtonLayoutParams);
        this.wheelView = new WheelView(this);
        this.wheelView.setId(13);
        LinearLayout.LayoutParams wheelLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // The wheel shows the same cardNames that PopupDismissListener later uses for the label,
        // so positions match.
        this.wheelView.setAdapter(new CardFaceMapper(cardNames));
        this.wheelView.setupWheel();
        this.wheelView.addChangingListener(new WheelChangedAdapter(this, scrolling));
        this.wheelView.addScrollingListener(new WheelScrollAdapter(this, scrolling));
        this.wheelView.finishSetup();
        this.wheelView.setInterpolator(new AnticipateInterpolator());
        upperPopupContainer.addView(popupHeadbarContainer, popupHeadbarLayoutParams);
        upperPopupContainer.addView(this.wheelView, wheelLayoutParams);
        this.popupWindow = new PopupWindow(upperPopupContainer);
        // The popup spans the full screen width and 40% of its height, for example 768 pixels on a
        // screen 1920 pixels high.
        this.popupWindow.setWidth(this.screenSize[0]);
        this.popupWindow.setHeight((int)(this.screenSize[1] * 0.4D));
        this.popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Each dismissal of the showing popup, from the confirm button or the arrow toggle, runs
        // PopupDismissListener and so rebuilds the card form.
        this.popupWindow.setOnDismissListener(new PopupDismissListener(this, cardNames, cardConfigs));
        RelativeLayout headbarContainer = new RelativeLayout(this);
        LinearLayout.LayoutParams headbarLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, PluginTools.dpToPx(this, 56.0F));
        headbarContainer.setBackgroundColor(Color.rgb(44, 62, 80));
        ImageView backButton = new ImageView(this);
        RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(PluginTools.dpToPx(this, 60.0F), MATCH_PARENT);
        backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setPadding(PluginTools.dpToPx(this, 15.0F), 0, 0, 0);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setImageBitmap(PluginTools.loadAssetBitmap(this, "back.png", 20, 17));
        // The back arrow finishes with "cancel", just like the back key.
        backButton.setOnClickListener(new CancelClickListener(this));
        TextView titleTextView = new TextView(this);
        RelativeLayout.LayoutParams titleTextLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        titleTextLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleTextView.setText(PayConfig.PAY_TITLE);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27.0F);
        titleTextView.setBackgroundColor(Color.rgb(44, 62, 80));
        headbarContainer.addView(backButton, backButtonLayoutParams);
        headbarContainer.addView(titleTextView, titleTextLayoutParams);
        upperContainer.addView(headbarContainer, headbarLayoutParams);
        ListView cardTypeListView = new ListView(this);
        // This list shows card types built from payData, separate from the cards in the wheel
        // picker.
        cardTypeListView.setAdapter(new CardTypeAdapter(this, cardTypes));
        LinearLayout.LayoutParams cardTypeListLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        upperContainer.addView(cardTypeListView, cardTypeListLayoutParams);
        this.payTypeLayout = new RelativeLayout(this);
        this.payTypeLayout.setVisibility(View.VISIBLE);
        PluginTools.styleLayout(this.payTypeLayout);
        LinearLayout.LayoutParams payTypeLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, PluginTools.dpToPx(this, 35.0F));
        payTypeLayoutParams.setMargins(0, PluginTools.dpToPx(this, 5.0F), 0, 0);
        TextView cardTypeLabel = new TextView(this);
        cardTypeLabel.setText("点卡类型:");
        cardTypeLabel.setBackgroundColor(Color.rgb(248, 248, 248));
        cardTypeLabel.setTextColor(Color.BLACK);
        cardTypeLabel.setGravity(Gravity.CENTER);
        cardTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        RelativeLayout.LayoutParams cardTypeLabelLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        cardTypeLabelLayoutParams.setMargins(PluginTools.dpToPx(this, 24.0F), 0, 0, 0);
        cardTypeLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cardTypeLabelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ImageButton cardTypeButton = new ImageButton(this);
        // The id is needed so the card type text can be placed left of this button (LEFT_OF).
        cardTypeButton.setId(17);
        cardTypeButton.setBackgroundColor(Color.rgb(248, 248, 248));
        cardTypeButton.setImageBitmap(PluginTools.loadAssetBitmap(this, "arrows-bottom.png", 15, 10));
        RelativeLayout.LayoutParams cardTypeButtonLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        cardTypeButtonLayoutParams.setMargins(0, 0, PluginTools.dpToPx(this, 24.0F), 0);
        cardTypeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cardTypeButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The arrow button opens or closes the card picker.
        cardTypeButton.setOnClickListener(new PopupToggleListener(this));
        this.cardTypeText = new TextView(this);
        // The label starts with the name of the wheel's current item, so the wheel must already
        // exist here.
        this.cardTypeText.setText((CharSequence)((HashMap)this.cardInfoList.get(this.wheelView.getCurrentItem())).get(PayConfig.CARD_NAME_KEY));
        this.cardTypeText.setBackgroundColor(Color.rgb(248, 248, 248));
        this.cardTypeText.setTextColor(Color.BLACK);
        this.cardTypeText.setGravity(Gravity.CENTER);
        this.cardTypeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        RelativeLayout.LayoutParams selectedCardTypeLayoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // LEFT_OF places the label just left of the arrow button, which needs the id set above.
        selectedCardTypeLayoutParams.addRule(RelativeLayout.LEFT_OF, cardTypeButton.getId());
        selectedCardTypeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.payTypeLayout.addView(cardTypeLabel, cardTypeLabelLayoutParams);
        this.payTypeLayout.addView(cardTypeButton, cardTypeButtonLayoutParams);
        this.payTypeLayout.addView(this.cardTypeText, selectedCardTypeLayoutParams);
        upperContainer.addView(this.payTypeLayout, payTypeLayoutParams);
        TextView inputHintText = new TextView(this);
        inputHintText.setText("请输入卡号和密码:");
        inputHintText.setTextColor(Color.BLACK);
        inputHintText.setGravity(Gravity.BOTTOM);
        inputHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        LinearLayout.LayoutParams inputHintLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        inputHintLayoutParams.setMargins(PluginTools.dpToPx(this, 24.0F), PluginTools.dpToPx(this, 5.0F), PluginTools.dpToPx(this, 24.0F), 0);
        upperContainer.addView(inputHintText, inputHintLayoutParams);
        TextView cardNumberTipText = new TextView(this);
        cardNumberTipText.setTextColor(Color.RED);
        cardNumberTipText.setBackgroundColor(Color.WHITE);
        cardNumberTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
        cardNumberTipText.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams cardNumberTipLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        cardNumberTipLayoutParams.setMargins(PluginTools.dpToPx(this, 40.0F), 0, PluginTools.dpToPx(this, 24.0F), 0);
        LinearLayout cardNumberRow = new LinearLayout(this);
        cardNumberRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams cardNumberRowLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        TextView cardNumberLabel = new TextView(this);
        cardNumberLabel.setId(14);
        cardNumberLabel.setTextColor(Color.BLACK);
        cardNumberLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        cardNumberLabel.setGravity(Gravity.BOTTOM);
        cardNumberLabel.setText("卡号:");
        LinearLayout.LayoutParams cardNumberLabelLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        cardNumberLabelLayoutParams.setMargins(PluginTools.dpToPx(this, 24.0F), 0, PluginTools.dpToPx(this, 10.0F), 0);
        String payChannelType = this.payData.get("payChannelType");
        // The card number field gets the popup, the card configs, the wheel and the tip text built
        // above, so these are created first.
        this.cardNumberView = new CardNumberEditText(this, this.popupWindow, cardConfigs, this.wheelView, cardNumberTipText, payChannelType);
        this.cardNumberView.setId(15);
        LinearLayout.LayoutParams cardNumberLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        cardNumberLayoutParams.setMargins(0, 0, PluginTools.dpToPx(this, 24.0F), 0);
        cardNumberRow.addView(cardNumberLabel, cardNumberLabelLayoutParams);
        cardNumberRow.addView(this.cardNumberView, cardNumberLayoutParams);
        LinearLayout passwordRow = new LinearLayout(this);
        passwordRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams passwordRowLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        TextView passwordLabel = new TextView(this);
        passwordLabel.setTextColor(Color.BLACK);
        passwordLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        passwordLabel.setGravity(Gravity.BOTTOM);
        passwordLabel.setText("密码:");
        LinearLayout.LayoutParams passwordLabelLayoutParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        passwordLabelLayoutParams.setMargins(PluginTools.dpToPx(this, 24.0F), 0, PluginTools.dpToPx(this, 10.0F), 0);
        // The password field gets the same popup and channel type as the card number field.
        this.passwordView = new PasswordView(this, this.popupWindow, payChannelType);
        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        passwordLayoutParams.setMargins(0, 0, PluginTools.dpToPx(this, 24.0F), 0);
        passwordRow.addView(passwordLabel, passwordLabelLayoutParams);
        passwordRow.addView(this.passwordView, passwordLayoutParams);
        upperContainer.addView(cardNumberRow, cardNumberRowLayoutParams);
        // The tip text is added between the two rows, so it sits right under the card number
        // input.
        upperContainer.addView(cardNumberTipText, cardNumberTipLayoutParams);
        upperContainer.addView(passwordRow, passwordRowLayoutParams);
        TextView amountHintText = new TextView(this);
        amountHintText.setTextColor(Color.BLACK);
        amountHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        amountHintText.setGravity(Gravity.BOTTOM);
        amountHintText.setText("请选择所持点卡面额:");
        // The amount hint is 5% of the screen height tall.
        LinearLayout.LayoutParams amountHintLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, (int)(this.screenSize[1] * 0.05D));
        amountHintLayoutParams.setMargins(PluginTools.dpToPx(this, 24.0F), PluginTools.dpToPx(this, 5.0F), PluginTools.dpToPx(this, 24.0F), 0);
        upperContainer.addView(amountHintText, amountHintLayoutParams);
        this.amountContainer = new LinearLayout(this);
        this.amountContainer.setOrientation(LinearLayout.VERTICAL);
        // The amount area is 20% of the screen height tall, with a 2dp gap above it.
        this.amountContainerParams = new LinearLayout.LayoutParams(MATCH_PARENT, (int)(this.screenSize[1] * 0.2D));
        this.amountContainerParams.setMargins(0, PluginTools.dpToPx(this, 2.0F), 0, 0);
        this.firstRadioGroup = new RadioGroup(this);
        this.secondRadioGroup = new RadioGroup(this);
        this.radioGroupParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        this.radioGroupParams.setMargins(PluginTools.dpToPx(this, 24.0F), 0, PluginTools.dpToPx(this, 24.0F), 0);
        // radioButtonParams must be set before buildRadioGroups, which passes it to every button
        // it adds.
        this.radioButtonParams = new RadioGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // The first amounts come from optionLists at selectedCardIndex[0], while the label above
        // uses the wheel's current item.
        buildRadioGroups(this.firstRadioGroup, this.secondRadioGroup, (ArrayList)this.optionLists.get(this.selectedCardIndex[0]));
        // Both groups are always added, even when the second one holds no buttons.
        this.amountContainer.addView(this.firstRadioGroup, this.radioGroupParams);
        this.amountContainer.addView(this.secondRadioGroup, this.radioGroupParams);
        upperContainer.addView(this.amountContainer, this.amountContainerParams);
        Button payActionButton = new Button(this);
        payActionButton.setText("确认支付");
        payActionButton.setTextColor(Color.WHITE);
        payActionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27.0F);
        payActionButton.setBackgroundColor(Color.rgb(248, 150, 45));
        LinearLayout.LayoutParams payActionButtonLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        payActionButtonLayoutParams.setMargins(PluginTools.dpToPx(this, 30.0F), PluginTools.dpToPx(this, 10.0F), PluginTools.dpToPx(this, 30.0F), PluginTools.dpToPx(this, 10.0F));
        lowerContainer.addView(payActionButton, payActionButtonLayoutParams);
        // A tap on the pay button goes to PayClickListener, which is given this activity.
        payActionButton.setOnClickListener(new PayClickListener(this));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key reports "cancel" to the caller. A showing card picker
        // is closed first, so its window does not outlive the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.popupWindow.dismiss();
            finishWithResult("cancel");
        }
        // Returning true for every key marks each one handled, so keys other than back are taken
        // without any effect.
        return true;
    }
}
