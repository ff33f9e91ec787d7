/*
 * Base for one kind of upload: subclasses supply the destination, URL, headers, params, field and
 * file names and whether a login is needed, and they handle the result in onUploadSuccess.
 * uploadFile and uploadStream signal onStart, reject missing input with FILE_NOT_EXIST, then call
 * doUpload. doUpload sends Melvodex destinations through the shared OkHttpManager with a
 * FeatureStringCallback, and forum destinations through the forum's cached engine with a
 * FeatureResponseCallback, both with 180-second timeouts.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import app.network.request.EngineCache;
import app.network.request.MultipartRequestBuilder;
import app.network.request.OkHttpManager;
import app.network.request.RequestParams;
import app.network.request.TkHttpUtils;
import app.post.data.UploadRequest;
import app.upload.FeatureResponseCallback;
import app.upload.FeatureStringCallback;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.CipherSuite;

public abstract class UploadFeature {
	public Context context;

	public ForumStatus forumStatus;

	public UploadRequest params;

	public UploadManager.UploadCallback callback;

	public String failMessage;

	public UploadFeature(Context context, ForumStatus forumStatus, UploadRequest params) {
		// Keeps the application context rather than the context passed in, so the feature does not
		// hold on to a shorter-lived context.
		this.context = context.getApplicationContext();
		this.forumStatus = forumStatus;
		this.params = params;
		// Starts as a no-op callback so the upload methods can report to it before a caller
		// installs its own.
		this.callback = new UploadManager.NoOpUploadCallback();
		this.failMessage = this.context.getResources().getString(R.string.NewPostAdapter_upload_fail);
	}

	public abstract boolean requiresLogin();

	public abstract Map<String, String> getHeaders();

	public abstract Map<String, String> getParams();

	public abstract String getFieldName();

	public abstract String getFileName();

	/**
	 * Returns the forum cookie, or "" when there is no forum or the forum has no cookie.
	 */
	public String getCookie() {
		String cookie = forumStatus != null ? forumStatus.getCookie() : null;
		return cookie == null ? "" : cookie;
	}

	/**
	 * Collects app and device parameters as strings; an entry whose value throws on toString, such
	 * as a null value, is skipped with a printed stack trace, and a null map gives an empty
	 * result.
	 */
	public HashMap<String, String> getExtraParams() {
		RequestParams requestParams = RequestParams.create(context);
		requestParams.addDeviceParams(true, true);
		HashMap<String, Object> appParams = requestParams.getAppParams();
		HashMap<String, String> results = new HashMap<>();
		if (appParams != null) {
			for (Map.Entry<String, Object> entry : appParams.entrySet()) {
				try {
					results.put(entry.getKey(), entry.getValue().toString());
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
		return results;
	}

	/**
	 * A null destination matches neither branch and sends nothing; data of a type other than File,
	 * InputStream or byte[] adds no file part.
	 */
	public final void doUpload(UploadTo uploadTo, Object fileObject, Integer uploadTag) {

		// Features that need a login send nothing without forumStatus and report a failure.
		if (forumStatus == null && requiresLogin()) {
			callback.onFailure(UploadManager.FailType.DEFAULT, failMessage);
			return;
		}

		// Melvodex destinations use the shared client and a string callback; forum destinations
		// use the per-forum engine.
		if (uploadTo == UploadTo.MELVODEX_FILE || uploadTo == UploadTo.MELVODEX_IMAGE
				|| uploadTo == UploadTo.MELVODEX_AVATAR) {
			OkHttpManager okHttpManager = OkHttpManager.getInstance(context);
			MultipartRequestBuilder requestBuilder = new MultipartRequestBuilder();
			requestBuilder.url = getUrl();
			requestBuilder.tag = uploadTag;
			requestBuilder.headers = getHeaders();
			requestBuilder.params = getParams();
			requestBuilder.boundary = "*****mgd*****";
			if (fileObject instanceof File) {
				requestBuilder.addFile(getFieldName(), getFileName(), (File) fileObject);
			} else if (fileObject instanceof InputStream) {
				requestBuilder.addStream(getFieldName(), getFileName(), (InputStream) fileObject);
			} else if (fileObject instanceof byte[]) {
				requestBuilder.addBytes(getFieldName(), getFileName(), (byte[]) fileObject);
			}
			requestBuilder.build().writeTimeOut(1000 * 180).readTimeOut(1000 * 180).connTimeOut(1000 * 180)
					.execute(okHttpManager, new FeatureStringCallback(this));

		} else if (uploadTo == UploadTo.FORUM_FILE || uploadTo == UploadTo.FORUM_AVATAR) {
			// Forum destinations read forumStatus.melvodexForum, so they rely on forumStatus being
			// set even when requiresLogin returns false.
			TkHttpUtils httpUtils = EngineCache.InstanceHolder.INSTANCE.getEngine(context, forumStatus.melvodexForum);
			CipherSuite[] cipherSuites = TkHttpUtils.cipherSuites;
			MultipartRequestBuilder requestBuilder = new MultipartRequestBuilder();
			requestBuilder.url = getUrl();
			requestBuilder.tag = uploadTag;
			requestBuilder.headers = getHeaders();
			requestBuilder.params = getParams();
			requestBuilder.boundary = "*****mgd*****";
			if (fileObject instanceof File) {
				requestBuilder.addFile(getFieldName(), getFileName(), (File) fileObject);
			} else if (fileObject instanceof InputStream) {
				requestBuilder.addStream(getFieldName(), getFileName(), (InputStream) fileObject);
			} else if (fileObject instanceof byte[]) {
				requestBuilder.addBytes(getFieldName(), getFileName(), (byte[]) fileObject);
			}
			requestBuilder.build().writeTimeOut(1000 * 180).readTimeOut(1000 * 180).connTimeOut(1000 * 180)
					.execute(httpUtils, new FeatureResponseCallback(this));
		}
	}

	public boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public abstract void onUploadSuccess(Object tag);

	/**
	 * onStart always comes before any failure; a null path, or a path with no file, reports
	 * FILE_NOT_EXIST without sending.
	 */
	public void uploadFile(String filePath, Integer uploadTag) {
		UploadTo uploadTo = getUploadTo();
		callback.onStart();
		File file = filePath == null ? null : new File(filePath);
		if (filePath == null || !file.exists()) {
			callback.onFailure(UploadManager.FailType.FILE_NOT_EXIST, failMessage);
			return;
		}
		doUpload(uploadTo, file, uploadTag);
	}

	public void uploadStream(InputStream inputStream, Integer uploadTag) {
		UploadTo uploadTo = getUploadTo();
		callback.onStart();
		try {
			// A stream that reports zero available bytes counts as missing, as does one whose
			// available() throws.
			if (inputStream == null || inputStream.available() == 0) {
				callback.onFailure(UploadManager.FailType.FILE_NOT_EXIST, failMessage);
				return;
			}
		} catch (IOException e) {
			callback.onFailure(UploadManager.FailType.FILE_NOT_EXIST, failMessage);
			return;
		}
		doUpload(uploadTo, inputStream, uploadTag);
	}

	public abstract UploadTo getUploadTo();

	public abstract String getUrl();

	/**
	 * MELVODEX values go through the shared client and FORUM values through the forum engine.
	 */
	public enum UploadTo {
		MELVODEX_FILE, MELVODEX_IMAGE, MELVODEX_AVATAR, FORUM_FILE, FORUM_AVATAR
	}
}
