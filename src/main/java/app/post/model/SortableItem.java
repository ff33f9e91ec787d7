/*
 * Item with text, url and display holder, sorted by ascending position, so position 2 comes before
 * position 5.
 */
package app.post.model;

public class SortableItem implements Comparable {
    public String text = "";
    public String url;
    public int position;
    public DisplayedViewHolder content;

    @Override
    public int compareTo(Object o) {
        return this.position - ((SortableItem) o).position;
    }
}
