/*
 * Keeps one Item per attachment in the list `items`, in the order they were added, and shows each
 * as a text cell. Uploads are tracked by upload id: they start as Uploading and then get their
 * progress, status, bbcode or attachment id through the setters keyed by that id. Ready images
 * from the picker go straight in as Done. A tap on a Done item stores it in `selected` and hands
 * it to `attachmentListener`. Later, the delete or attach-action calls take that same item out of
 * the list and report its attachment id and bbcode.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.MyAttachmentBean;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.util.ArrayList;

/**
 * The compose screen's grid of attachments: uploaded images (their bbcode) and files (their
 * attachment id). A tap hands the item to the attachment listener, which offers insert inline,
 * preview and delete; the chosen action then comes back here for the tapped item.
 */
public class SimpleModeAttachAdapter extends RecyclerView.Adapter<SimpleModeAttachAdapter.ViewHolder> {

    public enum Status { Uploading, Done, Failed }

    /** Events of the attachments, handled by the compose screen. */
    public interface AttachActionListener {
        void onPostAttachmentResult(String attachmentId, int requestId, String attachmentUrl);

        void onPermissionGranted();

        void onFileAttached(Uri fileUri, MyAttachmentBean bean, String mapKey, boolean result, boolean enableInlineOption);

        void onImageAttached(Image image, String mapKey, boolean result, boolean enableInlineOption);
    }

    /** Called when the tapped item is removed after its preview. */
    public interface OnAttachActionListener {
        void onAttachAction(String attachmentId, String bbcode);
    }

    /** Called when the tapped item is deleted from the options. */
    public interface OnDeleteListener {
        void onDelete(String id, String url);
    }

    public static class Item {
        public int uploadId;
        public Uri uri;
        public Image image;
        public String imageUrl;
        public String fileName;
        public String attachmentId;
        public int attachmentIndex;
        public boolean inserted;
        /**
         * New items count as uploading until setStatus changes them; only addImage marks an item
         * Done at once.
         */
        public Status status = Status.Uploading;
        public int progress;

        /** The text that places the item in the message. */
        public String getBbcode() {
            // An attachment id wins over any image, so id "42" gives "[ATTACH]42[/ATTACH]".
            // Without one, a picked image is wrapped in img tags, and an upload returns whatever
            // setImageBbcode stored, which may still be null.
            if (attachmentId != null) return "[ATTACH]" + attachmentId + "[/ATTACH]";
            return image != null ? "[img]" + image.getOriginalGiphyUrl() + "[/img]" : imageUrl;
        }
    }

    public final Activity activity;
    public final ForumStatus forumStatus;
    public final ArrayList<Item> items = new ArrayList<>();
    public AttachActionListener attachmentListener;
    /**
     * Set by a tap on a Done item, and cleared by removeSelected.
     */
    public Item selected;

