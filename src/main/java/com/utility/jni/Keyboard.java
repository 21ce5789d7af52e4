/*
 * Handles text entry for the native side through a hidden EditText at the bottom of a full-screen
 * layout added over the activity's content. Init builds that view and its listeners and must run
 * before Open or Close. Open and Close store the requested mode in static fields and post a
 * Runnable to App.mHandler that shows or hides the soft keyboard. Typed text is sent through
 * SetTextInput after every change, and Next actions and Enter key presses are reported through
 * SetKeyboardInfo codes.
 */
package com.utility.jni;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.utility.app.LinearLayoutThatDetectsSoftKeyboard;

public class Keyboard {

	/**
	 * Operation codes for SetKeyboardInfo; this class itself sends only KEYBOARD_NEXT and
	 * KEYBOARD_ENTER.
	 */
	public static final int KEYBOARD_CHAR = 11;
	public static final int KEYBOARD_KEYDOWN = 12;
	public static final int KEYBOARD_KEYUP = 13;
	public static final int KEYBOARD_OPEN = 14;
	public static final int KEYBOARD_CLOSE = 15;
	public static final int KEYBOARD_NEXT = 16;
	public static final int KEYBOARD_ENTER = 17;
	public static final int KEYBOARD_CANCEL = 18;

	public native static void SetKeyboardInfo(int op, int value);

	public native static void SetTextInput(String text);

	private static LinearLayoutThatDetectsSoftKeyboard mKeyboard;
	private static EditText editBox;
	private static boolean kbstate;
	private static String inputText;
	private static boolean inputEmail;
	private static boolean inputPassword;
	private static int inputLength;

	public static void Init() {
		kbstate = false;
		editBox = new EditText(com.utility.app.App.activity);
		editBox.setVisibility(View.GONE);
		mKeyboard = new LinearLayoutThatDetectsSoftKeyboard(
				com.utility.app.App.activity);
		mKeyboard.setGravity(android.view.Gravity.BOTTOM);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mKeyboard.addView(editBox, layout);
		LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		com.utility.app.App.activity.addContentView(mKeyboard, layout2);

		editBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence slist, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence slist, int start,
					int before, int count) {
			}

			// Trims anything past inputLength before forwarding, e.g. with a limit of 8, pasting
			// 12 characters keeps the first 8; the delete re-enters this listener, which then
			// finds the length within bounds.
			@Override
			public void afterTextChanged(Editable text) {
				if (text.length() > inputLength)
					text.delete(inputLength, text.length());
				inputText = text.toString();
				SetTextInput(inputText);
			}
		});

		editBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Next action is consumed; other actions fall through to the default
				// handling.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
				    SetKeyboardInfo(KEYBOARD_NEXT, 0);
					handled = true;
				}
				return handled;
			}
		});

		editBox.setOnKeyListener(new EditText.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Acts on key-down only, so one press sends one KEYBOARD_ENTER, and the current
				// text is captured before the code is sent.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
					    inputText = editBox.getText().toString();
						SetKeyboardInfo(KEYBOARD_ENTER, 0);
						handled = true;
					}
				}
				return handled;
			}
		});

	}

	public static void Open(boolean email, boolean password, String text, int maxLength) {
	    KeyboardState(true, email, password, text, maxLength);
	}
	
	public static void Close() {
	    KeyboardState(false, false, false, "", 0);
	}

	/**
	 * Opening always proceeds, so a repeated Open refreshes the text and input type, while closing
	 * proceeds only when the keyboard is open. The Runnable reads the static fields when it runs,
	 * not when it is posted, so if several calls are queued, the last call's values apply to all
	 * of them.
	 */
	private static void KeyboardState(boolean opening, boolean email, boolean password, String text, int maxLength) {
	    
        if (kbstate != opening || opening) {
            kbstate = opening;
            inputText = text;
            inputLength = maxLength;
            inputPassword = password;
            inputEmail = email;
            
            com.utility.app.App.mHandler.post(new Runnable() {
                public void run() {
                    InputMethodManager mgr = (InputMethodManager) com.utility.app.App.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (kbstate) {
                        editBox.setText(inputText);
                        editBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                        // Password wins over email when both are set; suggestions are always
                        // turned off.
                        int typ = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                        if (inputPassword)
                            typ |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        else if (inputEmail)
                            typ |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                        editBox.setInputType(typ);
                        editBox.setVisibility(View.VISIBLE);
                        editBox.requestFocus();
                        mgr.showSoftInput(editBox, 0);
                    }
                    else {
                        // The soft keyboard is hidden through the edit box's window token before
                        // the box is taken out of the layout.
                        mgr.hideSoftInputFromWindow(editBox.getWindowToken(), 0);
                        editBox.setVisibility(View.GONE);
                    }
                }
            });
        }
	}
}
