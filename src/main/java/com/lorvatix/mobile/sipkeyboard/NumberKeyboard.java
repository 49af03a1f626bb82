/*
 * Numeric keypad of three columns and four rows built on BaseKeyboard. measureScreen fixes the key
 * width and keyboard height from the base measurements, applyScale scales those widths and fits
 * the done-key text, and layoutKeys places the keys with RelativeLayout rules: done, 0 and delete
 * along the bottom, with 7 to 9, 4 to 6 and 1 to 3 stacked above, each row chained left to right
 * by id. Each digit key gets pressed feedback from drawables and is added to drawables.numberKeys.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.MLog;

import java.util.ArrayList;
import java.util.List;

final class NumberKeyboard extends BaseKeyboard {
    /**
     * Design-pixel width of a digit key, replaced by getKeyAreaWidth in measureScreen and then
     * scaled.
     */
    private int numberKeyWidth = 170;
    private int columnCount = 3;

    private List<KeyLabelView> numberKeys = new ArrayList<KeyLabelView>();

    NumberKeyboard(Activity activity) {
        super(activity);
    }

    @Override
    final void measureScreen() {
        // Runs first so horizontalMargin comes from the unchanged key area width, 170 or 180 in
        // landscape; the body height then works out to (68 + 2 × 4) × 4 + 40 = 344 design pixels
        // in portrait, or (40 + 8) × 4 + 40 = 232 in landscape.
        super.measureScreen();
        // In landscape the keys take the wider area that the margins were measured with.
        numberKeyWidth = getKeyAreaWidth();
        // 键盘高度
        bodyHeight = (keyHeight + verticalMargin * 2) * rowCount + topBarHeight;
        // 完成按钮宽度
        wideKeyWidth = numberKeyWidth;
        // 删除按钮宽度
        deleteKeyWidth = wideKeyWidth;
    }

    @Override
    protected final void applyScale() {
        // The base scales heights, margins and the top bar; the key widths set in measureScreen
        // are scaled here by the same ratio.
        super.applyScale();
        deleteKeyWidth *= scale;
        wideKeyWidth *= scale;
        numberKeyWidth *= scale;
        // The done-key text size comes from fitting "完成" within 1/2.3 of the done key's width and
        // height, and addSpecialKeys, run later from buildLayout, applies it.
        computeTextSize(getKeyAreaWidth(), keyHeight, "9", 3.4f);

        // 完成按钮文字尺寸
        this.textSize = computeTextSize(wideKeyWidth, doneKeyHeight, "完成", 2.3f);
    }

    @Override
    final void addSpecialKeys() {
        // The base drew the delete icon at 80 percent of the fitted size; this replaces it with
        // one at half.
        super.addSpecialKeys();
        ImageButton imageButton = this.drawables.deleteButton;
        setScaledImage(imageButton, this.drawables.loadImage("image_key_del"),
                deleteKeyWidth, deleteKeyHeight, 0.5f);
    }

    // 数字按键布局
    private RelativeLayout.LayoutParams createKeyParams() {
        // All keys share this size and these margins, so a column spans numberKeyWidth plus two
        // margins: 170 + 2 × 21 = 212 of the 213 design pixels per column.
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(this.numberKeyWidth, keyHeight);
        params.setMargins(this.horizontalMargin, this.verticalMargin, this.horizontalMargin,
                this.verticalMargin);
        return params;
    }

    private KeyLabelView createNumberKey(char ascii, int keyID) {
        // Digits use the number-key backgrounds, with the pressed image swapped in by drawables.
        KeyLabelView button = super.createCharKey(ascii, keyID, "backgroud_key_num");
        this.drawables.setTouchFeedback(button, "backgroud_key_num", "backgroud_key_num_pressed");
        // 添加到数字键盘数组
        this.drawables.numberKeys.add(button);
        return button;
    }

    /**
     * Lays out the same arrangement as layoutKeys, using columnCount where layoutKeys tests
     * against a literal 3.
     */
    private void layoutNumberKeys() {
        // 添加的10个数字键从0-9
        RelativeLayout.LayoutParams params;
        // 下面一排的完成按钮
        params = createKeyParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.keyboardLayout.addView(this.drawables.cancelButton, params);

        KeyLabelView number0Key = createNumberKey('0', 991);
        params = createKeyParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.RIGHT_OF, 101);
        this.numberKeys.add(number0Key);
        this.keyboardLayout.addView(number0Key, params);

        params = createKeyParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.RIGHT_OF, 991);
        this.keyboardLayout.addView(this.drawables.deleteButton, params);

        for (int i = 1; i < (1 + 9); i++) {
            KeyLabelView keyView = createNumberKey((char) ('0' + i), 991 + i);
            params = createKeyParams();
            int idAbove =
                    (i + columnCount > 9 ? 0
                            : i + this.columnCount)
                            + 991;
            params.addRule(RelativeLayout.ABOVE, idAbove);
            if ((i % columnCount) == 1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                // 在前一个按键的右边
                params.addRule(RelativeLayout.RIGHT_OF, 991 + i - 1);
            }

            numberKeys.add(keyView);
            this.keyboardLayout.addView(keyView, params);
        }
    }

    @Override
    final void layoutKeys() {
        MLog.traceInfo("NumberKeyBoardFactory.layoutKeys()  called!");
        RelativeLayout.LayoutParams params = createKeyParams();

        // 下面一排的完成按钮
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The done button goes first at the bottom left because the 0 key is placed RIGHT_OF its
        // id 101.
        this.keyboardLayout.addView(this.drawables.cancelButton, params);

        KeyLabelView number0Key = createNumberKey('0', 991);

        params = createKeyParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.RIGHT_OF, 101);
        this.numberKeys.add(number0Key);
        this.keyboardLayout.addView(number0Key, params);

        params = createKeyParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.RIGHT_OF, 991);
        // Delete sits right of the 0 key, id 991, completing the bottom row.
        this.keyboardLayout.addView(this.drawables.deleteButton, params);

        for (int i = 1; i < (1 + 9); i++) {
            KeyLabelView keyView = createNumberKey((char) ('0' + i), 991 + i);
            params = createKeyParams();

            // Each digit goes above the key three higher: 1 above 4 and 4 above 7, while 7, 8 and
            // 9, where i + 3 exceeds 9, go above 991, so the rows read 1 to 3 at the top down to 7
            // to 9.
            int idAbove =
                    (i + columnCount > 9 ? 0 : i + this.columnCount)
                            + 991;
            params.addRule(RelativeLayout.ABOVE, idAbove);
            // Keys 1, 4 and 7 start their rows at the left edge; the others follow the previous
            // digit's id.
            if ((i % 3) == 1) {
                // 靠左对齐
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                // 在前一个按键的右边
                params.addRule(RelativeLayout.RIGHT_OF, 991 + i - 1);
            }

            numberKeys.add(keyView);
            this.keyboardLayout.addView(keyView, params);
        }
    }

    @Override
    public final int getKeyAreaWidth() {
        // In landscape the reported width is 10 more than numberKeyWidth; the field itself is
        // not changed here.
        return landscape ? numberKeyWidth + 10 : numberKeyWidth;
    }

    @Override
    public final int getColumnCount() {
        return columnCount;
    }
}
