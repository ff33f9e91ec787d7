/*
 * Sends one file, stream or byte array as a multipart upload and reports the outcome to the
 * listener as an id, a url or a message. upload picks a request from a numeric upload type and
 * from whether a forum is set, while uploadRequest takes a ready request and routes it by its
 * resize flag. Both end in uploadViaDefault, which uses the shared OkHttpManager, or
 * uploadViaEngine, which uses the forum's cached engine, and both build the same multipart request
 * for executeRequest. The response callback reads the uploadType field, so it parses by the type
 * of the latest upload call on this instance.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import app.forum.cache.AppUtils;
import app.network.request.ApiResponse;
import app.network.request.EngineCache;
import app.network.request.MultipartRequestBuilder;
import app.network.request.OkHttpManager;
import app.network.request.TkHttpUtils;
import app.network.xml.XmlPullReader;
import app.network.xml.XmlResponseParser;
import app.util.JsonPrefs;
import app.util.MapPrefs;
import app.util.StringUtils;
import app.text.StringHelper;
import app.upload.ParamsBuilder;
import app.upload.UploadEmitterCallback;
import app.upload.UploadRequest;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.iap.R;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.Response;

import org.json.JSONObject;

public class UploadAction {
	public Context context;

	public ForumStatus forumStatus;

	/**
	 * Must be an UploadEmitterCallback: every report goes through a cast to that type, so any
	 * other implementation fails with ClassCastException.
	 */
	public UploadListener listener;

	/**
	 * Generic upload-failure text, loaded once from resources and used whenever no more specific
	 * message is available.
	 */
	public String failMessage;

	/**
	 * Set by each upload call and read when the response arrives to choose which JSON key holds
	 * the result; 6 marks a call through uploadRequest.
	 */
	public int uploadType;

	public UploadAction(Context context, ForumStatus forumStatus, UploadListener listener) {
		this.context = context;
		this.forumStatus = forumStatus;
		this.listener = listener;
		this.failMessage = context.getResources().getString(R.string.NewPostAdapter_upload_fail);
	}

	/**
	 * A File must exist, an InputStream must report a non-zero available() (an IOException counts
	 * as empty), and a byte array must be non-empty; null and every other type count as empty.
	 */
	public final boolean hasContent(Object dataObject) {
		if (dataObject instanceof File) {
			File file = (File) dataObject;
			return file.exists();
		}
		if (dataObject instanceof InputStream) {
			InputStream inputStream = ((InputStream) dataObject);
			try {
				return inputStream.available() != 0;
			} catch (IOException e) {
				return false;
			}
		}
		if (dataObject instanceof byte[]) {
			byte[] bytes = (byte[]) dataObject;
			return bytes.length != 0;
		}
		return false;
	}

	/**
	 * With a forum set, types 0, 1, 2, 4 and 5 are accepted, and without one, types 0 to 3; every
	 * other combination throws UploadException.
	 */
	public void upload(int uploadType, app.post.data.UploadRequest preRequest, Object dataObject, Integer uploadTag)
			throws UploadException {
		// The listener must be set before uploading
		Objects.requireNonNull((UploadEmitterCallback) listener);

		// Handling abnormal scenes first
		if (!hasContent(dataObject)) {
			((UploadEmitterCallback) listener).onFailure(null, null, failMessage);
			return;
		}

		ParamsBuilder builder = new ParamsBuilder(context);
		// Stored only after the empty check, so a rejected call leaves the previous type in place
		// for the response callback.
		this.uploadType = uploadType;

		if (forumStatus != null) {
			// Types 0, 1 and 2 use requests built by ParamsBuilder and go through the shared
			// client even when a forum is set.
			if (uploadType == 0) {
				uploadViaDefault(builder.buildDefaultRequest(null, preRequest), dataObject, uploadTag);

			} else if (uploadType == 1) {
				uploadViaDefault(builder.buildAlternateRequest(null, preRequest), dataObject, uploadTag);

			} else if (uploadType == 2) {
				uploadViaDefault(builder.buildMelvodexRequest(preRequest), dataObject, uploadTag);

			} else if (uploadType == 4) {
				// Type 4 posts an attachment to the forum's own upload URL through the forum
				// engine; the group id it sends is the request's upload token.
				String type = preRequest.type;
				String messageId = preRequest.conversationId;
				String forumId = preRequest.forumId;
				String groupId = preRequest.uploadToken;
				String fileName = preRequest.fileName;
				String method_name = "upload_attach";
				// The map always carries method_name; forum_id, message_id and group_id are added
				// only when builder.isEmpty says they are not empty, and type only when it is
				// exactly "pm".
				HashMap<String, String> paramsMap = StringHelper.createSingleEntryMap("method_name", method_name);
				if (!builder.isEmpty(forumId)) {
					paramsMap.put("forum_id", forumId);
				}
				if (!builder.isEmpty(messageId)) {
					paramsMap.put("message_id", messageId);
				}
				if (!builder.isEmpty(groupId)) {
					paramsMap.put("group_id", groupId);
				}
				if ("pm".equals(type)) {
					paramsMap.put("type", type);
				}
				Map<String, String> paramsForm = new HashMap<>();
				Map<String, String> fileForm = new HashMap<>();

				String url = forumStatus.getFullUploadUrl();
				HashMap<String, String> headers = builder.buildUploadFields(forumStatus);

				// PB forums expect the file under "fileupload", others under "attachment[]".
				String fileFormName = forumStatus.isPB() ? "fileupload" : "attachment[]";

				String finalFileName;
				// Without a file name, one is made from "uploadfromtaptalk" plus the current epoch
				// milliseconds, so calls in different milliseconds get different names.
				if (fileName == null) {
					finalFileName = StringHelper.newBuilderFromString("uploadfromtaptalk").
							append(System.currentTimeMillis()).toString();
				} else {
					finalFileName = fileName;
				}

				UploadRequest request = new UploadRequest(url, headers, paramsMap, fileFormName, finalFileName,
						true, "");

				uploadViaEngine(request, this.forumStatus, dataObject, uploadTag);

			} else if (uploadType == 5) {
				// Type 5 uploads an avatar; forum versions ending in vb40_2.1.5 or vb40_2.1.4 get
				// method set_avatar instead of upload_avatar.
				HashMap<String, String> paramsMap = new HashMap<>();
				String methodName = "upload_avatar";
				if (forumStatus.getVersion().endsWith("vb40_2.1.5") || forumStatus.getVersion().endsWith("vb40_2.1.4")) {
					methodName = "set_avatar";
				}
				paramsMap.put("method_name", methodName);

				Map<String, String> paramsForm = new HashMap<>();
				Map<String, String> fileForm = new HashMap<>();

				String url = forumStatus.getFullUploadUrl();
				HashMap<String, String> headers = builder.buildUploadFields(forumStatus);

				// PB forums take the avatar under "uploadfile", others under "upload".
				String fileFormName = forumStatus.isPB() ? "uploadfile" : "upload";

				// The avatar name is always "Image" plus epoch milliseconds plus ".jpg"; for
				// example, 12345 ms gives Image12345.jpg.
				String finalFileName = StringHelper.newBuilderFromString("Image").
						append(System.currentTimeMillis()).append(".jpg").toString();

				UploadRequest request = new UploadRequest(url, headers, paramsMap, fileFormName, finalFileName,
						true, "");

				uploadViaEngine(request, this.forumStatus, dataObject, uploadTag);

			} else {
				// Any other type, including 3, has no route when a forum is set.
				throw new UploadException();
			}

		} else {

			if (uploadType == 0) {
				uploadViaDefault(builder.buildDefaultRequest(null, preRequest), dataObject, uploadTag);

			} else if (uploadType == 1) {
				uploadViaDefault(builder.buildAlternateRequest(null, preRequest), dataObject, uploadTag);

			} else if (uploadType == 2) {
				uploadViaDefault(builder.buildMelvodexRequest(preRequest), dataObject, uploadTag);

			} else if (uploadType == 3) {
				// Without a forum, type 3 is built exactly like type 0; types 4 and 5 need forum
				// data, so they throw.
				uploadViaDefault(builder.buildDefaultRequest(null, preRequest), dataObject, uploadTag);

			} else if (uploadType == 4) {
				throw new UploadException();

			} else if (uploadType == 5) {
				throw new UploadException();

			} else {
				throw new UploadException();
			}
		}
	}

	/**
	 * Sends a caller-built request and sets uploadType to 6, so the result is read through the
	 * request's comma-separated tag path. A resize request goes through the forum engine and needs
	 * a forum, otherwise it throws UploadException; other requests go through the shared client.
	 */
	public void uploadRequest(UploadRequest preRequest, Object dataObject, Integer uploadTag) throws UploadException {
		// The listener must be set before uploading
		Objects.requireNonNull((UploadEmitterCallback) listener);
		if (!hasContent(dataObject)) {
			((UploadEmitterCallback) listener).onFailure(null, null, failMessage);
			return;
		}
		uploadType = 6;
		if (forumStatus != null) {
			if (preRequest.resize) {
				uploadViaEngine(preRequest, forumStatus, dataObject, uploadTag);
			} else {
				uploadViaDefault(preRequest, dataObject, uploadTag);
			}
		} else {
			if (preRequest.resize) {
				throw new UploadException();
			} else {
				uploadViaDefault(preRequest, dataObject, uploadTag);

			}
		}
	}

	/**
	 * Attaches the data under the request's field and file names, then sends with 180-second
	 * write, read and connect timeouts (1000 * 180 = 180000 ms). Data of any type other than File,
	 * InputStream or byte[] attaches no part.
	 */
	public final void executeRequest(UploadRequest uploadRequest,
							    Object dataObject, HttpUtils utils, MultipartRequestBuilder tag) {
		if (dataObject instanceof File) {
			tag.addFile(uploadRequest.fieldName, uploadRequest.fileName, (File) dataObject);
		} else if (dataObject instanceof InputStream) {
			tag.addStream(uploadRequest.fieldName, uploadRequest.fileName, (InputStream) dataObject);
		} else if (dataObject instanceof byte[]) {
			tag.addBytes(uploadRequest.fieldName, uploadRequest.fileName, (byte[]) dataObject);
		}

		tag.build().writeTimeOut(1000 * 180).readTimeOut(1000 * 180).connTimeOut(1000 * 180).execute(utils,
				new Callback() {

					@Override
					public void inProgress(float progress) {
						Objects.requireNonNull(((UploadEmitterCallback) listener).emitter);
					}

					@Override
					public Object parseNetworkResponse(Response response) throws Exception {
						// The body is read fully as text and passed on to onResponse as its
						// object.
						return response.body().string();
					}

					@Override
					public void onError(Call call, Exception error) {
						((UploadEmitterCallback) listener).onFailure(null, null, failMessage);
					}

					@Override
					public void onResponse(Object object) {
						// Resize requests get an XML reply, which is parsed into a map whose
						// boolean "result" selects attachment_id on success or result_text as the
						// failure message.
						if (uploadRequest.resize) {
							try {
								XmlPullReader xmlPullReader = new XmlPullReader();
								Reader reader = new StringReader(object.toString());
								xmlPullReader.setInput(reader);
								XmlResponseParser parser = new XmlResponseParser(xmlPullReader);
								Object response = parser.parse();
								EngineResponse<Object> objectEngineResponse = new EngineResponse<>();
								objectEngineResponse.setResponse(response);
								objectEngineResponse.setSuccess(true);
								// Check is result
								try {
									HashMap attachMap = (HashMap) objectEngineResponse.getResponse(true);
									MapPrefs mapPrefs = new MapPrefs(attachMap);
									Boolean succ = mapPrefs.getBooleanOrDefault("result", false);
									String result;
									if (succ) {
										result = mapPrefs.getString("attachment_id", "");
										String groupId = mapPrefs.getString("group_id", "");
										((UploadEmitterCallback) listener).onSuccess(result);
									} else {
										result = mapPrefs.getString("result_text", "");
										((UploadEmitterCallback) listener).onFailure(null, null, result);
									}
								} catch (Exception e) {
									// When the parsed reply is not a usable map, a null reply
									// gives the generic message and a string reply is shown as the
									// message itself.
									if (objectEngineResponse.getResponse(true) == null) {
										((UploadEmitterCallback) listener).onFailure(null, null, failMessage);
									} else if (objectEngineResponse.getResponse(true) instanceof String) {
										String errorMsg = (String)objectEngineResponse.getResponse(true);
										((UploadEmitterCallback) listener).onFailure(null, null, errorMsg);
									}
								}
							} catch (Exception e) {
								((UploadEmitterCallback) listener).onFailure(null, null, failMessage);
							}
						} else {
							// Other requests get a JSON ApiResponse; on success with data, the
							// result is read from a key chosen by uploadType, and an empty or
							// missing value becomes a failure.
							ApiResponse apiResponse = ApiResponse.parse(object);
							String tag = "";
							if (apiResponse != null && apiResponse.success && apiResponse.data != null) {
								JsonPrefs jsonPrefs = new JsonPrefs(apiResponse.data);
								// Types 0 and 3 read share_url, 1 reads url and 2 reads avatar; 4,
								// 5 and unknown types give null and so fail.
								if (uploadType == 0) {
									tag = jsonPrefs.getString("share_url", "");
								} else if (uploadType == 1) {
									tag = jsonPrefs.getString("url", "");
								} else if (uploadType == 2) {
									tag = jsonPrefs.getString("avatar", "");
								} else if (uploadType == 3) {
									tag = jsonPrefs.getString("share_url", "");
								} else if (uploadType == 6) {
									// For type 6 the request tag names the path: "url" reads url
									// from the data, "file,url" reads url inside the file object,
									// and three or more parts give null; an empty tag leaves ""
									// and fails.
									ArrayList<String> params = StringUtils.splitComma(uploadRequest.tag);
									if (!AppUtils.isEmptyList(params)) {
										if (params.size() == 1) {
											tag = jsonPrefs.getOptionalString(params.get(0));
										} else if (params.size() == 2) {
											JSONObject jsonObject = jsonPrefs.getJsonObject(params.get(0));
											JsonPrefs pref = new JsonPrefs(jsonObject);
											tag = pref.getOptionalString(params.get(1));
										} else {
											tag = null;
										}
									}
								} else {
									tag = null;
								}

								if (StringUtils.isEmptyString(tag)) {
									((UploadEmitterCallback) listener).onFailure(null, null, failMessage);
								} else {
									((UploadEmitterCallback) listener).onSuccess(tag);
								}
							} else if (apiResponse != null) {
								// Taking the code modulo 10000 matches any code ending in 112; for
								// example, 20112 gives 112, and such codes show the censorship tip
								// instead of the server message.
								if (apiResponse.code % 10000 == 112) {
									String message = context.getString(R.string.uploading_censorship_image_tip);
									((UploadEmitterCallback) listener).onFailure(null, null, message);
								} else {
									String message = apiResponse.message;
									// An empty server message falls back to the generic failure
									// text.
									if (StringUtils.isEmptyString(message)) {
										message = failMessage;
									}
									((UploadEmitterCallback) listener).onFailure(null, null, message);
								}
							} else {
								((UploadEmitterCallback) listener).onFailure(null, null, failMessage);
							}
						}
					}
				});
	}

	/**
	 * Sends through the engine cached for this forum's melvodexForum, so forumStatus must be
	 * non-null; the request's url, headers and params are copied as they are, and uploadTag
	 * becomes the request tag.
	 */
	public final void uploadViaEngine(UploadRequest preRequest, ForumStatus forumStatus,
								 Object dataObject, Integer uploadTag) {
		TkHttpUtils engine = EngineCache.InstanceHolder.INSTANCE.getEngine(context, forumStatus.melvodexForum);
		CipherSuite[] cipherSuites = TkHttpUtils.cipherSuites;
		MultipartRequestBuilder requestBuilder = new MultipartRequestBuilder();
		requestBuilder.url = preRequest.url;
		requestBuilder.tag = uploadTag;
		requestBuilder.headers = preRequest.headers;
		requestBuilder.params = preRequest.params;
		// Both send paths use this same fixed multipart boundary.
		requestBuilder.boundary = "*****mgd*****";
		executeRequest(preRequest, dataObject, engine, requestBuilder);
	}

	/**
	 * Sets up the request the same way as uploadViaEngine but sends it through the app-wide
	 * OkHttpManager, so it needs no forum.
	 */
	public final void uploadViaDefault(UploadRequest preRequest, Object dataObject, Integer uploadTag) {
		OkHttpManager okHttpManager = OkHttpManager.getInstance(context);
		MultipartRequestBuilder requestBuilder = new MultipartRequestBuilder();
		requestBuilder.url = preRequest.url;
		requestBuilder.tag = uploadTag;
		requestBuilder.headers = preRequest.headers;
		requestBuilder.params = preRequest.params;
		requestBuilder.boundary = "*****mgd*****";
		executeRequest(preRequest, dataObject, okHttpManager, requestBuilder);
	}

	/**
	 * Thrown when the upload type or resize flag has no route for the current forum state; it
	 * carries no message.
	 */
	public static class UploadException extends Exception {
	}

	/** Told of an upload's result: the id or url the server gives it, or the failure's message. */
	public interface UploadListener {
		void onSuccess(String attachmentId);

		/**
		 * Every failure this class reports passes null for id and imagePath, so only errMsg
		 * carries information.
		 */
		void onFailure(String id, String imagePath, String errMsg);
	}
}
