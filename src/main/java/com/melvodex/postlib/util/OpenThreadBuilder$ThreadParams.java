/*
 * Carries the parameters for opening a thread as a Parcelable, so they can travel inside an Intent
 * or Bundle. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order with matching types, because a Parcel is read purely by position. Topic and
 * PushNotification are stored through Java serialization, and booleans are stored as single bytes.
 */
package com.melvodex.postlib.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvodex.base.cache.dao.entity.PushNotification;
import com.melvodex.postlib.model.Topic;

public class OpenThreadBuilder$ThreadParams implements Parcelable {
    public int forumId;
    public Topic topic;
    public String subject;
    public String author;
    public boolean isSubscribed;
    public boolean isLoggedIn;
    public int postId;
    public boolean isFromPush;
    public String postTitle;
    public String postContent;
    public int page;
    /**
     * These defaults apply only to the no-argument constructor. The Parcel constructor overwrites
     * both fields with whatever values were written.
     */
    public int sourceType = 0;
    public String containerType = "forum";
    public String forumName;
    public boolean isFirstLoad;
    public boolean isFullLoad;
    public String quoteText;
    public String replyText;
    public boolean isReadOnly;
    public boolean isHighlighted;
    public int targetPost;
    public int targetPage;
    public int startIndex;
    public int pageSize;
    public PushNotification pushNotification;
    public boolean isPinned;
    public boolean isClosed;
    public String anchor;
    /**
     * openType and requestCode are neither written nor read by the parcel code, so an instance
     * rebuilt from a Parcel has both at 0.
     */
    public int openType;
    public int requestCode;
    /** The thread opens only after a sign-in, and where the user came from, for the screen to report. */
    public boolean forceLogin;
    public String origin;

    /**
     * Android finds CREATOR by name when it unparcels this class. newArray only allocates the
     * array, so every slot starts out null.
     */
    public static final Parcelable.Creator<OpenThreadBuilder$ThreadParams> CREATOR = new Parcelable.Creator() {
        public OpenThreadBuilder$ThreadParams createFromParcel(Parcel source) {
            return new OpenThreadBuilder$ThreadParams(source);
        }
        public OpenThreadBuilder$ThreadParams[] newArray(int size) {
            return new OpenThreadBuilder$ThreadParams[size];
        }
    };

    public OpenThreadBuilder$ThreadParams() {
    }

    /**
     * Each read mirrors one write in writeToParcel at the same position. targetPost and targetPage
     * come after isClosed in this order, not where they are declared. A boolean is restored as
     * true for any nonzero byte.
     */
    public OpenThreadBuilder$ThreadParams(Parcel in) {
        this.forumId = in.readInt();
        // Topic and PushNotification must stay Serializable and keep compatible forms on both the
        // writing and reading sides. Otherwise readSerializable cannot rebuild them.
        this.topic = (Topic) in.readSerializable();
        this.subject = in.readString();
        this.author = in.readString();
        this.isSubscribed = in.readByte() != 0;
        this.isLoggedIn = in.readByte() != 0;
        this.postId = in.readInt();
        this.isFromPush = in.readByte() != 0;
        this.postTitle = in.readString();
        this.postContent = in.readString();
        this.page = in.readInt();
        this.sourceType = in.readInt();
        this.containerType = in.readString();
        this.forumName = in.readString();
        this.isFirstLoad = in.readByte() != 0;
        this.isFullLoad = in.readByte() != 0;
        this.quoteText = in.readString();
        this.replyText = in.readString();
        this.isReadOnly = in.readByte() != 0;
        this.isHighlighted = in.readByte() != 0;
        this.startIndex = in.readInt();
        this.pageSize = in.readInt();
        this.pushNotification = (PushNotification) in.readSerializable();
        this.isPinned = in.readByte() != 0;
        this.isClosed = in.readByte() != 0;
        this.targetPost = in.readInt();
        this.targetPage = in.readInt();
        this.anchor = in.readString();
        this.forceLogin = in.readByte() != 0;
        this.origin = in.readString();
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * A new field needs a write here and a read in the Parcel constructor at the same position. If
     * the two get out of step, every value after that point is read into the wrong field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.forumId);
        dest.writeSerializable(this.topic);
        dest.writeString(this.subject);
        dest.writeString(this.author);
        dest.writeByte(this.isSubscribed ? (byte)1 : 0);
        dest.writeByte(this.isLoggedIn ? (byte)1 : 0);
        dest.writeInt(this.postId);
        dest.writeByte(this.isFromPush ? (byte)1 : 0);
        dest.writeString(this.postTitle);
        dest.writeString(this.postContent);
        dest.writeInt(this.page);
        dest.writeInt(this.sourceType);
        dest.writeString(this.containerType);
        dest.writeString(this.forumName);
        dest.writeByte(this.isFirstLoad ? (byte)1 : 0);
        dest.writeByte(this.isFullLoad ? (byte)1 : 0);
        dest.writeString(this.quoteText);
        dest.writeString(this.replyText);
        dest.writeByte(this.isReadOnly ? (byte)1 : 0);
        dest.writeByte(this.isHighlighted ? (byte)1 : 0);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.pageSize);
        dest.writeSerializable(this.pushNotification);
        dest.writeByte(this.isPinned ? (byte)1 : 0);
        dest.writeByte(this.isClosed ? (byte)1 : 0);
        dest.writeInt(this.targetPost);
        dest.writeInt(this.targetPage);
        dest.writeString(this.anchor);
        dest.writeByte(this.forceLogin ? (byte)1 : 0);
        dest.writeString(this.origin);
    }
}
