package com.syledor.tools;

import app.toolbar.BaseToolbarActivity;

/**
 * Shows a thread's images as a gallery.
 */
public class SyledorGalleryActivity extends BaseToolbarActivity {
}
