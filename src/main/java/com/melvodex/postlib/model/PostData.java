/*
 * Holds one forum post for display in a thread: its text, author, attachment, like and emotion
 * lists, many boolean state flags and the layouts it is drawn into. It implements PostAttachments,
 * so shared attachment and link-card code can read and fill its image, link and card collections
 * through the overridden methods. It implements Parcelable so it can be passed between Android
 * components, but only part of its state goes through the parcel. Lists that may be null are
 * created on first access by their getters, and likePost updates the local like list before
 * sending a like_post call with the post id.
 */
package com.melvodex.postlib.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.LinearLayout;

import app.text.StringHelper;
import app.util.ErrorLogger;
import app.follow.ForumEngineCallback;
import app.post.model.PostAttachments;
import app.post.model.LinkItem;
import app.post.model.SortableItem;
import app.post.model.UniversalCard;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostData  implements Parcelable, PostAttachments {
	public String postId;
	public String postType = "normal";
    public String extra;
	/**
	 * Starts at -1 until a caller sets it, and is carried through the parcel as an int.
	 */
	public int index = -1;
	public String title;
	public UserBean author;
	public int count;
	public String content;
	public List<BBcodeUtil.BBElement>  bbElements;
	public LinearLayout postContentLayout;
	public LinearLayout footerLayout;
	/**
	 * Items are added only through addImageBeanToFinished, which skips any item already present.
	 */
	public ArrayList<SortableItem> imageBeansFinished = new ArrayList<SortableItem>();
	/**
	 * Null until set or first read through getAttachmentMaps, which creates an empty list.
	 */
	public ArrayList<HashMap> attachmentMaps = null;
	public ArrayList<HashMap> likeUsers = null;
	public ArrayList<EmotionData> emotions = new ArrayList<EmotionData>();
	public boolean flagW;
	public boolean flagX;
	public boolean flagY;
	public boolean flagK;
	public boolean flagL;
	public boolean flagL2;
	public boolean flagM = true;
	public boolean flagN = true;
	public boolean flagJ;
	public boolean flagP;
	public boolean flagQ;
	public boolean flagR;
	public boolean flagS;
	public boolean flagT;
	public boolean flagU;
	public boolean flagCapR;
	public boolean deleted = false;
	public boolean submitted;

	public String sourceUrl;

	public String quoteId = null;
	public String quoteText;
	public boolean liked = false;
	public boolean hasImage = false;
	
	public int position;

	public int postState;

	public int displayOrder = 0;

	public List<Attachment> bottomAttachments = null;
	public List<Attachment> inLineAttachments;
	public int pageIndex;

	/**
	 * The first call keeps the caller's set itself as the field, so later calls add their links
	 * into that same set object; the field stays null until the first call.
	 */
	@Override
	public void setNeedParsingLinkList(HashSet<String> linkList) {
		if(this.needParsingLinkList == null){
			this.needParsingLinkList = linkList;
		}else{
			this.needParsingLinkList.addAll(linkList);
		}
	}

	public HashSet<String> needParsingLinkList;

	public ArrayList<LinkItem> universalCardViews = new ArrayList<>();
	public HashMap<String,UniversalCard> universalCardsMap = new HashMap<>();

	/**
	 * List contains compares with equals, so an item equal to one already held is dropped rather
	 * than listed twice.
	 */
	@Override
	public void addImageBeanToFinished(SortableItem sortableItem) {
		if(!imageBeansFinished.contains(sortableItem)){
			imageBeansFinished.add(sortableItem);
		}
	}

	@Override
	public void addUniversalCardViews(LinkItem linkItem) {
		universalCardViews.add(linkItem);
	}

	/**
	 * Adds the current user to likeUsers unless a map with the same userid, compared ignoring
	 * case, is already there, then marks the post liked and sends like_post with the post id
	 * through a ForumEngineCallback with its progress display turned off. An exception while
	 * updating the list is logged, and the request is still sent.
	 */
	public void likePost(Activity activity, ForumStatus forumStatus) {
		try {
			if (likeUsers == null) {
				likeUsers = new ArrayList<HashMap>();
			}
			
			HashMap hashMap = new HashMap();
			hashMap.put("userid", forumStatus.getUserId());
			MelvodexForum melvodexForum = forumStatus.melvodexForum;
			if(melvodexForum!=null){
				// The display name is stored as UTF-8 bytes rather than a String, so code reading
				// this map must decode it.
				hashMap.put("username", melvodexForum.getDisplayNameOrUsername().getBytes("UTF-8"));
			}

			// add the current user only if not already in the like list
			boolean contain = false;
			for(int i=0;i<likeUsers.size();i++) {
				HashMap map = likeUsers.get(i);
				String userid = (String)map.get("userid");
				if (userid.equalsIgnoreCase(forumStatus.getUserId())) {
					contain = true;
				}
			}
			if (!contain) {
				// Index 0 puts the current user at the front of the list.
				likeUsers.add(0, hashMap);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

		liked = true;
		ForumEngineCallback engine = new ForumEngineCallback(activity, forumStatus);
		engine.showProgress = false;
		ArrayList params = StringHelper.createSingletonList(postId);
		engine.engine.call("like_post", params);
	}

	public ArrayList<EmotionData> getEmotions() {
		if(emotions==null)
			emotions = new ArrayList<EmotionData>();
		return emotions;
	}
	
	public ArrayList<HashMap> getLikeUsers() {
		if(likeUsers==null)
			likeUsers = new ArrayList<HashMap>();
		return likeUsers;
	}

	public String getPostId() {
		// Callers get an empty string rather than null when no id is set.
		return postId==null?"":postId;
	}
	
	public ArrayList<HashMap> getAttachmentMaps() {
		if(attachmentMaps==null)
			attachmentMaps = new ArrayList<HashMap>();
		return attachmentMaps;
	}
	
	/**
	 * Two posts are equal when they are the same instance, or when both are of the same class and
	 * this post's non-null postId equals the other's. If this post's id is null, the result is
	 * false for any other instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PostData other = (PostData)obj;
		if (postId == null) {
			if (other.postId != null)
				return false;
		} else if (postId.equals(other.postId))
			return true;
		return false;
	}

	public static final Creator<PostData> CREATOR = new Creator<PostData>(){  
        @Override  
        public PostData createFromParcel(Parcel source) {  
            return new PostData(source);  
        }  
        @Override  
        public PostData[] newArray(int size) {  
            return new PostData[size];  
        }
    }; 

	@Override
	public Set<String> getNeedParsingLinkList() {
		return this.needParsingLinkList;
	}

	@Override
	public List<Attachment> getBottomAttachments() {
		return this.bottomAttachments;
	}

	@Override
	public List<Attachment> getInLineAttachments() {
		return this.inLineAttachments;
	}

	@Override
	public Map<String, UniversalCard> getUniversalCardsMap() {
		return this.universalCardsMap;
	}

	@Override
	public ArrayList getImageBeansFinished() {
		return this.imageBeansFinished;
	}

	@Override
	public LinearLayout getPostContentLayout() {
		return this.postContentLayout;
	}

	@Override
	public boolean isDeleted() {
		return this.deleted;
	}

	/**
	 * Zero: the parcel carries no file descriptors.
	 */
	public int describeContents() {  
        return 0;  
    }
    /**
     * Parcel values are positional, so this write order must match the read order in
     * PostData(Parcel) exactly, and a new field must be added at the same point in both.
     * attachmentMaps is written twice, once as a list and once serialized, and the constructor
     * reads both.
     */
    @Override  
    public void writeToParcel(Parcel dest, int flags) {  
        dest.writeString(postId);
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeList(attachmentMaps);
        dest.writeString(quoteId);
        dest.writeByte((byte) (flagJ ? 1 : 0));
        dest.writeByte((byte) (flagK ? 1 : 0));
        dest.writeByte((byte) (flagL ? 1 : 0));
        dest.writeByte((byte) (flagM ? 1 : 0));
        dest.writeByte((byte) (flagN ? 1 : 0));
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeByte((byte) (flagP ? 1 : 0));
        dest.writeByte((byte) (flagQ ? 1 : 0));
        dest.writeByte((byte) (flagR ? 1 : 0));
        dest.writeByte((byte) (flagX ? 1 : 0));
        dest.writeInt(index);
        dest.writeByte((byte) (submitted ? 1 : 0));
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeByte((byte) (flagS ? 1 : 0));
        dest.writeByte((byte) (flagT ? 1 : 0));
        dest.writeByte((byte) (flagU ? 1 : 0));
        dest.writeByte((byte) (flagL2 ? 1 : 0));
        dest.writeByte((byte) (flagY ? 1 : 0));
        dest.writeString(postType);
        dest.writeInt(postState);
        // needParsingLinkList, likeUsers and attachmentMaps go through Java serialization, so the
        // objects they hold must be Serializable.
        dest.writeSerializable(needParsingLinkList);
        dest.writeByte((byte) (hasImage ? 1 : 0));
        dest.writeString(sourceUrl);
        // writeList writes each EmotionData through writeValue, which accepts it because
        // EmotionData is Serializable.
        dest.writeList(emotions);
        dest.writeSerializable(likeUsers);
        dest.writeSerializable(attachmentMaps);
    }  
    /**
     * Fields not read here come back with their declared initial values. These include title,
     * author, the layouts, the inline and bottom attachment lists, flagW, flagCapR and every field
     * declared after this constructor. The serialized read of attachmentMaps at the end replaces
     * the list read near the start.
     */
    public PostData(Parcel source) {
        postId = source.readString();
        content = source.readString();
        extra = source.readString();
        attachmentMaps = source.readArrayList(HashMap.class.getClassLoader());
        quoteId = source.readString();
        flagJ = source.readByte() != 0;
        flagK = source.readByte() != 0;
        flagL = source.readByte() != 0;
        flagM = source.readByte() != 0;
        flagN = source.readByte() != 0;
        deleted = source.readByte() != 0;
        flagP = source.readByte() != 0;
        flagQ = source.readByte() != 0;
        flagR = source.readByte() != 0;
        flagX = source.readByte() != 0;
        index = source.readInt();
        submitted = source.readByte() != 0;
        liked = source.readByte() != 0;
        flagS = source.readByte() != 0;
        flagT = source.readByte() != 0;
        flagU = source.readByte() != 0;
        flagL2 = source.readByte() != 0;
        flagY = source.readByte() != 0;
        postType = source.readString();
        postState = source.readInt();
        needParsingLinkList = (HashSet<String>)source.readSerializable();
        hasImage = source.readByte() != 0;
        sourceUrl = source.readString();
        emotions = source.readArrayList(EmotionData.class.getClassLoader());
        likeUsers = (ArrayList<HashMap>)source.readSerializable();
        attachmentMaps = (ArrayList<HashMap>)source.readSerializable();
    }  

    
    /**
     * One emotion reaction on a post: its name, how many users gave it and whether it is
     * highlighted. It is Serializable so the emotions list can be parceled.
     */
    public static class EmotionData implements Serializable {
    	private String mEmotionName;
    	public int mCount;
    	public boolean mHighLight;
    	
		public int getCount() {
			return mCount;
		}
		public String getEmotionName() {
			return mEmotionName;
		}
		public boolean isHighLight() {
			return mHighLight;
		}
		public void setCount(int count) {
			this.mCount = count;
		}
		public void setEmotionName(String emotionName) {
			this.mEmotionName = emotionName;
		}
		public void setHighLight(boolean highLight) {
			this.mHighLight = highLight;
		}

    }

	/**
	 * Leaves every field at its declared initial value.
	 */
	public PostData() {
	}

	/** The post's author and state as the thread shows them. */
	public String clientType = "";
	public long timestamp;
	public String timeText;
	public boolean isApproved = true;
	public String authorRole = "normal";
	public boolean isOnline;
	public long editTime;
	public String editReason;
	public String editUserName;
	public boolean canLike;
	public boolean cannotUnlike;
	public boolean canThank;
	public boolean isThanked;
	public boolean canEdit;
	public boolean canModerate;
	public boolean isBanned;
	public int awardCount;
	public boolean isGifted;
	public int postAwardFlag;
	/**
	 * Unlike likeUsers, this list starts non-null, so getThankList returns a list unless the
	 * public field is reassigned.
	 */
	public ArrayList<HashMap> thankUsers = new ArrayList<>();

	public ArrayList<HashMap> getThankList() {
		return thankUsers;
	}
}
