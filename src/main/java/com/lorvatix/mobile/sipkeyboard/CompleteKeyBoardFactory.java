/*
 * Builds the full keyboard's key grid inside keyboardLayout, using RelativeLayout rules that place
 * each key relative to other keys by view id. measureScreen and applyScale set the sizes and
 * margins that layoutKeys then reads. layoutKeys places the bottom row (shift, seven letters,
 * cancel), stacks the letter and number rows above it by id, and then lays symbol keys over the
 * same cells by aligning them to those ids. Ids form the contract between rows: shift 106, digits
 * 991-1000, first letter row 1001-1010, second 1011-1019, bottom 1020-1026, symbols from 1027.
 * Every key goes into a drawables list (letterKeys, numberKeys or symbolKeys) before
 * updateKeyVisibility runs.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.MLog;

/**
 * 全键盘布局.
 */
@SuppressWarnings("FieldCanBeLocal")
final class CompleteKeyBoardFactory  extends BaseKeyboard{

	/**
	 * Base key width before applyScale multiplies it by scale.
	 */
	private int keyWidth = 58;
	/**
	 * Keys per widest row; it is used both in the startX centring formula and as the value
	 * getColumnCount returns.
	 */
	private int keyGap = 10;
	/**
	 * Shift-button size, copied from wideKeyWidth and doneKeyHeight and copied again in
	 * measureScreen after those are recomputed.
	 */
	private int keyboardWidth2 = wideKeyWidth;
	private int keyboardHeight = doneKeyHeight;
	/**
	 * Left margin of the first key in each row, computed in applyScale so that a ten-key row is
	 * centred.
	 */
	private int startX = 0;
	
	CompleteKeyBoardFactory(Activity activity) {
		super(activity);
    }
	/**
	 * 第一步: 构造行
	 */
	@Override
	final void layoutKeys() {
		MLog.traceInfo(" CompleteKeyBoardFactory.layoutKeys()  called!");
        //---  row 1 (down)
        RelativeLayout.LayoutParams params =
        		new RelativeLayout.LayoutParams(keyboardWidth2, keyboardHeight);
		// The shift button comes from addSpecialKeys, so it must already exist in drawables before
		// this runs.
		params.setMargins(startX, verticalMargin, horizontalMargin, verticalMargin);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		keyboardLayout.addView(drawables.shiftButton, params);
		// The bottom letter row takes ids 1020-1026; cancel is later chained to the last of them
		// (1026), and symbol row D aligns to them.
		int id = 1020;
		for (int i = 0; i < 7; ++i) {
			KeyLabelView key = this.createLetterKey(KeyConstants.ROW_ZXCV[i], id + i);
			// Bottom-row letters use deleteKeyHeight rather than keyHeight for their height.
			params = new RelativeLayout.LayoutParams(keyWidth, deleteKeyHeight);
			params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			if (i == 0) {
				params.setMargins(startX, verticalMargin, horizontalMargin, verticalMargin);
				// The first letter sits right of the shift button (id 106); each later letter sits
				// right of the key before it.
				params.addRule(RelativeLayout.RIGHT_OF, 106);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF, id + i - 1);
			}
			keyboardLayout.addView(key, params);
			drawables.letterKeys.add(key);
		}
		params = new RelativeLayout.LayoutParams(wideKeyWidth, doneKeyHeight);
		params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// 1026 is the seventh letter (1020 + 6), so cancel closes the row.
		params.addRule(RelativeLayout.RIGHT_OF, 1026);
		keyboardLayout.addView(drawables.cancelButton, params);
		// row 2 (down)
        this.layoutRowTop();
        // row 3 (down)
        this.layoutRowMiddle();
        // row 4 (down)
        this.layoutNumberKeys();

        // Symbol rows sit over the existing keys: D over bottom letters 1021-1025, C over
        // 1012-1019, B over 1001-1009 shifted half a key, A over the digits.
        layoutRowD();
        layoutRowC();
        layoutRowB();
        layoutRowA();

