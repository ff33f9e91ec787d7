/*
 * Hosts a photo grid fragment and keeps the list of chosen file paths that the grid reports
 * through the listener callbacks. onCreate copies the limits and flags from the launching intent
 * into the fragment's argument bundle. Single selection returns at once with the paths under
 * "select_result", while the up button cancels.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.toolbar.BaseToolbarActivity;
import app.photo.picker.PhotoGridFragment;

import com.syledor.tapatalkpro.activity.R;

import java.util.ArrayList;

public class PhotoSelectorActivity extends BaseToolbarActivity implements PhotoGridFragment.PhotoGridListener{

    /**
     * Starts empty and is replaced by the intent's "default_list" only in select-count mode 1.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    public int maxSelectCount = 9;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mis_activity_default);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if(getSupportActionBar() != null ){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.choose_photo);
        }
        Intent intent = getIntent();
        maxSelectCount = intent.getIntExtra("max_select_count", 9);
        // Mode defaults to 1, and a preset selection list is honored only in that mode.
        int selectCountMode = intent.getIntExtra("select_count_mode", 1);
        boolean showCamera = intent.getBooleanExtra("show_camera", true);
        if(selectCountMode == 1 && intent.hasExtra("default_list")){
            selectedPaths = intent.getStringArrayListExtra("default_list");
        }
        boolean needVideo= intent.getBooleanExtra("show_video",false);
        boolean crop= intent.getBooleanExtra("crop",false);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, which avoids a second grid.
        if(savedInstanceState == null ){
            Bundle bundle = new Bundle();
            bundle.putInt("max_select_count", maxSelectCount);
            bundle.putInt("select_count_mode", selectCountMode);
            bundle.putBoolean("show_camera", showCamera);
            bundle.putStringArrayList("default_list", selectedPaths);
            bundle.putBoolean("show_video", needVideo);
            bundle.putBoolean("crop", crop);


            FragmentManager supportFragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            Fragment fragment = Fragment.instantiate(this, PhotoGridFragment.class.getName(), bundle);
            fragmentTransaction.add(R.id.image_grid, fragment);
            fragmentTransaction.commit();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void updateTitle(){
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            this.setResult(RESULT_CANCELED);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onImageSelected(String path) {
        // The contains check keeps each path at most once even if the grid reports it twice.
        if(!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
        updateTitle();
    }

    @Override
    public void onImageUnselected(String path) {
        // Removing a path that is not present leaves the list unchanged.
        if(selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        }
        updateTitle();
    }

    @Override
    public void onSingleImageSelected(String path) {
        Intent intent = new Intent();
        // Appends to any paths already held, so preset "default_list" entries are returned along
        // with the tapped one.
        selectedPaths.add(path);
        intent.putStringArrayListExtra("select_result", selectedPaths);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
