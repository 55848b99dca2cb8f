/*
 * Holds the version description that Simple XML parses from a dict root: the version, update notes
 * in two languages, the package MD5, a mandatory flag and the download URL. The XML element names
 * differ from the field names, so renaming an element breaks parsing. Each @Element is required by
 * default, so a reply that lacks any of them fails to parse.
 */
package com.lanlevan.sphere.application.update;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 网络请求AppInfo
 *
 */
@Root(name="dict")
public class AppNetInfo  implements Serializable{

	private static final long serialVersionUID = 1L;
	@Element(name="key")
	private String netVersion;
	@Element(name="string")
	private String upDateInfo;
	@Element(name="string-en")
	private String updateInfoEn;
	@Element(name="md5")
	private String md5;
	@Element(name="must")
	private int must;
	@Element(name="url")
	private String downloadUrl;
	
	
	public String getNetVersion() {
		return netVersion;
	}
	public void setNetVersion(String netVersion) {
		this.netVersion = netVersion;
	}
	public String getUpDateInfo() {
		return upDateInfo;
	}
	public void setUpDateInfo(String upDateInfo) {
		this.upDateInfo = upDateInfo;
	}
	public String getUpdateInfo_en() {
		return updateInfoEn;
	}
	public void setUpdateInfo_en(String updateInfo_en) {
		this.updateInfoEn = updateInfo_en;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	/**
	 * Only a must value of exactly 1 means mandatory; 0 or any other number does not.
	 */
	public boolean getMustUpdate() {
		return (must == 1);
	}
	public void setMustUpdate(int must) {
		this.must = must;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
