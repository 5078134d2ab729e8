/*
 * Collects upload parameters from a URI's query string and gives each instance a new random UId;
 * ImageData is left unset.
 */
package com.mitevex.mdaemergency.utils;

import android.net.Uri;

import java.util.UUID;

public class UploadFileData {
	public String UId;
	public String ImageData;
	public String FileType;
	public String maxSize;
	public String FileCategory;
	public String application;
	public String module;
	public String function;
	public String token;
	public String requestData;

	public UploadFileData(Uri myUrl){
		// Absent parameters become null. Values stay raw strings, so maxSize is not parsed. Opaque
		// URIs make getQueryParameter throw.
		FileType = myUrl.getQueryParameter("fileType");
		maxSize = myUrl.getQueryParameter("maxSize");
		FileCategory = myUrl.getQueryParameter("fileCategory");
		application = myUrl.getQueryParameter("application");
		module = myUrl.getQueryParameter("module");
		function = myUrl.getQueryParameter("function");
		token = myUrl.getQueryParameter("token");
		requestData = myUrl.getQueryParameter("requestData");
		UId = UUID.randomUUID().toString();
	}
}
