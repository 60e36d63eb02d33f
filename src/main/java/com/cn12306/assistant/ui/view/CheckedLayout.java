/*
 * A RelativeLayout that makes itself Checkable by passing every check call to a descendant
 * CheckedTextView tagged "checked_text_view", which it looks up on each call. With no such child
 * it reports unchecked and ignores changes.
 */
package com.cn12306.assistant.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

public class CheckedLayout extends RelativeLayout implements Checkable
{
	public CheckedLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CheckedLayout(Context context)
	{
		this(context, null);
	}

	@Override
	public boolean isChecked()
	{
		// The cast throws ClassCastException if the tagged view is not a CheckedTextView.
		CheckedTextView childView = (CheckedTextView) findViewWithTag("checked_text_view");
		if(childView == null)
			return false;
		return childView.isChecked();
	}

	@Override
	public void setChecked(boolean checked)
	{
		CheckedTextView childView = (CheckedTextView) findViewWithTag("checked_text_view");
		if(childView != null)
			childView.setChecked(checked);
	}

	@Override
	public void toggle()
	{
		CheckedTextView childView = (CheckedTextView) findViewWithTag("checked_text_view");
		if(childView != null)
			childView.toggle();
	}

}
