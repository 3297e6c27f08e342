/*
 * Plain holder of one upgrade file's string fields, filled through setters with no checks.
 */
package com.evtanix.android.service.update;

/**
 * 升级文件信息，字段与 FilelistDBHelper 的 filelist 表各列对应
 */
public class EQFileStruct {

	/**
	 * Every field is null until its setter is called, and each setter accepts any string,
	 * including null.
	 */
	private String filename;
	private String path;
	private String type;
	private String option;
	private String purpose;
	private String url;
	private String tip;
	private String state;
	private String app_ver;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getApp_ver() {
		return app_ver;
	}

	public void setApp_ver(String app_ver) {
		this.app_ver = app_ver;
	}
}
