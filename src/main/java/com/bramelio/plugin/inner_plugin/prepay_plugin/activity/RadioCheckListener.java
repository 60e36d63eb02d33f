package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bramelio.plugin.config.PayConfig;

import java.util.ArrayList;

/**
 * 单选按钮的选中监听事件 <br>
 * 两组RadioGroup之间互斥选中
 *
 */

final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

	final PrePayActivity activity;
	
	
	private RadioGroup mCreditRadioGroup,mDebitRadioGroup;
    
    public RadioCheckListener(PrePayActivity payActivity,ArrayList<RadioGroup> radioGroups) {
    	activity = payActivity;
		mCreditRadioGroup = radioGroups.get(0);
		if(radioGroups.size() == 2){
			mDebitRadioGroup = radioGroups.get(1);
		}
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if(!activity.processing) {
			RadioButton rb = (RadioButton)activity.findViewById(checkedId);
			if(rb!=null) {
				rb.setClickable(true);
			}
			activity.processing = true;
			if (group == mCreditRadioGroup) {
				activity.selectedAmountIndex = checkedId - PayConfig.RADIO_ID_BASE;
				if (mDebitRadioGroup != null) {
					mDebitRadioGroup.clearCheck();
				}
			}else if(group == mDebitRadioGroup){
				activity.selectedAmountIndex = checkedId - PayConfig.RADIO_ID_BASE;
				if (mCreditRadioGroup != null) {
					mCreditRadioGroup.clearCheck();
				}
			}

			activity.processing = false;
		}
	}
}
