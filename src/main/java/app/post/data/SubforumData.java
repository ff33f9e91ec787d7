/*
 * A list of ordered groups, plus a map from an integer key to the subforums listed under that key.
 */
package app.post.data;

import app.model.OrderedItem;

import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.HashMap;
import java.util.List;

public class SubforumData {
    public List<? extends OrderedItem> groups;
    public HashMap<Integer, List<Subforum>> subforumsByGroup;
}
