/*
 * Wraps a Uri to upload and picks how to open it: paths with no scheme or a file scheme are read
 * directly as files, while content and other schemes go through the ContentResolver. Parceling
 * keeps only the URI string and the metadata map, and the parcel constructor rebuilds the source
 * from the string's prefix.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.LinkedHashMap;

public class UploadFile implements Parcelable {
	public final String uriString;

	/**
	 * Keeps insertion order and crosses the parcel as a single serializable map.
	 */
	public LinkedHashMap<String, String> metadata = new LinkedHashMap<>();

	public final Source2 source;

	public UploadFile(Uri uri) {
		uriString = uri.toString();
		String scheme = uri.getScheme();
		if (scheme == null) {
			source = new FileSource(uri.getPath());
		} else if ("content".equals(scheme)) {
			source = new UriSource(uri);
		} else if ("file".equals(scheme)) {
			source = new FileSource(uri.getPath());
		} else {
			source = new UriSource(uri);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(uriString);
		dest.writeSerializable(metadata);
	}

	private UploadFile(Parcel parcel) {
		uriString = parcel.readString();
		metadata = (LinkedHashMap) parcel.readSerializable();
		if (uriString.startsWith("content://")) {
			source = new UriSource(uriString);
		} else if (uriString.startsWith("/")) {
			source = new FileSource(uriString);
		} else if (uriString.startsWith("file://")) {
			source = new FileSource(Uri.parse(uriString).getPath());
		} else {
			source = new UriSource(uriString);
		}
	}

	@Override
	public int describeContents() {
		// The parcel holds only a string and a serializable map, with no file descriptors, so no
		// content flags are set.
		return 0;
	}

	public interface Source2 {
		/**
		 * The caller owns the returned stream and must close it.
		 */
		InputStream openStream(Context context) throws FileNotFoundException;
	}

	public class UriSource implements Source2 {
		public Uri uri;

		public UriSource(String uriString) {
			this.uri = Uri.parse(uriString);
		}

		public UriSource(Uri uri) {
			this.uri = uri;
		}

		@Override
		public InputStream openStream(Context context) throws FileNotFoundException {
			return context.getContentResolver().openInputStream(uri);
		}
	}

	public class FileSource implements Source2 {
		public File file;

		/**
		 * Takes a filesystem path, not a URI string.
		 */
		public FileSource(String uriString) {
			this.file = new File(uriString);
		}

		@Override
		public InputStream openStream(Context context) throws FileNotFoundException {
			return new FileInputStream(file);
		}
	}

	public static final Parcelable.Creator<UploadFile> CREATOR = new Parcelable.Creator<UploadFile>() {
		@Override
		public UploadFile createFromParcel(Parcel source) {
			return new UploadFile(source);
		}

		@Override
		public UploadFile[] newArray(int size) {
			return new UploadFile[size];
		}
	};
}
