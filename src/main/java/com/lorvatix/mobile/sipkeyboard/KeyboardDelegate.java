package com.lorvatix.mobile.sipkeyboard;

/**
 * 键盘事件回调, 由输入框实现.
 */
public interface KeyboardDelegate {
	/**
	 * Called when the done key is pressed.
	 */
	void onClickDone();

	/** @return false 表示拒绝该字符 */
	boolean onInsertCharacters(String characters);

	/** @return false 表示没有可删除的字符 */
	boolean onDeleteCharacters();

	/**
	 * Called when the keyboard closes.
	 */
	void onKeyboardDismiss();
}
