/*
 * Holds one catalogue category as a serializable bean. It has its own code, a parent code, two
 * icons and a template code, each kept in a plain getter/setter pair with no checks or defaults.
 */
package com.eltelin;

import java.io.Serializable;

/**
 * A category of the catalogue. Empty attribute values are kept as "".
 */
public class BCTI_Category implements Serializable {
	/**
	 * Fixes the serialized form's version. Changing it makes Java reject category objects
	 * serialized before the change with an InvalidClassException.
	 */
	private static final long serialVersionUID = 3120574128865234401L;
	private String code;
	private String name;
	private String parentCode;
	private String icon1;
	private String icon2;
	private String templateCode;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getParentCode() {
		return parentCode;
	}
	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
	public String getIcon1() {
		return icon1;
	}
	public void setIcon1(String icon1) {
		this.icon1 = icon1;
	}
	public String getIcon2() {
		return icon2;
	}
	public void setIcon2(String icon2) {
		this.icon2 = icon2;
	}
	public String getTemplateCode() {
		return templateCode;
	}
	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}
}
