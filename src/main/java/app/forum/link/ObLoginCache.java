/*
 * Holds the onboarding forum picks in one static list shared by all callers.
 */
package app.forum.link;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

public class ObLoginCache {
    public static ArrayList<MelvodexForum> selectedForums;
}
