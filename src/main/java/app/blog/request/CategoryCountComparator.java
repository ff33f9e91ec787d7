/*
 * Orders category items by their count text read as a number, largest first.
 */
package app.blog.request;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.Comparator;

public class CategoryCountComparator implements Comparator {
    public CategoryCountComparator(BlogListFetcher blogListFetcher) {
    }

    // larger counts first
    @Override
    public int compare(Object first, Object second) {
        BlogListItem o1 = (BlogListItem)first;
        BlogListItem o2 = (BlogListItem)second;
        // Equal count strings give 0 without parsing. Otherwise "12" vs "5" gives -(12-5) = -7, so
        // 12 sorts first. A non-numeric count throws.
        return !o1.getCategoryCount().equals(o2.getCategoryCount()) ? -(Integer.parseInt(o1.getCategoryCount()) - Integer.parseInt(o2.getCategoryCount())) : 0;
    }
}
