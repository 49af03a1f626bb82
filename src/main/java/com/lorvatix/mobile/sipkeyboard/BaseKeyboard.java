/*
 * Builds an on-screen keyboard as a RelativeLayout whose sizes start from a 640-pixel-wide design.
 * create picks a subclass, then measureScreen sets the orientation-dependent heights and side
 * margin, and applyScale multiplies the measured dimensions by screen width over 640. buildLayout
 * then adds a background, a top bar with a cancel button, a delete key and a done key, and finally
 * calls the subclass's layoutKeys to place the rest. The drawables field supplies images, pressed
 * feedback and the click listener, and holds the delete and done buttons so subclasses can
 * position them; it must be assigned before buildLayout runs.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * Subclasses supply the key area width and column count used for the side margin, and layoutKeys
 * to place the keys; NumberKeyboard's overrides of measureScreen, applyScale and addSpecialKeys
 * call the base version first so the shared values exist before it derives its own from them.
 */
abstract class BaseKeyboard {

    BaseKeyboard(Activity activity) {
        this.activity = activity;
    }

    /**
     * Picks NumberKeyboard for every type other than COMPLETE_KEYBOARD, then measures before
     * scaling: applyScale multiplies values that measureScreen set in design units, so the reverse
     * order would leave the landscape heights unscaled.
     */
    static BaseKeyboard create(Activity activity, SipKeyBoard.SIPKeyboardType type) {
        BaseKeyboard factory;
        if (type == SipKeyBoard.SIPKeyboardType.COMPLETE_KEYBOARD) {
            factory = new CompleteKeyBoardFactory(activity);
        } else {
            factory = new NumberKeyboard(activity);
        }
        factory.measureScreen();
        factory.applyScale();
        return factory;
    }

    final RelativeLayout buildLayout() {
        // Must come first, because it creates keyboardLayout, which every later step adds views
        // to.
        buildBackground();

        addSpecialKeys();
        // Runs after addSpecialKeys because it attaches pressed images to the delete and done
        // buttons that method stored on drawables.
        applyKeyBackgrounds();

        // 顶部栏及取消按钮
        RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(this.keyboardWidth, topBarHeight);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout topBar = new RelativeLayout(this.activity);
        topBar.setBackgroundDrawable(this.drawables.getDrawable("backgroud_topBar"));
        keyboardLayout.addView(topBar, topBarParams);
        {
            RelativeLayout.LayoutParams topBarButtonParams =
                    new RelativeLayout.LayoutParams(cancelWidth, topBarHeight);
            topBarButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            topBarButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The right margin of one cancel width keeps the button one button-width in from the
            // right edge; with the default 40 and a scale of 1.5 the button is 60 pixels wide and
            // sits 60 pixels from the edge.
            topBarButtonParams.setMargins(0, 0, cancelWidth, 0);

            Button cancelButton = new Button(this.activity);
            cancelButton.setId(102);
            cancelButton.setBackgroundDrawable(this.drawables
                    .getDrawable("image_key_cancel"));
            cancelButton.setOnClickListener(this.drawables);
            this.drawables.setTouchFeedback(cancelButton, "image_key_cancel",
                    "image_key_cancel_pressed");
            topBar.addView(cancelButton, topBarButtonParams);
        }

        // 布局按键
        layoutKeys();

        return keyboardLayout;
    }

