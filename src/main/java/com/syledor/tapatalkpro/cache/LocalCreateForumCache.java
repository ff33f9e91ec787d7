/*
 * Holds a list of CreateForumHelper.CreateForum entries as a cache object; forumList stays null
 * until a caller assigns it.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tapatalkpro.forum.createforum.CreateForumHelper;
import com.melvodex.base.cache.file.BaseCacheObject;

import java.util.ArrayList;

public class LocalCreateForumCache extends BaseCacheObject {

    private static final long serialVersionUID = -8391408574984392312L;
    public ArrayList<CreateForumHelper.CreateForum> forumList;
}
