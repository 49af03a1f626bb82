/*
 * Builds a popup soft keyboard and routes its touches. createKeyBoardView has BaseKeyboard size
 * and lay out the background, the top bar with its cancel button and the keys, then makes this
 * view the click listener for every child. onClick dispatches by view id: cancel dismisses, done
 * notifies the delegate, and delete and character keys go to the owning SipKeyBoard's delegate
 * and, when encryption is on, to the native cryptor, keeping inputLength in step. Shift cycles
 * three states that relabel the letter keys and switch which key groups are visible. Key images
 * come from classpath PNGs and are cached by name, and digit labels can be shuffled with
 * SecureRandom.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 软键盘
 */
public final class SipKeyboardView extends PopupWindow implements
		View.OnClickListener {
	
	/**
	 * Shift state: 0 shows base letter labels, 1 shows letters shifted down by 32 (e.g. 'a' to
	 * 'A'), and 2 shows the symbol keys with number and letter keys hidden. toggleShift cycles 0,
	 * 1, 2, 0.
	 */
	private int shiftState = 0;
	private boolean initialized = false;
	/**
	 * Drawables keyed by image name, filled lazily by getDrawable so each image is decoded once
	 * and the same instance is shared by every view that uses it.
	 */
	private HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
	/**
	 * Key groups read by toggleShift, updateKeyVisibility and refreshKeyLabels; refreshKeyLabels
	 * indexes a ten-entry digit array, so numberKeys must hold at most ten keys.
	 */
	List<KeyLabelView> numberKeys = new ArrayList<KeyLabelView>();
	List<KeyLabelView> letterKeys = new ArrayList<KeyLabelView>();
	List<KeyLabelView> symbolKeys = new ArrayList<KeyLabelView>();
	// cancel/delete/shift button objects
	Button cancelButton;
	ImageButton shiftButton;
	ImageButton deleteButton;
	// 按钮乱序
	public boolean randomKeys = false;

	Activity activity;
	/**
	 * Owning keyboard whose delegate, cryptor handle, encrypted, soundLoaded and keyOrderFixed
	 * flags, and inputLength are used by the touch and click handlers.
	 */
	private SipKeyBoard keyBoard = null;

	/**
	 * 创建及初始化键盘 包括布局加载
	 * 
	 * @param activity Context
	 * @param keyboard SipKeyboard
	 * @param type  SIPKeyboardType
	 */
	public static SipKeyboardView createKeyBoardView(
			Activity activity, SipKeyBoard keyboard,
			SipKeyBoard.SIPKeyboardType type) throws CodeException {
		MLog.traceInfo(" SipKeyboardView.createKeyBoardView() called!" );
		BaseKeyboard base = BaseKeyboard.create(activity, type);
		// The throwaway View only satisfies the PopupWindow constructor; setContentView below
		// replaces it with the real layout.
		SipKeyboardView keyboard1 = new SipKeyboardView(new View(activity),
				base.keyboardWidth, base.bodyHeight);
		keyboard1.keyBoard = keyboard;
		keyboard1.activity = activity;
		// Must be set before the first base.drawables.getDrawable call below, because those calls
		// go through this instance's image cache.
		base.drawables = keyboard1;
		base.keyboardLayout = new RelativeLayout(base.activity);
		// 键盘背景
		View keyboardBackground = new View(base.activity);
		// The background fills the body minus the top bar and is pinned to the bottom, so the top
		// bar strip stays free for the bar added next.
		RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(
				base.keyboardWidth, base.bodyHeight - base.topBarHeight);
		backgroundParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		backgroundParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		keyboardBackground.setBackgroundDrawable(base.drawables
				.getDrawable("backgroud_keyboard"));
		base.keyboardLayout.addView(keyboardBackground, backgroundParams);
		base.addSpecialKeys();
		base.applyKeyBackgrounds();
		// 顶部操作区域
		RelativeLayout.LayoutParams topBarLayoutParams = new RelativeLayout.LayoutParams(
				base.keyboardWidth, base.topBarHeight);
		topBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout topBarLayout = new RelativeLayout(base.activity);
		topBarLayout.setBackgroundDrawable(base.drawables
				.getDrawable("backgroud_topBar"));
		base.keyboardLayout.addView(topBarLayout, topBarLayoutParams);
		// Cancel按钮
		RelativeLayout.LayoutParams cancelLayoutParams = new RelativeLayout.LayoutParams(
				base.cancelWidth, base.topBarHeight);
		cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The right margin of one cancel width places the button one button-width in from the
		// right edge of the top bar.
		cancelLayoutParams.setMargins(0, 0, base.cancelWidth, 0);
		Button cancel = new Button(base.activity);
		// Id 102 is the value onClick matches to dismiss the keyboard.
		cancel.setId(102);
		cancel.setBackgroundDrawable(base.drawables
				.getDrawable("image_key_cancel"));
		cancel.setOnClickListener(base.drawables);
		// 设置取消按钮的按下效果
		base.drawables.setTouchFeedback(
				cancel,
				"image_key_cancel",
				"image_key_cancel_pressed");
		topBarLayout.addView(cancel, cancelLayoutParams);

		base.layoutKeys();
		keyboard1.setContentView(base.keyboardLayout);
		// Runs after setContentView so the recursive walk covers every key in the finished layout,
		// setting this view as each child's click listener.
		keyboard1.bindClickListeners(keyboard1.getContentView());
		keyboard1.initialized = base.landscape;
		return base.drawables;
	}

	/**
	 * 构造函数
	 */
	public SipKeyboardView() {
		super();
	}

	private SipKeyboardView(int width, int height) {
		super(width, height);
	}

	private SipKeyboardView(Context ctx, AttributeSet attributes) {
		super(ctx, attributes);
	}

	private SipKeyboardView(Context contentView) {
		super(contentView);
	}

	private SipKeyboardView(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	private SipKeyboardView(Context ctx, AttributeSet attributes, int defStyle) {
		super(ctx, attributes, defStyle);
	}

	private SipKeyboardView(View contentView) {
		super(contentView);
	}

	private SipKeyboardView(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

	
	public final List<KeyLabelView> getNumberKeys() {
		return numberKeys;
	}

	public final List<KeyLabelView> getLetterKeys() {
		return letterKeys;
	}

	public final List<KeyLabelView> getSymbolKeys() {
		return symbolKeys;
	}
	public final Button getCancelButton() {
		return cancelButton;
	}

	public final ImageButton getDeleteButton() {
		return deleteButton;
	}

	public final ImageButton getShiftButton() {
		return shiftButton;
	}

	private boolean isInitialized() {
		return this.initialized;
	}

	private void setInitialized(final boolean initialized) {
		this.initialized = initialized;
	}

	public final void setCancelButton(final Button cancelButton) {
		this.cancelButton = cancelButton;
	}

	public final void setDeleteButton(final ImageButton deleteButton) {
		this.deleteButton = deleteButton;
	}

	public final void setShiftButton(final ImageButton shiftButton) {
		this.shiftButton = shiftButton;
	}
	
	

	// 查找一个Drawable
	final Drawable getDrawable(final String name) {
		// Misses load the image through createDrawable and store it, so later calls for the same
		// name skip decoding.
		if (imageCache.get(name) == null) {
			imageCache.put(name, createDrawable(name));
		}
		return imageCache.get(name);
	}

	// 创建一个Drawable
	private Drawable createDrawable(final String name) {
		return new BitmapDrawable(loadImage(name));
	}

	// 加载图片
	static Bitmap loadImage(final String name) {
		// The path is taken from the classpath root, so "image_shift_fa" resolves to
		// "/picture/image_shift_fa.png".
		InputStream is =BaseKeyboard.class.getResourceAsStream("/picture/"+name+".png");
		Bitmap keyMap = BitmapFactory.decodeStream(is);
		// An IOException on close is only logged; the already decoded bitmap is still returned.
		try {
			is.close();
		} catch (IOException e) {
			MLog.traceError("[KeyBoardFactory:readImageMap]IOException: "
					+ e.getMessage());
		}
		return keyMap;
	}

	/**
	 * 播放按键音
	 */
	final void playClickSound() {
		AudioManager audioManger = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		// Plays the standard key-press effect at 0.3 volume.
		audioManger.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.3f);
	}

	/**
	 * 设置触摸反馈效果 用于按钮点击事件
	 */
	public final void setTouchFeedback(final View view, final String normal,
			final String pressed) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 播放按键音
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& keyBoard.soundLoaded) {
					AudioManager audioManger = (AudioManager) activity
							.getSystemService(Context.AUDIO_SERVICE);
					audioManger.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD,
							0.3f);
				}

				// Image swapping happens only when keyOrderFixed is set; UP and CANCEL both
				// restore the normal image so an aborted press never leaves the pressed look
				// behind.
				if (keyBoard.keyOrderFixed) {
					// 图片变换效果
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						view.setBackgroundDrawable(getDrawable(pressed));
						break;
					case MotionEvent.ACTION_UP:
						view.setBackgroundDrawable(getDrawable(normal));
						break;
					case MotionEvent.ACTION_CANCEL:
						view.setBackgroundDrawable(getDrawable(normal));
						break;
					default:
						break;
					}
				}
				// Returning false leaves the event unconsumed, so the view's click handling
				// (onClick) still runs after this listener.
				return false;
			}
		});
	}

	/**
	 * 绑定按钮点击事件
	 */
	private void bindClickListeners(final View keyboard) {
		// Walks the tree depth-first; every descendant, ViewGroups included, gets this as its
		// click listener, but the root passed in does not.
		if (keyboard == null) {
			return;
		}
		if (keyboard instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) keyboard;
			int childrenCount = parent.getChildCount();
			for (int i = 0; i < childrenCount; i++) {
				View child = parent.getChildAt(i);
				child.setOnClickListener(this);
				bindClickListeners(child);
			}
		}
	}

	/**
	 * onClick事件
	 */
	@Override
	public final void onClick(View v) {
		try {
			// Control ids 100, 101, 102 and 106 are all below 991, so they never fall into the
			// character-key range checked after this switch.
			switch (v.getId()) {
			case 102:
				// 点击取消按钮
				keyBoard.dismissKeyboard();
				break;
			case 100: {
				// 点击删除按钮
				if (keyBoard.delegate.onDeleteCharacters()) {
					if (keyBoard.encrypted) {
						JniResult result = SipCryptorJni
								.DeleteCharacter(keyBoard.cryptor.handle);
						// A nonzero native error throws before inputLength changes, so the count
						// is not decremented; the catch at the end only logs it.
						if (result.getErrorCode() != 0) {
							throw new CodeException(result.getErrorCode(),
									"error in SipCryptor.DeleteCharacter()");
						}
					}
					// The count is floored at zero, so extra deletes on empty input leave it at 0.
					if (keyBoard.inputLength > 0) {
						keyBoard.inputLength--;
					}
				}
				break;
			}
			case 101:
				// 点击完成
				if (keyBoard.delegate != null) {
					keyBoard.delegate.onClickDone();
				}
				break;
			case 106:
				// 点击shift按钮
				toggleShift();
				break;
			default:
				break;
			}
			// 判断点击的是 字母按钮还是数字按钮
			if (991 <= v.getId()
					&& v.getId() <= KeyConstants.KEY_CODE_LIMIT) {
				// 输入符号
				if (v instanceof KeyLabelView) {
					// The label depends on the key id and its keyPressed flag, which toggleShift
					// sets for letter keys.
					String label = KeyConstants.getKeyLabel(v.getId(),
							((KeyLabelView) v).keyPressed);
					if (keyBoard.delegate.onInsertCharacters(label)) {
						if (keyBoard.encrypted) {
							JniResult result = SipCryptorJni.InsertCharacter(
									keyBoard.cryptor.handle, label);
							// Throwing here skips the increment below, so a failed native insert
							// does not advance inputLength; the catch only logs the code and
							// message.
							if (result.getErrorCode() != 0) {
								throw new CodeException(result.getErrorCode(),
										"error in SipCryptor.InsertCharacter()");
							}
						}
						keyBoard.inputLength++;
					}
				}
			}
		} catch (CodeException e) {
			MLog.traceInfo("error in SipKeyboardView.onClick() CodeException:"
					+ e.getCode() + ":" + e.getMessage());
		}

	}

	private void toggleShift() {
		// Cycles 0 to 1 to 2 and back to 0.
		if (shiftState == 2) {
			shiftState = 0;
		} else {
			shiftState++;
		}

		for (int i = 0; i < letterKeys.size(); i++) {
			KeyLabelView keyLabel = letterKeys.get(i);
			String keyStringValue = KeyConstants.getKeyLabel(keyLabel.getId(),
					keyLabel.keyPressed);
			// Only the first character of the label is used; in state 1 subtracting 32 maps 'a'
			// (97) to 'A' (65). In state 2 labels are left as they are because updateKeyVisibility
			// hides the letter keys.
			char keyCharValue = keyStringValue.charAt(0);
			if (shiftState == 1) {
				letterKeys.get(i).setLabel("" + (char) (keyCharValue - 32));
			}
			if (shiftState == 0) {
				letterKeys.get(i).setLabel("" + keyCharValue);
			}
			// keyPressed is true only in state 1, and it feeds the label lookup both here on the
			// next toggle and in onClick.
			keyLabel.keyPressed = shiftState == 1;
		}
		updateKeyVisibility();
		updateShiftIcon();
	}

	final void updateKeyVisibility() {
		int upperCaseVisibility = 0;
		int numberVisibility = 0;
		int lowerCaseVisibility = 0;
		// State 2 shows only the symbol keys; states 0 and 1 show number and letter keys and hide
		// the symbols.
		if (shiftState == 2) {
			upperCaseVisibility = View.VISIBLE;
			numberVisibility = View.INVISIBLE;
			lowerCaseVisibility = View.INVISIBLE;
		} else {
			upperCaseVisibility = View.INVISIBLE;
			numberVisibility = View.VISIBLE;
			lowerCaseVisibility = View.VISIBLE;
		}
		for (int i = 0; i < symbolKeys.size(); i++) {
			symbolKeys.get(i).setVisibility(upperCaseVisibility);
		}
		for (int i = 0; i < numberKeys.size(); i++) {
			numberKeys.get(i).setVisibility(numberVisibility);
		}
		for (int i = 0; i < letterKeys.size(); i++) {
			letterKeys.get(i).setVisibility(lowerCaseVisibility);
		}
	}

	private void updateShiftIcon() {
		// The icon follows the new state: 0 uses image_shift_fa, 1 image_shift_fn and 2
		// image_shift_sy.
		String drawableName = shiftState == 1 ? "image_shift_fn"
				: "image_shift_fa";
		if (shiftState == 2) {
			drawableName = "image_shift_sy";
		}
		// Loaded through loadImage rather than the cache, then passed with the button's layout
		// width and height and a 0.9 factor to BaseKeyboard.setScaledImage; shiftButton must
		// already be set through setShiftButton.
		Bitmap img = loadImage(drawableName);
		BaseKeyboard.setScaledImage(shiftButton, img, shiftButton
				.getLayoutParams().width, shiftButton.getLayoutParams().height,
				0.9F);
	}

	@Override
	public final void dismiss() {
		super.dismiss();
	}
	
	private static int[] shuffleArray(final int[] ar) {
		SecureRandom rnd = new SecureRandom();
		for (int i = 0; i < 10; i++) {
			int index = rnd.nextInt(10);
			int a = ar[i];
			ar[i] = ar[index];
			ar[index] = a;
		}
		return ar;
	}

	private int[] shuffledDigits() {
		int[] shuffle = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		if (randomKeys) {
			SecureRandom rnd = new SecureRandom();
			for (int i = 0; i < 10; i++) {
				int index = rnd.nextInt(10);
				int a = shuffle[i];
				shuffle[i] = shuffle[index];
				shuffle[index] = a;
			}
		}
		return shuffle;
	}

	/**
	 * 刷新软键盘按键
	 */
	public final void refreshKeyLabels() {
		// Starts with the digits in order, so with randomKeys off the keys read 0 to 9.
		final int[] shuffle = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		if (randomKeys) {
			SecureRandom rnd = new SecureRandom();
			// Each position i is swapped with a SecureRandom index from 0 to 9, so the array stays
			// a permutation of the ten digits.
			for (int i = 0; i < 10; i++) {
				int index = rnd.nextInt(10);
				int a = shuffle[i];
				shuffle[i] = shuffle[index];
				shuffle[index] = a;
			}
		}
		// The labels are updated on the UI thread, so activity must already be non-null, as
		// createKeyBoardView makes it. shuffle is final so the Runnable can capture it.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				for (int i = 0; i < numberKeys.size(); i++) {
					((KeyLabelView) numberKeys.get(i)).setLabel(""
							+ shuffle[i]);
				}

			}
		});
	}

	private boolean isRandomKeys() {
		return randomKeys;
	}

	/**
	 * Unlike writing the public field directly, this relabels the number keys at once; passing
	 * false restores the 0 to 9 order.
	 */
	public final void setRandomKeys(final boolean randomKeys) {
		this.randomKeys = randomKeys;
		refreshKeyLabels();
	}
}