    void measureScreen() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Landscape means the display is wider than it is tall; only then are the key, done and
        // delete heights lowered from 68 to 40 design pixels.
        landscape = activity.getWindowManager().getDefaultDisplay().getHeight() < getScreenWidth();
        if (landscape) {
            keyHeight = 40;
            // 完成按钮高度
            doneKeyHeight = 40;
            // 删除按钮高度
            deleteKeyHeight = 40;
        }
        // Centres each key in its column with integer division: for a 640 design width, 3 columns
        // and a 170-pixel key area, (213 - 170) / 2 gives 21 pixels on each side.
        horizontalMargin = (keyboardWidth / getColumnCount() - getKeyAreaWidth()) / 2;
    }

    protected void applyScale() {
        // 标准的宽度为640
        scale = ((float) getScreenWidth() / (float) keyboardWidth);

        // keyboardWidth becomes the real screen width after the ratio is taken, so a second call
        // would compute a scale of 1 and change nothing.
        keyboardWidth = getScreenWidth();
        // 每个按键的高度
        keyHeight *= scale;
        // These compound multiplies truncate back to int: on a 1080-pixel-wide screen scale is
        // 1.6875, so keyHeight 68 became 114 and a body height of 344 becomes 580.
        bodyHeight *= scale;
        // 水平间距
        horizontalMargin *= scale;
        // 垂直间距
        verticalMargin *= scale;
        // 完成按钮高度
        doneKeyHeight *= scale;
        // 删除按钮高度
        deleteKeyHeight *= scale;
        topBarHeight *= scale;
        cancelWidth *= scale;
    }

    private void buildTopBar() {
        // 添加标题部分
        RelativeLayout.LayoutParams topBarParams =
                new RelativeLayout.LayoutParams(this.keyboardWidth, topBarHeight);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout topBar = new RelativeLayout(this.activity);
        topBar.setBackgroundDrawable(this.drawables.getDrawable("backgroud_topBar"));
        keyboardLayout.addView(topBar, topBarParams);

        RelativeLayout.LayoutParams topBarButtonParams =
                new RelativeLayout.LayoutParams(cancelWidth, topBarHeight);
        topBarButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBarButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topBarButtonParams.setMargins(0, 0, cancelWidth, 0);

        Button cancelButton = new Button(this.activity);
        cancelButton.setId(102);
        cancelButton.setBackgroundDrawable(this.drawables
                .getDrawable("image_key_cancel"));
        cancelButton.setOnClickListener(this.drawables);
        this.drawables.setTouchFeedback(cancelButton, "image_key_cancel",
                "image_key_cancel_pressed");
        topBar.addView(cancelButton, topBarButtonParams);
    }

    private void buildBackground() {
        keyboardLayout = new RelativeLayout(this.activity);
        View backgroundView = new View(this.activity);
        // The background spans the body minus the top bar and is pinned to the bottom, so it fills
        // the area below the top bar.
        RelativeLayout.LayoutParams backgroundParams =
                new RelativeLayout.LayoutParams(this.keyboardWidth, bodyHeight - topBarHeight);
        backgroundParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backgroundParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backgroundView.setBackgroundDrawable(this.drawables
                .getDrawable("backgroud_keyboard"));
        keyboardLayout.addView(backgroundView, backgroundParams);
    }

    void addSpecialKeys() {
        // Delete key, id 100, whose icon is fitted to the delete key size at 80 percent; a
        // subclass may redraw it at another fraction.
        ImageButton imageButton =
                createImageKey(this.activity, 100, "backgroud_key_del");
        setScaledImage(imageButton, this.drawables.loadImage("image_key_del"),
                deleteKeyWidth, deleteKeyHeight, 0.8f);
        // Kept on drawables so applyKeyBackgrounds and the subclass's layoutKeys can reach it
        // after this method returns.
        this.drawables.deleteButton = imageButton;

        // 添加完成按钮
        Button button = new Button(this.activity);
        // textSize stays 1 unless a subclass's applyScale computed it before buildLayout.
        button.setTextSize(textSize);
        button.setText("完成");
        button.setId(101);
        button.setTextColor(Color.WHITE);
        button.setBackgroundDrawable(this.drawables
                .getDrawable("backgroud_key_done"));
        button.setPadding(0, 0, 0, 0);
        // The done button, id 101, is held in drawables.cancelButton, where layoutKeys picks it up
        // to position it.
        this.drawables.cancelButton = button;
    }

    void applyKeyBackgrounds() {
        this.drawables.setTouchFeedback(this.drawables.cancelButton, "backgroud_key_done",
                "backgroud_key_done_pressed");
        this.drawables.setTouchFeedback(this.drawables.deleteButton, "backgroud_key_del",
                "backgroud_key_del_pressed");
    }

    /**
     * Zero padding lets the background fill the whole key; no click listener is set here.
     */
    final ImageButton createImageKey(Context context, int keyID, String bgImageId) {
        ImageButton imageButton = new ImageButton(context);
        imageButton.setId(keyID);
        imageButton.setBackgroundDrawable(this.drawables.getDrawable(bgImageId));
        imageButton.setPadding(0, 0, 0, 0);
        return imageButton;
    }

    /**
     * Fits the bitmap inside width by height without distortion, then shrinks it by the given
     * factor: a 100 by 50 image in a 170 by 68 box takes min(1.7, 1.36) = 1.36, times 0.8 = 1.088,
     * giving a 108 by 54 bitmap.
     */
    static void setScaledImage(ImageButton imageButton, Bitmap src, float width, float height,
                               float scale) {
        float srcWidth = src.getWidth();
        float srcHeight = src.getHeight();
        float scaleX = width / srcWidth;
        float scaleY = height / srcHeight;
        float s = (scaleX > scaleY ? scaleY : scaleX) * scale;
        Bitmap bitmap =
                Bitmap.createScaledBitmap(src, (int) (srcWidth * s), (int) (srcHeight * s), true);
        imageButton.setImageBitmap(bitmap);
    }

    /**
     * Builds a text key showing one character; its clicks go to drawables, like those of the
     * cancel button.
     */
    final KeyLabelView createCharKey(char key, int keyID, String bgImageId) {
        KeyLabelView button = new KeyLabelView(this.activity);
        button.setLabel(String.valueOf(key));
        button.setId(keyID);
        button.setBackgroundDrawable(this.drawables.getDrawable(bgImageId));

        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(drawables);

        return button;
    }

    /**
     * Pixel width of the default display, used for the orientation test and the scale ratio.
     */
    private int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    private int getScreenHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    // 计算能放进给定区域的最大文字尺寸
    final int computeTextSize(int width, int height, String text, float ratio) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = metrics.scaledDensity;
        Rect rect = new Rect();
        Paint paint = new Paint();
        int size = 3;
        // Grows the paint size one pixel at a time from 3 until the measured text rises above
        // height / ratio or runs past width / ratio; rect starts empty, so the first check passes.
        while (-rect.top <= height / ratio && rect.right <= width / ratio) {
            paint.setTextSize(size);
            paint.getTextBounds(text, 0, text.length(), rect);
            size++;
        }
        // size was incremented after the last measurement, so this restores the last size
        // measured, the one whose bounds first crossed a limit.
        size = size - 1;
        // Dividing by scaledDensity turns pixels into the scaled units Button.setTextSize(float)
        // takes; 40 pixels at density 2 gives 20.
        int fit_size = (int) (size / density);
        return fit_size;
    }

    /**
     * Called last by buildLayout, after the background, the top bar and the delete and done
     * buttons exist.
     */
    abstract void layoutKeys();

    abstract int getKeyAreaWidth();

    abstract int getColumnCount();

    Activity activity;
    boolean landscape = false;
    RelativeLayout keyboardLayout;
    /**
     * Starts as the 640-pixel design width that applyScale divides into the screen width, then
     * holds the screen width itself.
     */
    int keyboardWidth = 640;
    int keyHeight = 68;
    int horizontalMargin = 0;
    int verticalMargin = 4;
    int rowCount = 4;
    float scale = 1;
    /**
     * Initialisers run in order, so the done and delete heights copy keyHeight's 68 at
     * construction; measureScreen sets all three to 40 in landscape.
     */
    int doneKeyHeight = keyHeight;
    int deleteKeyHeight = doneKeyHeight;
    int deleteKeyWidth = 0;
    int textSize = 1;
    int gap;
    int wideKeyWidth = 0;
    int topBarHeight = 40;
    int topBarKeyHeight;
    int bodyHeight = 0;
    private String title;
    private String subtitle;
    int cancelWidth = 40;
    /**
     * Null here; it must be assigned before buildLayout, which dereferences it throughout.
     */
    SipKeyboardView drawables = null;

}
