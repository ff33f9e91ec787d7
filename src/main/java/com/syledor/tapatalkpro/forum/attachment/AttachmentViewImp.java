/*
 * Inline attachment row that inflates attachment_inline_layout and exposes setters an
 * AttachmentPresenter drives through the AttachmentView interface. The presenter must be set with
 * setPresenter before the view is attached to a window. onAttachedToWindow casts the presenter to
 * AttachmentLifecycle and calls onViewAttached. Taps anywhere on the row go to an
 * AttachmentDownloadClickListener built with this view.
 */
package com.syledor.tapatalkpro.forum.attachment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import app.forum.follow.ForumHelper;
import app.context.AttachmentDownloadClickListener;
import app.context.AttachmentPresenter;
import app.context.AttachmentView;
import app.context.AttachmentLifecycle;
import app.ImageRequestBuilder;
import app.GlideRequestManager;
import app.image2.ImageModel;

import com.melvodex.postlib.R;

import java.util.Objects;

public class AttachmentViewImp extends FrameLayout implements AttachmentView {
    public AttachmentPresenter presenter;
    public View lockView;
    public TextView nameText;
    public TextView sizeText;
    public ImageView logoView;

    public AttachmentViewImp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.attachment_inline_layout, this);
        lockView = findViewById(R.id.attach_lock);
        nameText = (TextView) findViewById(R.id.attachment_name);
        sizeText = (TextView) findViewById(R.id.attachment_size);
        logoView = (ImageView) findViewById(R.id.logo);
        // The listener is set on the whole FrameLayout, so taps outside the child views also reach
        // it.
        setOnClickListener(new AttachmentDownloadClickListener(this));
    }

    public void setPresenter(AttachmentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getHostContext() {
        return getContext();
    }

    @Override
    public void hideProgress() {
        // The only effect is hiding the lock overlay; clearPreview is the call that shows it
        // again.
        lockView.setVisibility(View.GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((AttachmentLifecycle) presenter).onViewAttached();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This only checks that the presenter is non-null, throwing NullPointerException
        // otherwise; no detach callback is made.
        Objects.requireNonNull((AttachmentLifecycle) presenter);
    }

    @Override
    public void setAttachmentDescription(String message) {
        sizeText.setText(message);
    }

    @Override
    public void setAttachmentNameText(String name) {
        nameText.setText(name);
    }

    @Override
    public void setFileTypeIcon(int fileTypeIcon) {
        logoView.setImageResource(fileTypeIcon);
    }

    @Override
    public void clearPreview() {
        lockView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDownloadProgress(String resourceId, int melvodexForumId) {
        ImageView logoView = this.logoView;
        // Loads an ImageModel built from the resource id and forum id into the logo view through
        // Glide, replacing any icon set by setFileTypeIcon. The builder returned by asImage must
        // be an ImageRequestBuilder for the cast below, and placeholder resource 0 gives no
        // placeholder drawable.
        GlideRequestManager requestManager = ForumHelper.getRequestManager(logoView.getContext());
        ImageModel model = new ImageModel(resourceId, melvodexForumId);
        RequestBuilder builder = requestManager.asImage();
        builder.load(model);
        ((ImageRequestBuilder) builder).placeholder(0).into(logoView);
    }
}
