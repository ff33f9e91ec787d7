/*
 * Exercises SimpleModeAttachAdapter on its own, with no compose screen: items are added by request
 * id, updated through setters keyed by that id, bound into view holders by position, and reported
 * through the listener fields. isAllUploaded turns true only once every added item's status is
 * Done. The listener keeps the map keys it is offered so the tapped row's key can be compared with
 * what a delete reports.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.FrameLayout;

import com.melvodex.postlib.model.MyAttachmentBean;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The compose screen's attachments: a send waits for every upload, and the tapped attachment is
 * the one that a delete takes out, with the text that placed it in the message.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleModeAttachAdapterTest {

    @Test
    public void uploadsGateTheSendAndADeleteRemovesTheTappedAttachment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleModeAttachAdapter adapter = new SimpleModeAttachAdapter(activity, null);
        List<String> offered = new ArrayList<>();
        adapter.attachmentListener = new SimpleModeAttachAdapter.AttachActionListener() {
            @Override
            public void onPostAttachmentResult(String attachmentId, int requestId, String attachmentUrl) {
            }

            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onFileAttached(Uri fileUri, MyAttachmentBean bean, String mapKey, boolean result, boolean inline) {
                offered.add(mapKey);
            }

            @Override
            public void onImageAttached(Image image, String mapKey, boolean result, boolean inline) {
                offered.add(mapKey);
            }
        };
        // Request ids 4 and 5 key the later setters; the items sit at positions 0 and 1 in the
        // order added.
        adapter.addUploadingItem(Uri.parse("file:///sdcard/a.png"), 4);
        adapter.addUploadingItem(Uri.parse("file:///sdcard/notes.txt"), 5);
        adapter.setImageBbcode(4, "[IMG]https://img.example/a.png[/IMG]");
        adapter.setStatus(4, SimpleModeAttachAdapter.Status.Done);
        // Item 4 is Done but item 5 is still uploading, so the gate stays closed.
        assertFalse(adapter.isAllUploaded());
        // Id "77" gives the text [ATTACH]77[/ATTACH], which both the tap and the delete report.
        adapter.setAttachment(5, "notes.txt", "77", 0);
        adapter.setStatus(5, SimpleModeAttachAdapter.Status.Done);
        assertTrue(adapter.isAllUploaded());

        FrameLayout parent = new FrameLayout(activity);
        SimpleModeAttachAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("notes.txt", row.nameView.getText().toString());
        row.itemView.performClick();
        assertEquals("[ATTACH]77[/ATTACH]", offered.get(0));

        String[] deleted = new String[2];
        // The assertions read the listener's arguments right after it is set, so the delete of the
        // tapped row has been reported by then; the image at request id 4 is the one item left.
        adapter.setOnDeleteListener((id, url) -> {
            deleted[0] = id;
            deleted[1] = url;
        });
        assertEquals("77", deleted[0]);
        assertEquals("[ATTACH]77[/ATTACH]", deleted[1]);
        assertEquals(1, adapter.items.size());
        assertEquals("[IMG]https://img.example/a.png[/IMG]", adapter.items.get(0).getBbcode());
    }
}
