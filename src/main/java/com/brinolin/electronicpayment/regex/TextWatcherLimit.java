/*
 * Limits an EditText to a weighted length in which each character in the regex's ideograph range
 * counts twice. onTextChanged stores the new text, and afterTextChanged then counts it. When the
 * text is over the limit, afterTextChanged deletes the character before the cursor and puts the
 * cursor back.
 */
package com.brinolin.electronicpayment.regex;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类说明：限制EditText输入,输入中英混合,字数超过指定范围后自动删除光标前一个字
 */
public class TextWatcherLimit implements TextWatcher {

	private EditText et;
	private CharSequence temp;// 变化后的文本
	private int selectionStart;
	private int selectionEnd;
	private int num;

	public TextWatcherLimit(Activity act, EditText et, int num) {
		if (et != null) {
			this.et = et;
		} else {
			this.et = new EditText(act);
		}
		this.num = num;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		temp = s;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = et.getSelectionStart();
		selectionEnd = et.getSelectionEnd();
		String regEx = "[\u4e00-\u9fa5]";// 中文正则
		int chineseNum = 0;
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(temp);
		while (m.find()) {
			chineseNum++;
		}
		// 中文字符按两个字计算
		int allNum = temp.length() + chineseNum;
		if (allNum > num) {
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart;
			et.setText(s);
			et.setSelection(tempSelection);
		}
	}
}
