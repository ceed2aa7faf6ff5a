/*
 * Holds a single returned name, vname, with a plain getter and setter; nothing in these files
 * reads it.
 */
package com.norrivia.app.http.entity;

/**
 * 
 * @ClassName: UploadVideoResponse
 * @Description: 上传文件返回的对象
 */
public class UploadVideoResponse {
	private String vname;

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getVname() {
		return vname;
	}
}
