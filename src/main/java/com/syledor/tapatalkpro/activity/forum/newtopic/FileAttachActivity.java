/*
 * Shows an attachment's original name in a plain frame with one remove action; choosing it
 * finishes with RESULT_OK and no data, so the caller must know from its request code which
 * attachment was meant.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvodex.iap.R;
import com.melvodex.postlib.model.MyAttachmentBean;

/**
 * Shows an attached file (extras "fileUri" and "attachment") with a delete action; deleting
 * answers RESULT_OK, and the composer then drops the attachment.
 */
public class FileAttachActivity extends AppCompatActivity {

    public Uri fileUri;
    public MyAttachmentBean attachment;

    public static void startForResult(Activity activity, Uri fileUri, MyAttachmentBean attachment, int requestCode) {
        Intent intent = new Intent(activity, FileAttachActivity.class);
        intent.putExtra("fileUri", fileUri);
        intent.putExtra("attachment", attachment);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The uri is only stored; nothing shown here reads it.
        fileUri = getIntent().getParcelableExtra("fileUri");
        attachment = (MyAttachmentBean) getIntent().getSerializableExtra("attachment");
        TextView nameView = new TextView(this);
        // A missing attachment extra leaves the name view empty instead of failing.
        nameView.setText(attachment == null ? null : attachment.getOriginalName());
        setContentView(R.layout.content_frame);
        ((ViewGroup) findViewById(R.id.content_frame)).addView(nameView);
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected answers with RESULT_OK.
        menu.add(0, 1, 0, R.string.remove).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1) return super.onOptionsItemSelected(item);
        // No intent is attached; leaving by back instead keeps the default RESULT_CANCELED, so the
        // attachment stays.
        setResult(RESULT_OK);
        finish();
        return true;
    }
}
