/*
 * Image view that draws one centred text label over its background, sized from the view's own
 * dimensions. onMeasure caps the height at 1.5 times the width, onSizeChanged sets the text size
 * to five twelfths of the height and the horizontal centre, and updateTextPosition places the
 * baseline so the label sits in the vertical middle. setLabel stores the text and recomputes the
 * baseline, and a label set before layout is repositioned once onSizeChanged knows the size.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

final class KeyLabelView extends ImageView {
	// 按键高宽比的上限
	private static float ASPECT_RATIO = 1.5f;

	private int getViewWidth() {
		return viewWidth;
	}

	private void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}

	private int getViewHeight() {
		return viewHeight;
	}

	private void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	private int viewWidth;
	private int viewHeight;

	public final void setKeyPressed(boolean keyPressed) {
		this.keyPressed = keyPressed;
	}

	public final boolean isKeyPressed() {
		return keyPressed;
	}

	boolean keyPressed;
	// 用于限制文字高度的参考字符
	private static final String MEASURE_CHAR = "W";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public KeyLabelView(Context context) {
		super(context);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		// Gives text a value before any measuring or drawing, since updateTextPosition and onDraw
		// read it.
		setLabel("W");
	}

	private void setBoldText(boolean bold) {
		if (paint != null) {
			paint.setFakeBoldText(bold);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		// With width 100 the cap is 150: an offered height of 200 becomes 150, while 120 stays
		// 120.
		height = (int) (width * ASPECT_RATIO) >= height ? height
				: (int) (width * ASPECT_RATIO);

		this.setMeasuredDimension(width, height);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.viewWidth = w;
		this.viewHeight = h;
		// 得到行方向的文本size
		int rowTextSize = viewHeight * 5 / 12;
		paint.setTextSize(rowTextSize);
		textX = this.viewWidth / 2;
		updateTextPosition();
	}

	private float textX;
	private float textY;

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawText(text, textX, textY, paint);
	}

	public final void setText(String text) {
		setLabel(text);
	}

	private void resetPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		setLabel("W");
	}

	private String text;

	void setLabel(String text) {
		this.text = text;
		updateTextPosition();
		invalidate();
	}

	private void updateTextPosition() {
		String patternString = this.text;
		Rect rect = new Rect();
		paint.getTextBounds(patternString, 0, patternString.length(), rect);
		int height = Math.abs(rect.height());
		paint.getTextBounds(KeyLabelView.MEASURE_CHAR, 0, 1, rect);
		// 数字是没有desend部分
		int height_w = Math.abs(rect.height());
		// Capping at the height of "W" keeps letters with descenders from raising the baseline
		// above that of other keys.
		height = height > height_w ? height_w : height;
		// Leaves equal space above and below the glyph: in a 120-pixel view a 36-pixel glyph gets
		// baseline 78, 42 pixels from each edge.
		textY = this.viewHeight - (this.viewHeight - height) / 2;
	}

	private float measureTextY(String text) {
		float offsetY = 0.0f;
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		int height = Math.abs(rect.height());
		// 数字是没有desend部分

		paint.getTextBounds(KeyLabelView.MEASURE_CHAR, 0, 1, rect);
		int height_w = Math.abs(rect.height());
		height = height > height_w ? height_w : height;

		offsetY = this.viewHeight - (this.viewHeight - height) / 2;
		return offsetY;
	}
}
