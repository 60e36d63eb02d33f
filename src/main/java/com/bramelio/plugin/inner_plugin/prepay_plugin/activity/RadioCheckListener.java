/*
 * Keeps the amount choice unique across up to two RadioGroups: a check in one group records the
 * amount index on PrePayActivity and clears the other group.
 */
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
	
	
	private RadioGroup mFirstRadioGroup,mSecondRadioGroup;
    
    /**
     * radioGroups must hold at least one group; a second group is used only when the list has
     * exactly two.
     */
    public RadioCheckListener(PrePayActivity payActivity,ArrayList<RadioGroup> radioGroups) {
    	activity = payActivity;
		mFirstRadioGroup = radioGroups.get(0);
		if(radioGroups.size() == 2){
			mSecondRadioGroup = radioGroups.get(1);
		}
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// clearCheck on the other group fires this listener again; the processing flag, already
		// true, makes that nested call do nothing, so selectedAmountIndex keeps the value just
		// set.
		if(!activity.processing) {
			RadioButton rb = (RadioButton)activity.findViewById(checkedId);
			if(rb!=null) {
				rb.setClickable(true);
			}
			activity.processing = true;
			if (group == mFirstRadioGroup) {
				// Button ids are read as RADIO_BUTTON_ID_BASE plus the amount index in both
				// groups, so id base+3 gives index 3.
				activity.selectedAmountIndex = checkedId - PayConfig.RADIO_BUTTON_ID_BASE;
				if (mSecondRadioGroup != null) {
					mSecondRadioGroup.clearCheck();
				}
			}else if(group == mSecondRadioGroup){
				activity.selectedAmountIndex = checkedId - PayConfig.RADIO_BUTTON_ID_BASE;
				if (mFirstRadioGroup != null) {
					mFirstRadioGroup.clearCheck();
				}
			}

			activity.processing = false;
		}
	}
}
