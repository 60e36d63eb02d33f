/*
 * A LinearLayout that makes itself Checkable by passing check calls to a descendant
 * CheckedTextView tagged "checked_text_view", found afresh on each call. Unlike CheckedLayout,
 * setChecked and toggle leave a disabled child unchanged, while isChecked still reads it. With no
 * such child it reports unchecked.
 */
package com.cn12306.assistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

public class CheckedLinearLayout extends LinearLayout implements Checkable
{
	public CheckedLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CheckedLinearLayout(Context context)
	{
		this(context, null);
	}

	@Override
	public boolean isChecked()
	{
		CheckedTextView childView = (CheckedTextView) findViewWithTag("checked_text_view");
		if(childView == null)
			return false;
		return childView.isChecked();
	}

	@Override
	public void setChecked(boolean checked)
	{
		CheckedTextView childView = (CheckedTextView) findViewWithTag("checked_text_view");
		// A disabled child keeps its state, so a list cannot check a row whose text view is
		// disabled.
		if((childView != null) && (childView.isEnabled()))
			childView.setChecked(checked);
	}

	@Override
	public void toggle()
	{
		CheckedTextView childView = (CheckedTextView) findViewWithTag("checked_text_view");
		if((childView != null) && (childView.isEnabled()))
			childView.toggle();
	}

}
