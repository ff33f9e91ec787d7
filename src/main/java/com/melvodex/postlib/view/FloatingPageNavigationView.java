/*
 * Draws a floating bar for paging through a thread and turns its clicks into scroll or load
 * requests on a ThreadFragment. Posts are grouped in blocks of ten, so a post number n falls in
 * block (n - 1) / 10. updatePages stores the current and total counts and switches each arrow
 * between its enabled and disabled image. onClick does nothing until both a listener has been set
 * through setOnFloatingPageNavigationListener and updatePages has stored a nonzero total. The
 * listener is cast to ThreadFragment, and the code reads that fragment's loaded range, adapter and
 * threadParams directly.
 */
package com.melvodex.postlib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.notice.award.ItemSelectClickListener;
import app.notice.award.ThreadFragment;
import app.forum.cache.AppUtils;
import app.util.SettingsUtil;
import app.ui.callback.ExtraCallback;

import com.melvodex.postlib.R;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

public class FloatingPageNavigationView extends FrameLayout implements View.OnClickListener {

    public int currentPage;
    public int totalPages;

    public View previousPageBtn;
    public View nextPageBtn;

    public TextView pageNumText;
    public ImageView previousPageIcon;
    public ImageView nextPageIcon;
    public ImageView firstPageIcon;
    public ImageView lastPageIcon;

    public View divider1;
    public View divider4;

    public Animation scaleUpAnim;
    public Animation scaleDownAnim;

    public ExtraCallback listener;

    public FloatingPageNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingPageNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with attachToRoot false and then added by hand, so it becomes the
        // single child of this FrameLayout.
        View layout = inflater.inflate(R.layout.layout_floating_page_nav, this, false);
        addView(layout);

        // The background, text color and divider colors are picked once here, from light and dark
        // resource pairs chosen by AppUtils.
        layout.setBackground(AppUtils.getDrawableByDeviceType(context, R.drawable.floating_page_nav, R.drawable.floating_page__nav_dark));

        View firstPageBtn = layout.findViewById(R.id.view_first_post_btn);
        firstPageIcon = layout.findViewById(R.id.view_first_post_icon);
        View lastPageBtn = layout.findViewById(R.id.view_last_post_btn);
        lastPageIcon = layout.findViewById(R.id.view_last_post_icon);
        pageNumText = layout.findViewById(R.id.post_num_text);
        pageNumText.setTextColor(AppUtils.getColorByDeviceType(getContext(), R.color.text_gray_6e, R.color.all_white));
        previousPageBtn = layout.findViewById(R.id.view_previous_page);
        previousPageIcon = layout.findViewById(R.id.view_previous_page_icon);
        nextPageBtn = layout.findViewById(R.id.view_next_page);
        nextPageIcon = layout.findViewById(R.id.view_next_page_icon);

        divider1 = layout.findViewById(R.id.divider1);
        divider1.setBackgroundColor(AppUtils.getColorByDeviceType(getContext(), R.color.divider6_l, R.color.text_gray_a8));
        layout.findViewById(R.id.divider2).setBackgroundColor(AppUtils.getColorByDeviceType(getContext(), R.color.divider6_l, R.color.text_gray_a8));
        layout.findViewById(R.id.divider3).setBackgroundColor(AppUtils.getColorByDeviceType(getContext(), R.color.divider6_l, R.color.text_gray_a8));
        divider4 = layout.findViewById(R.id.divider4);
        divider4.setBackgroundColor(AppUtils.getColorByDeviceType(getContext(), R.color.divider6_l, R.color.text_gray_a8));

        scaleUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fab_scale_up);
        scaleDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fab_scale_down);

        firstPageBtn.setOnClickListener(this);
        lastPageBtn.setOnClickListener(this);
        previousPageBtn.setOnClickListener(this);
        nextPageBtn.setOnClickListener(this);
        // The page-number text is clickable too; tapping it opens the block-picker dialog in
        // onClick.
        pageNumText.setOnClickListener(this);
    }

    public void updatePages(int currentPage, int totalPages){
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        // The text is formatted as current/total, for example "25/47".
        this.pageNumText.setText(String.format("%s/%s", currentPage, totalPages));
        // At the first page, the first and previous arrows switch to their disabled images. The
        // next block does the same for the last and next arrows at the final page, so with a
        // single page all four are disabled.
        if(currentPage == 1){
            firstPageIcon.setImageResource(SettingsUtil.isDarkMode(getContext()) ? R.drawable.floating_page_arrow_disable : R.drawable.floating_page_arrow_disable_dark);
            previousPageIcon.setImageResource(SettingsUtil.isDarkMode(getContext()) ?  R.drawable.previous_page_disable : R.drawable.previous_page_disable_dark);
        } else {
            firstPageIcon.setImageResource(SettingsUtil.isDarkMode(getContext()) ? R.drawable.floating_page_arrow : R.drawable.floating_page_arrow_dark);
            previousPageIcon.setImageResource(SettingsUtil.isDarkMode(getContext()) ? R.drawable.previous_page : R.drawable.previous_page_dark);
        }

        if(currentPage == totalPages){
            lastPageIcon.setImageResource(SettingsUtil.isDarkMode(getContext()) ? R.drawable.floating_page_arrow_disable : R.drawable.floating_page_arrow_disable_dark);
            nextPageIcon.setImageResource(SettingsUtil.isDarkMode(getContext()) ? R.drawable.previous_page_disable : R.drawable.previous_page_disable_dark);
        } else {
            lastPageIcon.setImageResource(SettingsUtil.isDarkMode(getContext()) ? R.drawable.floating_page_arrow : R.drawable.floating_page_arrow_dark);
            nextPageIcon.setImageResource(SettingsUtil.isDarkMode(getContext()) ? R.drawable.previous_page : R.drawable.previous_page_dark);
        }

        // The single-step previous and next buttons, along with their outer dividers, appear only
        // when there are more than 30 pages.
        if(totalPages > 30){
            previousPageBtn.setVisibility(VISIBLE);
            nextPageBtn.setVisibility(VISIBLE);
            divider1.setVisibility(VISIBLE);
            divider4.setVisibility(VISIBLE);
        } else {
            previousPageBtn.setVisibility(GONE);
            nextPageBtn.setVisibility(GONE);
            divider1.setVisibility(GONE);
            divider4.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(totalPages == 0) return;
        if(listener == null) return;
        if(v.getId() == R.id.view_first_post_btn){
            if(currentPage == 1) return;
            // The listener is cast to ThreadFragment, so anything else set as the listener throws
            // a ClassCastException on the first click.
            ThreadFragment threadFragment = (ThreadFragment) listener;
            int firstPostIndex = threadFragment.firstPostIndex;
            // firstPostIndex is the first post currently loaded. At 0 the top is already present,
            // so a plain scroll is enough. Values 10 to 19 mean block 0 sits directly above the
            // loaded range, so posts 0 to 9 are loaded on top, unless a load above is already
            // running. Any larger value means the gap is too big, so the list is cleared and block
            // 0 is loaded from scratch.
            if(firstPostIndex == 0){
                threadFragment.layoutManager.scrollToPosition(0);
            } else if (firstPostIndex / 10 == 1){
                if(!threadFragment.isLoadingPrevious){
                    threadFragment.adapter.addTopLoading();
                    threadFragment.threadParams.page = 1;
                    threadFragment.loadPage(0, 9,
                            false, true, false, true);
                }
                threadFragment.layoutManager.scrollToPosition(0);
            } else {
                threadFragment.adapter.getDataList().clear();
                threadFragment.adapter.refreshList();
                threadFragment.threadParams.page = 1;
                threadFragment.threadParams.startIndex = 0;
                threadFragment.threadParams.pageSize = 10;
                threadFragment.loadPageAt(0, true,
                        false, false);
            }
        } else if(v.getId() == R.id.view_previous_page){
            if(currentPage == 1) return;
            // For example, currentPage 25 gives block 2, which steps back to block 1. Pages 2 to
            // 10 give block 0, which stays at block 0.
            int currentIndex = (currentPage - 1) / 10;
            if(currentIndex != 0){
                currentIndex--;
            }
            ((ThreadFragment) listener).scrollToPage(currentIndex);
        } else if(v.getId() == R.id.view_next_page){
            if(currentPage == totalPages) return;
            int currentIndex = (currentPage - 1) / 10;
            ThreadFragment threadFragment = (ThreadFragment) listener;
            // count is the index of the last block. With currentPage 25 and 5 blocks, block 2
            // moves to 3. On block 4 it stays at 4.
            int count = threadFragment.getPageCount() - 1;
            if(currentIndex != count){
                currentIndex++;
            }
            threadFragment.scrollToPage(currentIndex);
        } else if(v.getId() == R.id.view_last_post_btn){
            if(currentPage == totalPages) return;
            ThreadFragment threadFragment = (ThreadFragment) listener;
            // If the last page is already loaded, the bar just scrolls to the final item.
            if(threadFragment.isOnLastPage())
                threadFragment.layoutManager.scrollToPosition(threadFragment.layoutManager.getItemCount() - 1);
            else if ((threadFragment.lastPostIndex + 1) / 10 == threadFragment.getPageCount() - 1){
                if(!threadFragment.isLoadingNext){
                    threadFragment.adapter.addBottomLoading();
                    threadFragment.threadParams.page = 7;
                    int lastPost = threadFragment.lastPostIndex;
                    threadFragment.loadPage(lastPost + 1, lastPost + 10,
                            false, false, true, true);
                }
                threadFragment.layoutManager.scrollToPosition(threadFragment.layoutManager.getItemCount() - 1);
            }else {
                threadFragment.adapter.getDataList().clear();
                threadFragment.adapter.refreshList();
                threadFragment.threadParams.page = 7;
                threadFragment.threadParams.startIndex = threadFragment.getPageCount() - 1;
                threadFragment.threadParams.pageSize = 10;
                threadFragment.loadPageAt(threadFragment.getPageCount() - 1, true,
                        false, false);
            }
        } else if(v.getId() == R.id.post_num_text){
            // The dialog opens with the current block preselected, for example block 2 for
            // currentPage 25.
            int defaultValue = (currentPage - 1) / 10;
            ThreadFragment threadFragment = (ThreadFragment) listener;
            // The picker is shown only when there are more than two blocks.
            if (threadFragment.getPageCount()> 2) {
                final String[] items= new String[threadFragment.getPageCount()];
                for (int i = 0; i < threadFragment.getPageCount(); i++) {
                    // Every label spans ten posts except the last, which ends at the reply count.
                    // For example, 3 blocks and 27 replies give "1-10", "11-20" and "21-27".
                    if (i == threadFragment.getPageCount() - 1)
                        items[i] = (i * 10 + 1 + "-" + threadFragment.getReplyCount());
                    else
                        items[i] = (i * 10 + 1 + "-" + (i + 1) * 10);
                }
                // The chosen block is handled by ItemSelectClickListener, which is given the
                // fragment.
                AlertDialog ad = new AlertDialog.Builder(threadFragment.activity)
                        .setTitle(threadFragment.activity.getString(R.string.ThreadActivity_jumpto))
                        .setSingleChoiceItems(items, defaultValue, new ItemSelectClickListener(threadFragment))
                        .create();
                if (ad != null)
                    ad.show();
            }
        }
    }

    /**
     * Clicks do nothing while this is unset, and the object passed in must be a ThreadFragment.
     */
    public void setOnFloatingPageNavigationListener(ExtraCallback listener){
        this.listener = listener;
    }
}
