package com.syledor.tapatalkpro.activity.forum.profile;

import app.toolbar.BaseToolbarActivity;

/**
 * Shows a user's avatar full screen.
 */
public class AvatarPreviewActivity extends BaseToolbarActivity {
}
