/*
 * Holds one encryption result as two strings, the random number used for encryption and the
 * ciphertext, with public getters and package-level setters.
 */
package com.lorvatix.mobile.sipkeyboard;

public final class SipEncryptInfo {
	
	// 加密随机数
	public String encryptRandomNum;
	// 密文
	public String cipherValue;

	public final String getEncryptRandomNum() {
		return encryptRandomNum;
	}

	final void setEncryptRandomNum(final String encryptRandomNum) {
		this.encryptRandomNum = encryptRandomNum;
	}

	public final String getCipherValue() {
		return cipherValue;
	}

	final void setCipherValue(final String cipherValue) {
		this.cipherValue = cipherValue;
	}

}
