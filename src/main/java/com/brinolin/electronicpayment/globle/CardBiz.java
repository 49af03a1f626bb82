/*
 * Plain bean of seven String account and card fields, set and read through accessors. It is
 * Serializable, so the whole object can go into an Intent extra and be read back on the other
 * side; fields start null and nothing checks their contents.
 */
package com.brinolin.electronicpayment.globle;

import java.io.Serializable;

/**
 * 账户（卡）信息，可经Intent传递
 */
public class CardBiz implements Serializable {

	/**
	 * Fixed rather than computed from the class shape, so adding a field does not by itself make a
	 * serialized copy unreadable; changing the number does.
	 */
	private static final long serialVersionUID = 1L;

	private String mAaccountType;
	private String mAccountId;
	private String mCardNumber;
	private String mNickName;
	private String mCardAccountTypeName;
	private String mAccountIbkNum;
	private String mCardDescriptionCode;

	public String getmAaccountType() {
		return mAaccountType;
	}

	public void setmAaccountType(String mAaccountType) {
		this.mAaccountType = mAaccountType;
	}

	public String getmAccountId() {
		return mAccountId;
	}

	public void setmAccountId(String mAccountId) {
		this.mAccountId = mAccountId;
	}

	public String getmCardNumber() {
		return mCardNumber;
	}

	public void setmCardNumber(String mCardNumber) {
		this.mCardNumber = mCardNumber;
	}

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public String getmCardAccountTypeName() {
		return mCardAccountTypeName;
	}

	public void setmCardAccountTypeName(String mCardAccountTypeName) {
		this.mCardAccountTypeName = mCardAccountTypeName;
	}

	public void setmAccountIbkNum(String mAccountIbkNum) {
		this.mAccountIbkNum = mAccountIbkNum;
	}

	public String getmCardDescriptionCode() {
		return mCardDescriptionCode;
	}

	public void setmCardDescriptionCode(String mCardDescriptionCode) {
		this.mCardDescriptionCode = mCardDescriptionCode;
	}
}
