package com.syledor.tapatalkpro.directory.onboarding;

/**
 * The clicks of the onboarding's interest and category screens, handed to their click listeners.
 */
public enum OnboardingClickName {
    /**
     * A listener can only tell apart click kinds that have a constant here.
     */
    Interest_Forum_Item_Click,
    Interest_Follow_Btn_Click,
    Interest_Search_Click,
    Interest_Second_Tag_Click,
    Interest_NetWork_No_data_Click,
    Category_see_more,
    Skip_Click
}
