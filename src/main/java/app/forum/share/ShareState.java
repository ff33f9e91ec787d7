/*
 * Process-wide holder for share data. getInstance lazily creates the single instance, and
 * shareData stores payload entries by key. getShareType derives the kind of share from which keys
 * are present, not from the shareType field.
 */
package app.forum.share;

import java.util.HashMap;

public class ShareState {
    public static ShareState instance = null;
    public HashMap<String, Object> shareData = new HashMap<>();
    public String shareType;
    public boolean shareReady = false;

    public static ShareState getInstance() {
        if(instance == null) {
            synchronized (ShareState.class) {
                if(instance == null) {
                    instance = new ShareState();
                }
            }
        }
        return instance;
    }

    public void clear() {
        try {
            shareData.clear();
            shareType = null;
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Keys are checked in a fixed priority, so a map holding both "img_url" and "text" reports
     * "text", and an empty map reports "no_share".
     */
    public String getShareType() {
        if (shareData.containsKey("text")) {
            return "text";
        } else if (shareData.containsKey("img_url")) {
            return "img_url";
        } else if (shareData.containsKey("img_urls")) {
            return "img_urls";
        } else {
            return "no_share";
        }
    }

    public boolean hasData() {
        try {
            return shareData.size() > 0;
        } catch (Exception e) {
            //do nothing
        }
        return false;
    }
}
