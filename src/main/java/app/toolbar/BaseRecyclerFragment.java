/*
 * Base fragment for a recycler list with swipe refresh, a full-screen loading view and an
 * empty-state view inflated on demand. onCreateView inflates getLayoutResId() and looks up the
 * refresh layout, recycler and loading view, and onActivityCreated then caches the host activity
 * and its action bar. showNoData and showNoDataMessage store the text and icon, inflate the
 * no_data stub once, and fill it. The hide methods only change visibility and do nothing while
 * their view is null.
 */
package app.toolbar;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseFragment2;
import app.util.StringUtils;
import app.forum.follow.ThemeStyler;
import androidx.appcompat.app.ActionBar;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.tk.TkRecyclerView;
import com.melvodex.base.view.MelvoDexLoading;

public class BaseRecyclerFragment extends BaseFragment2 {
    public BaseToolbarActivity hostActivity;
    public MultiSwipeRefreshLayout refreshLayout;
    @Deprecated
    public TkRecyclerView recyclerView;
    public MelvoDexLoading loadingView;

    public View noDataView;
    public ImageView emptyIcon;
    public TextView emptyTextView;
    public ActionBar actionBar;
    /**
     * Stored so that the first inflation of the empty view can fill it.
     */
    public String emptyText;
    public int emptyIconRes;

    public void hideNoData() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates at most once, since a ViewStub can be inflated only once, and only after the
     * fragment view exists. The layout must contain the no_data stub, or the inflate call throws.
     */
    public final void inflateNoDataView() {
        if (noDataView == null && getView() != null) {
            ViewStub stub = (ViewStub) getView().findViewById(R.id.no_data);
            noDataView = stub.inflate();
            if (noDataView == null) {
                return;
            }
            emptyIcon = (ImageView) noDataView.findViewById(R.id.message_icon);
            emptyTextView = (TextView) noDataView
                    .findViewById(R.id.message_text);
            noDataView.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(emptyIconRes);
            emptyTextView.setText(emptyText);
        }
    }

    // the title argument is not used; the action bar is only given a null title
    public final void refreshActionBar(final String title) {
        if (hostActivity != null && actionBar != null) {
            if (!StringUtils.isEmptyString(null)) {
                actionBar.setTitle(null);
            }
        }
    }

    public void showNoData(int stringId, int drawableId) {
        // hostActivity is set in onActivityCreated, so calling this earlier throws a
        // NullPointerException.
        emptyText = hostActivity.getString(stringId);
        emptyIconRes = drawableId;
        inflateNoDataView();
        // If the fragment view does not exist yet, noDataView stays null and only the stored text
        // and icon change; a later inflateNoDataView uses them.
        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(drawableId);
            emptyTextView.setText(stringId);
        }
    }

    public void showNoDataMessage(String msg, int drawableId) {
        emptyText = msg;
        emptyIconRes = drawableId;
        inflateNoDataView();
        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(drawableId);
            emptyTextView.setText(msg);
        }
    }

    /**
     * A subclass may return another layout, but it must contain refresh_layout, because
     * onCreateView calls a method on that view without a null check.
     */
    public int getLayoutResId() {
        return R.layout.base_recycerview_lay;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseToolbarActivity, or this throws a ClassCastException.
        hostActivity = (BaseToolbarActivity) getActivity();
        actionBar = hostActivity.getSupportActionBar();
        refreshActionBar(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // Only the horizontal padding is reapplied from the dimension after the configuration
            // change; the vertical padding is set to zero.
            int padding = (int) getResources().getDimension(com.melvodex.iap.R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding,0,padding,0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container, false);
        refreshLayout = (MultiSwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        // Throws if the layout has no refresh_layout.
        refreshLayout.setColorSchemeResources(ThemeStyler.getLoadingColors());
        recyclerView = (TkRecyclerView) root.findViewById(R.id.recyclerview);
        loadingView = (MelvoDexLoading) root.findViewById(R.id.full_loading);
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the value just stored by super, so the title refresh runs only when the
        // fragment becomes visible.
        if (getUserVisibleHint()) {
            refreshActionBar(null);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        // Does nothing before onCreateView has run.
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }
}
