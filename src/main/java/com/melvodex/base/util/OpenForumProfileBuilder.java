/*
 * Carries a user's profile fields between Android components as a Parcelable. ProfileParams writes
 * its fields to a Parcel in a fixed order, and its Parcel constructor reads them back in that same
 * order. CREATOR is the hook the platform uses to rebuild single instances and arrays from a
 * Parcel.
 */
package com.melvodex.base.util;

import android.os.Parcel;
import android.os.Parcelable;

/** Holds the profile parameters that the profile screen reads from the "forum_profile" extra. */
public class OpenForumProfileBuilder {

public static class ProfileParams implements Parcelable{
        public String userName,bio,avatarUrl,signature,location;
        /**
         * Only the three counters are given an explicit 0; rank gets 0 as the Java default.
         */
        public int rank,postCount = 0,threadCount = 0,followerCount = 0;
        public boolean isOnline;

    public ProfileParams(){

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field
         * on one side only would shift every later field.
         */
        public ProfileParams(Parcel in) {
            userName = in.readString();
            avatarUrl = in.readString();
            rank = in.readInt();
            signature = in.readString();
            // The boolean travels as a byte: 1 means online and 0 means offline.
            isOnline = in.readByte() != 0;
            location = in.readString();
            postCount = in.readInt();
            threadCount = in.readInt();
            followerCount = in.readInt();
            bio = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userName);
            dest.writeString(avatarUrl);
            dest.writeInt(rank);
            dest.writeString(signature);
            dest.writeByte((byte) (isOnline ? 1 : 0));
            dest.writeString(location);
            dest.writeInt(postCount);
            dest.writeInt(threadCount);
            dest.writeInt(followerCount);
            dest.writeString(bio);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ProfileParams> CREATOR = new Creator<ProfileParams>() {
            @Override
            public ProfileParams createFromParcel(Parcel in) {
                return new ProfileParams(in);
            }

            @Override
            public ProfileParams[] newArray(int size) {
                return new ProfileParams[size];
            }
        };


    }
}
