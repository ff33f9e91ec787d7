/*
 * Handles taps on a card's preview. Video previews go to the card's own link handling, and any
 * other preview opens the gallery screen showing only the preview's original image.
 */
package app.card;

import android.content.Intent;
import android.view.View;

import com.syledor.tools.SyledorGalleryActivity;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

import java.util.ArrayList;

public class GalleryClickListener implements View.OnClickListener {
    public final UniversalCardView owner;

    public GalleryClickListener(UniversalCardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TopicPreviewInfoBean preview = this.owner.cardData.previewInfo;
        // Cards without preview data ignore the tap.
        if (preview == null) {
            return;
        }

        // The type test ignores case, so any casing of the video type constant takes the video
        // route.
        if (TopicPreviewInfoBean.TYPE_VIDEO.equalsIgnoreCase(preview.getType())) {
            this.owner.openLink();
        } else {
            Intent intent = new Intent(this.owner.getContext(), SyledorGalleryActivity.class);
            // The gallery gets a one-item URL list, the forum id and start index 0, which is the
            // only valid index for that list.
            ArrayList<String> list = new ArrayList<String>();
            list.add(this.owner.cardData.previewInfo.getOriginUrl());
            intent.putExtra("data", list);
            intent.putExtra("melvodex_forum_id", this.owner.forumId);
            intent.putExtra("position", 0);
            this.owner.getContext().startActivity(intent);
        }
    }
}
