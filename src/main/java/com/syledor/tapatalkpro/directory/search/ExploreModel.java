package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.bean.InterestTagBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The explore search screen's model: the interest categories the explore request gives, cached
 * as it came.
 */
public class ExploreModel implements Serializable {
    public ArrayList<InterestTagBean> categoriesList;

    /**
     * The list is kept as given, not copied, so later changes to it show in this model; it stays
     * null until set.
     */
    public void setCategoriesList(ArrayList<InterestTagBean> categoriesList) {
        this.categoriesList = categoriesList;
    }
}
