package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The GIF search screen the composer opens for its GIF action. Its search runs through a GIF
 * service's client that this build lacks (see the README), so the screen holds only its search box;
 * a picked GIF would come back as the "image" extra.
 */
public class SearchGifActivity extends AppCompatActivity {

    public EditText searchEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchEditText = new EditText(this);
        setContentView(searchEditText);
    }
}
