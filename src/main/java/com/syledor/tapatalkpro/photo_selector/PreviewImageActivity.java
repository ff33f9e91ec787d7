package com.syledor.tapatalkpro.photo_selector;

import app.toolbar.BaseToolbarActivity;

/**
 * Shows a picked image before it is used.
 */
public class PreviewImageActivity extends BaseToolbarActivity {
}
