/*
 * Shows one blog post in a ListView and then, if the adapter asks for them, the forum's other
 * recent blogs. onCreate loads straight away when a ForumStatus is present, or fetches one from
 * melvodexForum first. loadBlog builds the adapter and requests the detail. onDetailLoaded appends
 * the post and its bookmark list, then makes a second request for the related blogs.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import android.os.Bundle;
import android.widget.ListView;

import app.blog.list.BlogDetailAdapter;
import app.blog.request.BlogListFetcher;
import app.post.data.PostContent;
import app.toolbar.BaseForumActivity;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.ArrayList;

import rx.Subscriber;

/**
 * The screen of one blog of a forum, opened from a link or a blog list: "blogId" names the blog and
 * "melvodex_forum_id" the forum, which BaseForumActivity loads. BlogDetailAdapter shows the blog, its
 * tags and, under them, the forum's other blogs as related blogs.
 */
public class BlogActivity extends BaseForumActivity implements BlogListFetcher.BlogDetailCallback {
    public String blogId;
    public ListView listView;
    public BlogDetailAdapter adapter;
    public BlogListFetcher blogLoader;
    /**
     * Handed to the adapter in loadBlog and filled later in the list callback.
     */
    public ArrayList<BlogListItem> relatedBlogs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blogId = getIntent().getStringExtra("blogId");
        listView = new ListView(this);
        setContentView(listView);
        if (forumStatus != null) {
            loadBlog();
        } else if (melvodexForum != null) {
            fetchForumStatus(melvodexForum).subscribe(new Subscriber<ForumStatus>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(ForumStatus status) {
                    // forumStatus must be set before loadBlog, which reads it for the adapter, the
                    // fetcher and the url.
                    forumStatus = status;
                    loadBlog();
                }
            });
        }
    }

    /** The forum's blog address, ending in "/", that the blog calls are made under. */
    public String getCmsUrl() {
        String cmsUrl = forumStatus.getCmsUrl(this);
        // Ensures "index.php" follows a slash; for example "cms" becomes "cms/".
        return cmsUrl.endsWith("/") ? cmsUrl : cmsUrl + "/";
    }

    public void loadBlog() {
        // Each call builds a new adapter and fetcher.
        adapter = new BlogDetailAdapter(this, forumStatus, relatedBlogs);
        listView.setAdapter(adapter);
        blogLoader = new BlogListFetcher(this, forumStatus);
        blogLoader.loadBlogDetail(getCmsUrl() + "index.php?melvodex=blog&blog_id=" + blogId, this);
    }

    @Override
    public void onDetailLoaded(PostContent detail) {
        // A null detail leaves the list empty and skips the related-blog request.
        if (detail == null) {
            return;
        }
        adapter.currentBlog = detail;
        adapter.getItems().add(detail);
        if (!detail.bookmarkList.isEmpty()) {
            // The bookmark list goes in as its own item, after the post.
            adapter.getItems().add(detail.bookmarkList);
        }
        adapter.notifyDataSetChanged();
        if (adapter.shouldShowRelatedBlogs()) {
            // Asks for the first page of ten blogs.
            blogLoader.loadBlogList(getCmsUrl() + "index.php?melvodex=blogs&page=1&perpage=10", new BlogListFetcher.BlogListCallback() {
                @Override
                public void onListLoaded(ArrayList<BlogListItem> blogs) {
                    if (blogs == null) {
                        return;
                    }
                    for (BlogListItem blog : blogs) {
                        // The current blog is dropped so it is not listed as related to itself.
                        if (!blog.getBlogId().equals(blogId)) {
                            relatedBlogs.add(blog);
                        }
                    }
                    // The marker item is appended only when at least one other blog was found.
                    if (!relatedBlogs.isEmpty()) {
                        adapter.getItems().add("recommended_blogs_tag");
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
