/*
 * Verifies a phone number with a four-character SMS code and binds it to the account. onCreate
 * builds parallel arrays of the four code boxes and their underline views. It then either
 * auto-fills a code passed in the intent, one character every 400 ms, or opens the keyboard. The
 * text watchers from setupCodeInputs and onKeyUp share currentIndex, previousText and skipDelete,
 * which they use to move focus forward on input and back on delete. When the boxes together hold
 * four characters, registerAccount sends them, and a successful reply stores the number, returns
 * RESULT_OK and finishes. The resend label calls checkSmsCode, which restarts the 60-second
 * countdown that keeps the label disabled.
 */
package com.lordenor.wxrd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.listener.SimpleTextWatcher;
import com.lordenor.wxrd.network.NetWorkConfig;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.rxhttp.HttpException;
import com.lordenor.wxrd.rxhttp.HttpResponse;
import com.lordenor.wxrd.rxhttp.RxHttp;
import com.lordenor.wxrd.ui.WebViewFragment;
import com.lordenor.wxrd.util.InputMethodUtils;
import com.lordenor.wxrd.util.JsonUtils;
import com.lordenor.wxrd.util.KeyBoardUtils;
import com.lordenor.wxrd.util.TextFontUtils;
import com.lordenor.wxrd.util.ToastUtils;
import com.galmetra.cloudtask.R;

public class BindPhone2Activity extends MyActivity {

	@BindView(R.id.iv_close)
	TextView           ivClose;
	@BindView(R.id.tv_contact_service)
	TextView           tvContactService;
	@BindView(R.id.titlebar_container)
	RelativeLayout     titlebarContainer;
	@BindView(R.id.tv_phone)
	TextView           tvPhone;
	@BindView(R.id.et_code0)
	EditText           etCode0;
	@BindView(R.id.et_line0)
	View               etLine0;
	@BindView(R.id.et_code1)
	EditText           etCode1;
	@BindView(R.id.et_line1)
	View               etLine1;
	@BindView(R.id.et_code2)
	EditText           etCode2;
	@BindView(R.id.et_line2)
	View               etLine2;
	@BindView(R.id.et_code3)
	EditText           etCode3;
	@BindView(R.id.et_line3)
	View               etLine3;
	@BindView(R.id.ll_codes)
	LinearLayout       llCodes;
	@BindView(R.id.ll_center)
	LinearLayout       llCenter;
	@BindView(R.id.tv_send_status)
	TextView           tvSendStatus;
	private CountDownTimer countDownTimer;

	/**
	 * Starts the screen for a result with request code 100, passing the number the code was sent
	 * to and, optionally, a code to fill in automatically.
	 */
	public static void start(Activity context, String mobile, String code) {
		Intent intent = new Intent(context, BindPhone2Activity.class);
		intent.putExtra(MOBILE_EXTRA, mobile);
		intent.putExtra(CODE_EXTRA, code);
		context.startActivityForResult(intent, 100);
	}

