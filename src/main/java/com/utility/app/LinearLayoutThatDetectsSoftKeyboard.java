package com.utility.app;

import android.content.Context;
import android.widget.LinearLayout;

import com.utility.jni.Keyboard;

/**
 * A LinearLayout that reports the soft keyboard: it is open while the measured height is below
 * the tallest seen, and closed once the height grows back.
 */
public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout
{
	private int maxHeight;
	private boolean open;

	public LinearLayoutThatDetectsSoftKeyboard(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// maxHeight only grows. The first measure sets it, so the layout starts out closed.
		maxHeight = Math.max(maxHeight, height);
		// For example, heights 5000, 4000, 3000, 5000 report open at 4000 and closed at the last
		// 5000, and nothing else.
		boolean shown = height < maxHeight;
		// Reported once per change, not on every measure.
		if (shown != open)
		{
			open = shown;
			Keyboard.SetKeyboardInfo(open ? Keyboard.KEYBOARD_OPEN : Keyboard.KEYBOARD_CLOSE, 0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