        drawables.updateKeyVisibility();
    }

	/**
	 * 测量尺寸
	 */
	@Override
    final void measureScreen() {
        super.measureScreen();
        if (!landscape) {
            topBarKeyHeight = 45;
            topBarHeight = 45;
        }
        verticalMargin = horizontalMargin;
        // Worked case: keyHeight 40, rowCount 4 and margin 3 in portrait give 160 + 24 + 45 = 229.
        bodyHeight = keyHeight * rowCount + (verticalMargin * 2) * rowCount + topBarHeight;
        // One and a half keys plus one margin; with keyWidth 58 and margin 3 this is 87 + 3 = 90.
        wideKeyWidth = (int) (keyWidth * 1.5 + horizontalMargin);
        keyboardWidth2 = wideKeyWidth;
        keyboardHeight = doneKeyHeight;
        // The delete key spans one key plus both side margins, which is the width an ordinary key
        // takes with its margins.
        deleteKeyWidth = keyWidth + horizontalMargin * 2;
    }
	
	/**
	 * 行参数缩放!
	 */
	@Override
	final protected void applyScale(){
		
		super.applyScale();
		
		// Each width is scaled and truncated to int; the shift size follows the scaled values, not
		// the freshly measured ones.
		keyWidth = (int)(keyWidth * scale);
		deleteKeyWidth = (int)(deleteKeyWidth * scale);
		wideKeyWidth = (int)(wideKeyWidth * scale);
		keyboardWidth2 = (int)(keyboardWidth2 * scale);
		keyboardHeight = (int)(keyboardHeight * scale);
		
		// Leftover width after ten keys, each with a margin on both sides, halved, plus one
		// margin. With keyboardWidth 720, keyWidth 64 and margin 2: (720 - 640 - 40) / 2 + 2 = 22.
		startX = (this.keyboardWidth - keyWidth*keyGap - horizontalMargin*keyGap*2)/2 + horizontalMargin;
		
        computeTextSize(keyWidth,keyHeight, "W",2.5f);
        // The label text size is the one that fits the done label inside a wide key.
        textSize = computeTextSize(wideKeyWidth,doneKeyHeight, "完成",1.8f);
    }
	/**
	 * 第二步: 构造行的布局
	 */
	/*--------------------------- layout rows ------------------------*/
    // Row Top
    private void layoutRowA() {
		// Each symbol aligns its left edge to digit 991 + i and its bottom to digit 991, so this
		// row covers the number row exactly.
		for(int i = 0;i<10;i++){
			KeyLabelView key = this.createLetterKey(KeyConstants.SYMBOLS_ROW_1[i],
                    1027 + i);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			params2.addRule(RelativeLayout.ALIGN_BOTTOM,991);
			params2.addRule(RelativeLayout.ALIGN_LEFT, 991 + i);
			drawables.symbolKeys.add(key);
			keyboardLayout.addView(key, params2);
		}
	}
    private void layoutRowB() {
		for(int i = 0;i<9;i++){
			KeyLabelView key = this.createLetterKey(KeyConstants.SYMBOLS_ROW_2[i],
                    1037 + i);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			// A left margin of +keyWidth/2 and a right margin of -keyWidth/2 push every key half a
			// key to the right of the letter it aligns to; with keyWidth 64 that is 32 px.
			params2.setMargins(keyWidth/2, 0, -keyWidth/2, 0);
			params2.addRule(RelativeLayout.ALIGN_BOTTOM,1001);
			params2.addRule(RelativeLayout.ALIGN_LEFT, 1001 + i);
			drawables.symbolKeys.add(key);
			keyboardLayout.addView(key, params2);
		}
	}
    private void layoutRowC() {
		for(int i = 0;i<8;i++){
			KeyLabelView key = this.createLetterKey(KeyConstants.SYMBOLS_ROW_3[i],
                    1046 + i);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			params2.addRule(RelativeLayout.ALIGN_BOTTOM,1011);
			// The +1 skips the first key of row 1011, so the eight symbols cover 1012-1019.
			params2.addRule(RelativeLayout.ALIGN_LEFT, 1011 +i+1);
			drawables.symbolKeys.add(key);
			keyboardLayout.addView(key, params2);
		}
	}
    private void layoutRowD() {
		// The five symbols cover bottom-row letters 1021-1025 and leave the first and last letters
		// uncovered.
		for(int i = 0;i<5;i++){
			KeyLabelView key = this.createLetterKey(KeyConstants.SYMBOLS_ROW_4[i],
                    1055 + i);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			params2.addRule(RelativeLayout.ALIGN_BOTTOM,1021);
			params2.addRule(RelativeLayout.ALIGN_LEFT, 1021 + i);
			drawables.symbolKeys.add(key);
			keyboardLayout.addView(key, params2);
		}
	}
    /**
     * Places the same shift, seven-letter and cancel row that the first part of layoutKeys places,
     * with the same ids and rules.
     */
    private void layoutFirstRows() {
		// row 1
		RelativeLayout.LayoutParams params;
		KeyLabelView key;
		params = new RelativeLayout.LayoutParams(keyboardWidth2, keyboardHeight);
		params.setMargins(startX, verticalMargin, horizontalMargin, verticalMargin);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		keyboardLayout.addView(drawables.shiftButton, params);

		int id = 1020;
		for (int i = 0; i < 7; ++i) {
			key = this.createLetterKey(KeyConstants.ROW_ZXCV[i], id + i);
			params = new RelativeLayout.LayoutParams(keyWidth, deleteKeyHeight);
			params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			if (i == 0) {
				params.setMargins(startX, verticalMargin, horizontalMargin, verticalMargin);
				params.addRule(RelativeLayout.RIGHT_OF, 106);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF, id + i - 1);
			}
			keyboardLayout.addView(key, params);
			drawables.letterKeys.add(key);
		}
		params = new RelativeLayout.LayoutParams(wideKeyWidth, doneKeyHeight);
		params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.RIGHT_OF, 1026);
		keyboardLayout.addView(drawables.cancelButton, params);
	}
	private void layoutRowTop() {
        KeyLabelView key;
        RelativeLayout.LayoutParams params;

		// These nine keys take ids 1011-1019 and sit above the shift button; the QWERTY row is
		// stacked above id 1011.
		int id = 1011;
		for (int i = 0; i < 9; ++i) {

            key = this.createLetterKey(KeyConstants.ROW_ASDF[i], id + i);
			params = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			params.addRule(RelativeLayout.ABOVE, 106);
			if (i == 0) {
				params.setMargins(startX, verticalMargin, horizontalMargin, verticalMargin);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF, id + i - 1);
			}
			keyboardLayout.addView(key, params);
			drawables.letterKeys.add(key);
		}
		// With zero horizontal margins, delete fills keyWidth plus two margins, the same width an
		// ordinary key takes with its margins.
		params = new RelativeLayout.LayoutParams(keyWidth + horizontalMargin * 2, keyHeight);

		params.addRule(RelativeLayout.ABOVE, 106);
		params.addRule(RelativeLayout.RIGHT_OF, 1019);
		params.setMargins(0, verticalMargin, 0, verticalMargin);
		keyboardLayout.addView(drawables.deleteButton, params);
	}
	private void layoutRowMiddle() {
		for (int i = 0; i < 10; ++i) {
			KeyLabelView key = this.createLetterKey(KeyConstants.ROW_QWERTY[i], 
                    1001 + i);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			params.addRule(RelativeLayout.ABOVE, 1011);
			if (i == 0) {
				params.setMargins(startX, verticalMargin, horizontalMargin, verticalMargin);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF, 1001 + i - 1);
			}
			keyboardLayout.addView(key, params);
			drawables.letterKeys.add(key);
		}
	}


    private void layoutNumberKeys() {
		RelativeLayout.LayoutParams params;
		KeyLabelView key;
		for (int i = 0; i < 10; ++i) {
			// Labels '0' + i give the digits 0 to 9 with ids 991-1000, stacked above the QWERTY
			// row (1001).
			key = this.createLetterKey((char) ('0' + i), 991 + i);
			params = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
			params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
			params.addRule(RelativeLayout.ABOVE, 1001);

			if (i == 0) {
				params.setMargins(startX, verticalMargin, horizontalMargin, verticalMargin);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF, 991 + i - 1);
			}
			drawables.numberKeys.add(key);
			keyboardLayout.addView(key, params);
		}
   }
	/**
	 * 创建切换键
	 */
	@SuppressWarnings("deprecation")
	@Override
    final void addSpecialKeys() {
        // The shared special keys are created first; then the shift key is built with id 106, the
        // id that the letter rows chain to.
        super.addSpecialKeys();
        ImageButton btn;
		btn = this.createImageKey(activity,
                106, "backgroud_key_done");
		// The icon is scaled to 0.8 of the shift button's size (keyboardWidth2 by keyboardHeight).
		setScaledImage(btn, drawables.loadImage("image_shift_fa"),keyboardWidth2,keyboardHeight,0.8f);
		drawables.shiftButton = btn;
    }

	/**
	 * 设置切换键的点击监听和按下效果
	 */

	@SuppressWarnings("deprecation")
	@Override
    final void applyKeyBackgrounds() {
        super.applyKeyBackgrounds();

		// drawables handles the shift click; the background swaps between the normal and pressed
		// done-key images on touch.
		drawables.shiftButton.setOnClickListener(drawables);
		drawables.setTouchFeedback(drawables.shiftButton, "backgroud_key_done","backgroud_key_done_pressed");
	}

	private KeyLabelView createLetterKey(char ch, int keyId) {
		KeyLabelView key;
		// Landscape keys use the horizontal background pair for both their normal and pressed
		// states.
		if (landscape) {
			key = super.createCharKey(ch, keyId, "backgroud_key_letter_horizonal");
			drawables.setTouchFeedback(key, "backgroud_key_letter_horizonal","backgroud_key_letter_pressed_horizonal");
		} else {
			key = super.createCharKey(ch, keyId, "backgroud_key_letter");
			drawables.setTouchFeedback(key, "backgroud_key_letter","backgroud_key_letter_pressed");
		}
		return key;
	}
	/**
	 * @return 按键宽度
	 */
	@Override
	public final int getKeyAreaWidth() {
		return this.keyWidth;
	}

	@Override
	public final int getColumnCount() {
		// Returns the same value (10) that sizes startX, matching the widest row of ten keys.
		return keyGap;
	}
}