    public SimpleModeAttachAdapter(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void addImage(Image image) {
        Item item = new Item();
        item.image = image;
        item.status = Status.Done;
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addUploadingItem(Uri uri, int uploadId) {
        Item item = new Item();
        item.uri = uri;
        item.uploadId = uploadId;
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Items added with an image are skipped, so their default upload id of 0 never matches an
     * upload's id. The first matching item wins.
     */
    public Item find(int uploadId) {
        for (Item item : items) {
            if (item.image == null && item.uploadId == uploadId) return item;
        }
        return null;
    }

    public boolean isUploading(int uploadId) {
        Item item = find(uploadId);
        return item != null && item.status == Status.Uploading;
    }

    /**
     * An empty list counts as all uploaded, and so do failed items, since only Uploading blocks.
     */
    public boolean isAllUploaded() {
        for (Item item : items) {
            if (item.status == Status.Uploading) return false;
        }
        return true;
    }

    public void setStatus(int uploadId, Status status) {
        Item item = find(uploadId);
        if (item != null) {
            item.status = status;
            notifyDataSetChanged();
        }
    }

    public void setProgress(int uploadId, int progress) {
        Item item = find(uploadId);
        if (item != null) {
            item.progress = progress;
            notifyDataSetChanged();
        }
    }

    public void setImageBbcode(int uploadId, String bbcode) {
        Item item = find(uploadId);
        // No refresh is needed here, because the cell shows the name or progress, not the bbcode.
        if (item != null) item.imageUrl = bbcode;
    }

    public void setAttachment(int uploadId, String fileName, String attachmentId, int attachmentIndex) {
        Item item = find(uploadId);
        if (item != null) {
            item.fileName = fileName;
            item.attachmentId = attachmentId;
            item.attachmentIndex = attachmentIndex;
            notifyDataSetChanged();
        }
    }

    /** Marks the tapped item as placed in (or taken out of) the message text. */
    public void setInline(boolean inline) {
        if (selected != null) selected.inserted = inline;
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        // Does not keep the listener: it takes the selected item out at once and reports its id
        // and bbcode, or does nothing when no item is selected.
        Item item = removeSelected();
        if (item != null) listener.onDelete(item.attachmentId, item.getBbcode());
    }

    public void setOnAttachmentSelectedListener(OnAttachActionListener listener) {
        Item item = removeSelected();
        if (item != null) listener.onAttachAction(item.attachmentId, item.getBbcode());
    }

    Item removeSelected() {
        Item item = selected;
        // Cleared before removal, so a second call finds nothing and reports nothing.
        selected = null;
        // Refreshes only when the item was still in the list.
        if (item != null && items.remove(item)) notifyDataSetChanged();
        return item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // Cells are at least a fifth of the screen width high; a 1080 px wide screen gives 216 px.
        view.setMinHeight(parent.getResources().getDisplayMetrics().widthPixels / 5);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Item item = items.get(position);
        // The name comes from the picked image, else the uploaded file's name, else the last
        // segment of its uri, else it is empty.
        String name = item.image != null ? item.image.getName() : item.fileName != null ? item.fileName
                : item.uri != null ? item.uri.getLastPathSegment() : "";
        // While uploading, the cell shows only the percentage, such as "40%". A failed item shows
        // its name after "!".
        holder.nameView.setText(item.status == Status.Uploading ? item.progress + "%"
                : item.status == Status.Failed ? "!" + name : name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploading and failed items ignore taps, and so does a tap when no listener is
                // set.
                if (item.status != Status.Done || attachmentListener == null) return;
                selected = item;
                // Picked images and uploads without an attachment id take the image path; an
                // upload gets an Image built from its uri's path. The bbcode goes as the map key,
                // and the inserted flag as the inline option.
                if (item.image != null || item.attachmentId == null) {
                    Image image = item.image;
                    if (image == null) {
                        image = new Image();
                        image.setPath(item.uri == null ? null : item.uri.getPath());
                    }
                    attachmentListener.onImageAttached(image, item.getBbcode(), true, item.inserted);
                } else {
                    // Files go to the file path with a bean carrying only the file name.
                    MyAttachmentBean bean = new MyAttachmentBean();
                    bean.setOriginalName(item.fileName);
                    attachmentListener.onFileAttached(item.uri, bean, item.getBbcode(), true, item.inserted);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public ViewHolder(TextView itemView) {
            super(itemView);
            nameView = itemView;
        }
    }

    /** Even gaps between the cells of a grid with the given number of columns. */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public final int spanCount;
        public final int spacing;
        public final boolean includeEdge;

        public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Columns are counted from the adapter position, so position 4 in 3 columns is column
            // 1.
            int column = position % spanCount;
            if (includeEdge) {
                // With edges and 3 columns at 30 px, the left and right gaps are 30/10, 20/20 and
                // 10/30. Each cell loses 40 px, and neighbouring cells add up to 30 px, as the
                // outer edges do.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets a top gap; every row gets a bottom gap.
                if (position < spanCount) outRect.top = spacing;
                outRect.bottom = spacing;
            } else {
                // Without edges, the same example gives 0/20, 10/10 and 20/0, so the outer edges
                // stay flush and the inner gaps are 30 px.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) outRect.top = spacing;
            }
        }
    }
}
