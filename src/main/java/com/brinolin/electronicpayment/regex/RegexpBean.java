package com.brinolin.electronicpayment.regex;

/**
 * 待校验的输入：提示名、值及regexplist.xml中的规则类型
 */
public class RegexpBean {

	/**
	 * The fields are set only by the constructor and have no setters.
	 */
	private String lable;
	private String value;
	/**
	 * Names a rule in regexplist.xml; it is passed on unchecked.
	 */
	private String type;
	/**
	 * Required values are matched against their rule's pattern; no caller changes it.
	 */
	private boolean required = true;

	public RegexpBean(String lable, String value, String type) {
		this.lable = lable;
		this.value = value;
		this.type = type;
	}

	public String getLable() {
		return lable;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public boolean isRequired() {
		return required;
	}
}
