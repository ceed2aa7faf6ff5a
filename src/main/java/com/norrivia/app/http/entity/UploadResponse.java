/*
 * Holds the list of names an upload returns; OrderFileUploadTask fills it by JSON parsing and
 * ProgressImageListener through setPname.
 */
package com.norrivia.app.http.entity;

import java.util.List;

/**
 * 
 * @ClassName: UploadResponse
 * @Description: 上传返回的对象集合
 */
public class UploadResponse {
	public List<String> pname;

	public void setPname(List<String> pname) {
		this.pname = pname;
	}

	public List<String> getPname() {
		return pname;
	}
}
