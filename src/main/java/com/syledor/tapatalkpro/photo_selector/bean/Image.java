package com.syledor.tapatalkpro.photo_selector.bean;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.util.StringUtils;
import app.text.StringHelper;

import java.io.File;
import java.io.Serializable;

public class Image implements Serializable,Cloneable{
	private String path;
	private String name;
	private long time;
	private String loadPath; // "file://" + path
	private String mimeType;
	private String uri;
	public transient Uri localUri;
	private String thumnailGiphyUrl;
	private String originalGiphyUrl;


	public Image(){
		
	}
	

	public Image(String path, String name, long time,String mimeType) {
		this.path = path;
		this.name = name;
		this.time = time;
		this.loadPath = StringHelper.concatTwoStrings("file://", path);
		this.mimeType=mimeType;
		try {
			// If building the URI throws, the exception is swallowed and both localUri and uri
			// stay null.
			this.localUri = Uri.fromFile(new File(path));
			this.uri = localUri.toString();
		} catch (Exception e) {

		}
	}


	public String getName() {
		return name;
	}

	public String getOriginalGiphyUrl(){
		return originalGiphyUrl;
	}

	public String getPath() {
		return path;
	}

	public String getThumnailGiphyUrl(){
		return thumnailGiphyUrl;
	}

	public long getTime() {
		return time;
	}


	public String getUri(){
		return uri;
	}


	public String getLoadPath() {
		return loadPath;
	}

	public void setLoadPath(String loadPath) {
		this.loadPath = loadPath;
	}

	public void setLocalUri(Uri uri){
		this.localUri=uri;
	}

	public Uri getLocalUri(){
		// Rebuilds the transient URI from path on first access, for example after deserialization
		// or when the no-argument constructor was used.
		if(localUri==null){
			try {
				this.localUri = Uri.fromFile(new File(path));

			} catch (Exception e) {

			}
		}

		return localUri;
	}

	public void setMimeType(String string) {
		this.mimeType=string;
	}

	public String getMimeType(){
		// A null or empty MIME type is reported as "image/jpeg".
		return StringUtils.isEmptyString(mimeType)?"image/jpeg":mimeType;
	}


	public void setName(String name) {
		this.name=name;
	}

	public void setOriginalGiphyUrl(String url){
		this.originalGiphyUrl=url;
	}

	public void setPath(String path) {
		this.path=path;
	}

	public void setThumnailGiphyUrl(String url){
		this.thumnailGiphyUrl=url;
	}

	public void setTime(long time) {
		this.time=time;
	}

	public void setUri(String uri){
		this.uri=uri;
	}

	@Override
	public boolean equals(Object obj) {
		try{
			// Two items with the same path are equal, including when both paths are null; a
			// non-Image argument falls back to identity comparison.
			if(TextUtils.equals(this.path, ((Image)obj).getPath())) return true;

		}catch(ClassCastException e){
			e.printStackTrace();
		}
		
		return super.equals(obj);
	}

	public Intent getSharableIntent() {
		Intent intent = new Intent();
		intent.setType(getMimeType());
		// The stream extra is attached only when a URI string exists; the intent carries only a
		// type and no action.
		if(!StringUtils.isEmptyString(getUri())){
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(getUri()));
		}
		return intent;
		
	}

	@Override
	public Image clone(){
		Image image = null;
		try {
			// Shallow copy: the clone shares the same string and Uri references.
			image = (Image)super.clone();
		}
		catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return image;
	}

}
