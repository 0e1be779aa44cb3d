/*
 * Serializable holder for an update's apk path and detail text, both empty strings until set. The
 * fixed serialVersionUID keeps edits to the class from changing its stream id.
 */
package cn.fenbenex.kaixin.bean;

import java.io.Serializable;

public class VerUpInfo implements Serializable {
	private static final long serialVersionUID = 7920808172036182126L;
	
	private String apkpath = "";
	private String deatils = "";

	public String getApkpath() {
		return apkpath;
	}

	public void setApkpath(String apkpath) {
		this.apkpath = apkpath;
	}

	public String getDeatils() {
		return deatils;
	}

	public void setDeatils(String deatils) {
		this.deatils = deatils;
	}
	
	
}
