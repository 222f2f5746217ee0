/*
 * Serializable holder of six string fields (caimageurl, camcode, cammark, camtitle, carmtype and
 * activitylink), each reached only through its own getter and setter, with no checks or
 * conversion.
 */
package com.lantalor.entities;

import java.io.Serializable;

public class Welfare implements Serializable{
	/**
	 * Every field starts as null and each getter returns exactly what was last set, null included.
	 */
	private String caimageurl;
	private String camcode;
	private String cammark;
	private String camtitle;
	private String carmtype;
	private String activitylink;

	public String getCammark() {
		return cammark;
	}

	public void setCammark(String cammark) {
		this.cammark = cammark;
	}

	public String getActivitylink() {
		return activitylink;
	}

	public void setActivitylink(String activitylink) {
		this.activitylink = activitylink;
	}

	public String getCarmtype() {
		return carmtype;
	}

	public void setCarmtype(String carmtype) {
		this.carmtype = carmtype;
	}

	public String getCaimageurl() {
		return caimageurl;
	}

	public void setCaimageurl(String caimageurl) {
		this.caimageurl = caimageurl;
	}

	public String getCamtitle() {
		return camtitle;
	}

	public void setCamtitle(String camtitle) {
		this.camtitle = camtitle;
	}

	public String getCamcode() {
		return camcode;
	}

	public void setCamcode(String camcode) {
		this.camcode = camcode;
	}
}
