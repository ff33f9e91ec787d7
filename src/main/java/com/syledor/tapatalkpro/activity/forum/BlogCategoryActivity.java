/*
 * Builds a single-choice list in code and fills it when the category fetch calls back. A tap posts
 * an update event and closes the screen. The categories field is shared between the load callback
 * and the tap handler, so a tapped position indexes straight into it.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.blog.request.BlogListFetcher;
import app.forum.cache.AppUtils;
import app.toolbar.BaseForumActivity;
import app.util.ExtraBundle;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.ArrayList;

/**
 * The blog list's category picker: the categories of "category_url", the one at "select_position"
 * checked. A tap hands the category and its position to the blog list ("update_bloglist") and closes.
 */
public class BlogCategoryActivity extends BaseForumActivity {
    public ListView listView;
    public ArrayList<BlogListItem> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(listView);
        // Read once and kept final so the callback can use it; without the extra it is 0, which
        // checks the first row.
        final int selectPosition = getIntent().getIntExtra("select_position", 0);
        new BlogListFetcher(this, forumStatus).loadCategories(getIntent().getStringExtra("category_url"),
                new BlogListFetcher.CategoryListCallback() {
                    @Override
                    public void onListLoaded(ArrayList<BlogListItem> categoryList) {
                        // A null answer leaves categories empty; the adapter is still set and the
                        // list shows no rows.
                        if (categoryList != null) {
                            categories.addAll(categoryList);
                        }
                        // Names are built in the same order as categories, so row n shows category
                        // n.
                        ArrayList<String> names = new ArrayList<>();
                        for (BlogListItem category : categories) {
                            names.add(category.getCategoryName());
                        }
                        listView.setAdapter(new ArrayAdapter<>(BlogCategoryActivity.this,
                                android.R.layout.simple_list_item_single_choice, names));
                        // Done after the adapter is set because the check refers to adapter
                        // positions; for example, select_position 2 checks the third row.
                        listView.setItemChecked(selectPosition, true);
                    }
                });
        // Rows exist only once the callback has set the adapter, so a tap always finds categories
        // filled.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExtraBundle event = new ExtraBundle("com.syledor.tapatalkpro.activity|update_bloglist");
                event.getExtras().put("bloglistItem", categories.get(position));
                event.getExtras().put("position", position);
                AppUtils.postEvent(event);
                // Closes only after the event is posted, so the blog list receives the category
                // and position before this screen goes.
                finish();
            }
        });
    }
}
