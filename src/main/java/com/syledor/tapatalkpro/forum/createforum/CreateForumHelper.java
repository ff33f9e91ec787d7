package com.syledor.tapatalkpro.forum.createforum;

import java.io.Serializable;

/**
 * The groups created on this device, kept in the local created-forum cache.
 */
public class CreateForumHelper {

    /** A created group: its name, the url it is matched by, and when it was created. */
    public static class CreateForum implements Serializable {
        /**
         * A fixed serialVersionUID keeps entries already in the created-forum cache readable after
         * compatible class changes.
         */
        private static final long serialVersionUID = 1L;
        public String name;
        public String url;
        public long createTimestamp;

        public CreateForum(String name, String url) {
            this.name = name;
            this.url = url;
            // Stamped once, from the device clock in milliseconds since the epoch, when the entry
            // is made; it is not updated afterwards.
            this.createTimestamp = System.currentTimeMillis();
        }
    }
}