	private static final String MOBILE_EXTRA = "BindPhone2Activity.MOBILE";
	private static final String CODE_EXTRA   = "BindPhone2Activity.CODE";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_bind_phone2_activity);
		ButterKnife.bind(this);
		applyKitKatTranslucency();
		// The arrays are built after ButterKnife.bind because the fields are null until then;
		// index i of codeInputs and codeLines always refers to the same box.
		codeInputs = new EditText[]{
			etCode0, etCode1, etCode2, etCode3
		};

		codeLines = new View[]{
			etLine0, etLine1, etLine2, etLine3
		};

		ivClose.setOnClickListener(this::onCloseClick);
		tvContactService.setOnClickListener(this::onContactServiceClick);

		String mobile = getIntent().getStringExtra(MOBILE_EXTRA);
		code = getIntent().getStringExtra(CODE_EXTRA);

		// With a number present, the resend label starts in its 60-second countdown, disabled,
		// instead of being clickable right away.
		if (!TextUtils.isEmpty(mobile)) {
			startCountDown();
		}

		tvPhone.setTextColor(getResources().getColor(R.color.second_font_color));
		tvPhone.setText(App.getFormattedString(R.string.bind_phone_sure, mobile));
		TextFontUtils.highlightWords(tvPhone, getResources().getColor(R.color.green), mobile);

		tvSendStatus.setOnClickListener(v -> onSendClick(mobile ,v));


		// The code is auto-filled only when its length equals the box count, four; a non-empty
		// code of another length fills nothing and does not open the keyboard either.
		if (!TextUtils.isEmpty(code)) {
			char[] chars = code.toCharArray();
			if (chars.length == codeInputs.length) {
				// fill in the given code one box after another
				for (int i = 0; i < codeInputs.length; i++) {
					final int index = i;
					EditText editText = codeInputs[i];
					// The delays are 0, 400, 800 and 1200 ms. Even the 0 ms post runs after
					// onCreate returns, so setupCodeInputs below has already attached the watchers
					// that move focus and submit once the fourth box is set.
					editText.postDelayed(() -> setCodeChar(editText, chars, index), i * 400);
				}
			}
		} else {
			etCode0.postDelayed(this::showKeyboard, 150);
		}
		setupCodeInputs(mobile);
	}

	private void onCloseClick(View v) {
		finish();
	}

	private void onContactServiceClick(View v) {
		WebViewFragment.openFromJson(this, NetWorkConfig.aboutPageUrl);
	}

	private void onSendClick(String mobile,View v) {
		checkSmsCode(mobile);
	}

	private static void setCodeChar(EditText edit, char[] chars, int i) {
		edit.setText(String.valueOf(chars[i]));
	}

	/**
	 * Runs as a delayed post, so it checks etCode0 for null before opening the keyboard on the
	 * first box.
	 */
	private void showKeyboard() {
		if (etCode0 != null) KeyBoardUtils.openKeyboard(etCode0, this);
	}

	/**
	 * codeInputs and codeLines are parallel arrays of size four. currentIndex is the box whose
	 * underline is green. previousText holds the box text captured in beforeTextChanged until
	 * afterTextChanged resets it to empty.
	 */
	EditText[] codeInputs;
	View[]     codeLines;
	int   currentIndex = 0;
	String code;
	String previousText = "";
	/**
	 * Set when a delete key emptied the current box itself, so that the next onKeyUp does not also
	 * clear the box before it.
	 */
	boolean skipDelete = false;

	/**
	 * Each box gets a touch listener that selects it and a watcher; the watcher closes over mobile
	 * so that a full code is submitted together with the number shown on screen.
	 */
	private void setupCodeInputs(String mobile) {
		for (int i = 0; i < codeInputs.length; i++) {
			final int index = i;
			EditText editText = codeInputs[i];
			editText.setOnTouchListener((v, event) -> onCodeTouch(index, v, event));
			editText.addTextChangedListener(new SimpleTextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					super.beforeTextChanged(s, start, count, after);
					previousText = s.toString();

				}

				@Override
				public void afterTextChanged(Editable s) {
					super.afterTextChanged(s);
					previousText = "";
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// A change in the current box from non-empty to empty is a delete inside that
					// box, e.g. box 1 going from "2" to "", so onKeyUp must not step back again.
					if (currentIndex == index &&
						!TextUtils.isEmpty(previousText) &&
						s.toString().length() == 0) {
						skipDelete = true;
					}

					// Any change in a box, including the re-set of the next box's text below,
					// makes that box current.
					selectCodeInput(index);
					StringBuilder codes = new StringBuilder();
					// The joined text of all boxes is checked on every change; each change that
					// leaves it four characters long closes the keyboard and sends registration.
					for (EditText c : codeInputs) codes.append(c.getText().toString());
					if (codes.toString().length() == 4) {
						KeyBoardUtils.closeKeyboard(etCode0, BindPhone2Activity.this);
						InputMethodUtils.hideSoftInput(BindPhone2Activity.this);
						registerAccount(mobile, codes.toString());
					}

					// Emptying a box stops here; only a non-empty box moves focus forward, and the
					// last box, index 3, has nowhere to go.
					if (TextUtils.isEmpty(s)) return;
					if (currentIndex == 3) return;

					codeInputs[currentIndex + 1].requestFocus();

					// Setting the next box to its own text fires that box's watcher, which calls
					// selectCodeInput for it. For example, after "1" is typed in box 0, box 1 gets
					// focus and the green underline, and because box 1 is empty its watcher
					// returns early.
					String text = codeInputs[currentIndex + 1].getText().toString();
					codeInputs[currentIndex + 1].setText(text);
				}
			});
		}
	}

	/**
	 * Returns false so the EditText still handles the touch itself and places focus and cursor; on
	 * finger up the touched box becomes current.
	 */
	private boolean onCodeTouch(int index, View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			selectCodeInput(index);
		}
		return false;
	}

	/**
	 * Resets every underline to the line color and then colors only the current box green, so
	 * exactly one box is highlighted.
	 */
	private void selectCodeInput(int index) {
		currentIndex = index;
		for (View v : codeLines) {
			v.setBackgroundColor(getResources().getColor(com.woodys.core.R.color.line));
		}
		codeLines[currentIndex].setBackgroundColor(getResources().getColor(R.color.green));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A delete from an already empty box changes no text. With boxes "1","2","" and box 2
		// current, this focuses box 1 and clears it, and box 1's watcher then makes it current. At
		// box 0 nothing moves.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			// the delete already emptied the current box
			if (skipDelete) {
				skipDelete = false;
				return super.onKeyUp(keyCode, event);
			}
			if (currentIndex > 0) {
				codeInputs[currentIndex - 1].requestFocus();
				codeInputs[currentIndex - 1].setText("");
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The parameter code is the typed or auto-filled code and shadows the field holding the
	 * intent's code; the reply handler reads the field.
	 */
	private void registerAccount(String mobile, String code) {
		showLoading();
		RxHttp.call(this, "account_register",
			response -> onRegisterResponse(mobile, response),
			this::onRegisterError, mobile, code);
	}

	private void onRegisterResponse(String mobile, HttpResponse response) {
		// Only a successful reply whose itemValue parses to a UserInfo ends the screen. The toast
		// differs depending on whether a code came in through the intent or was typed.
		if (response.success) {
			UserInfo userInfo = JsonUtils.fromJson(response.itemValue, UserInfo.class);
			hideLoading();
			if (userInfo != null) {
				if (TextUtils.isEmpty(this.code)) {
					ToastUtils.showSimpleToast("成功绑定手机号");
				} else {
					ToastUtils.showSimpleToast("验证码已自动填写 绑定成功");
				}

				// Stores the bound number and a true flag under preference keys 11 and 62, then
				// reports RESULT_OK to the caller.
				PrefernceUtils.putString(11, mobile);
				PrefernceUtils.putBoolean(62, true);

				KeyBoardUtils.closeKeyboard(etCode0, this);
				InputMethodUtils.hideSoftInput(this);
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	private void onRegisterError(boolean noNetwork, HttpException e) {
		e.printStackTrace();
		hideLoading();
		if (!TextUtils.isEmpty(e.getMessage())) {
			ToastUtils.showSimpleToast(e.getMessage());
		}
	}

	int sendCount = 0;

	/**
	 * Asks the server to send a new code for registration by SMS; the last argument is "1" when
	 * this screen was opened with a code and "0" otherwise.
	 */
	private void checkSmsCode(String mobile) {
		showLoading();
		sendCount++;
		RxHttp.call(this, "sms_check_code_2", this::onCheckCodeResponse,
			this::onCheckCodeError, mobile, "register", "sms", !TextUtils.isEmpty(code) ? "1" : "0");
	}

	private void onCheckCodeResponse(HttpResponse response) {
		hideLoading();
		// On success the countdown restarts from 60 s and the input method is hidden after 150 ms.
		// On failure the server message is shown, with the icon flag true only for response code
		// 202204.
		if (response.success) {
			ToastUtils.showToastWithIcon("短信已经发送正在途中，请耐心等一会", true);
			startCountDown();
			etCode0.postDelayed(this::hideInputMethod, 150);
		} else {
			String message = response.message;
			if (!TextUtils.isEmpty(message)) {
				ToastUtils.showToastWithIcon(message, response.code == 202204);
			}
		}
	}

	private void hideInputMethod() {
		if (etCode0 != null) InputMethodUtils.hideInputMethod(etCode0);
	}

	private void onCheckCodeError(boolean noNetwork, HttpException e) {
		hideLoading();
		String message = e.message;
		if (!TextUtils.isEmpty(message)) ToastUtils.showToast(message);
	}

	/**
	 * Cancels any running timer first so that a resend does not leave two countdowns writing the
	 * label. Each tick shows the whole seconds left, e.g. 42500 ms gives "42s" highlighted green
	 * in the resend text, and keeps the label disabled. onFinish shows the resend text in green
	 * and enables the label.
	 */
	private void startCountDown() {
		if (countDownTimer != null) countDownTimer.cancel();
		countDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long l) {
				String second = l / 1000 + "s";
				tvSendStatus.setTextColor(getResources().getColor(R.color.second_font_color));
				tvSendStatus.setText(App.getFormattedString(R.string.resend_code2, second));
				tvSendStatus.setEnabled(false);
				TextFontUtils.highlightWords(tvSendStatus, getResources().getColor(R.color.green), second);
			}

			@Override
			public void onFinish() {
				tvSendStatus.setText("重新发送");
				tvSendStatus.setTextColor(getResources().getColor(R.color.green));
				tvSendStatus.setEnabled(true);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer so no tick or finish touches the label after the activity is
		// destroyed.
		if (countDownTimer != null) countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void finish() {
		KeyBoardUtils.closeKeyboard(etCode0, this);
		InputMethodUtils.hideSoftInput(this);
		super.finish();
	}
}
