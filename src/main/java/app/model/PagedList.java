package app.model;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

/**
 * A labeled, keyed list of items tied to a position and optionally a forum.
 */
public class PagedList<T> {

    public String label;
    public String key;
    public ArrayList<T> items;
    public int position;
    public MelvodexForum forum;

    /**
     * Leaves items null; getItems fills it in lazily.
     */
    public PagedList(){}

    public PagedList(int position, String key, ArrayList<T> items){
        this.position = position;
        this.key = key;
        this.items = items;
    }

    /**
     * Never returns null; the first call on an empty instance stores a new empty list.
     */
    public ArrayList<T> getItems() {
        if(items == null)
            items = new ArrayList<>();
        return items;
    }
}
