package com.syledor.tapatalkpro.util;

/**
 * The options of an advanced search: the words, where to look (a subforum, a thread), whose posts,
 * and whether to match titles only and list posts rather than topics.
 */
public class AdvancesearchContrast {
    /**
     * These are plain public fields with no defaults: unset strings are null and flags are false.
     */
    public String KEYWORD;
    public String FORUMID;
    public String THREADID;
    public String USERNAME;
    public String USERID;
    public boolean TITLEONLY;
    public boolean SHOWPOSTS;
    public boolean STARTBY;
}
