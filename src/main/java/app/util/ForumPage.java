/*
 * Contract for a screen showing one forum, which gives callers its themed configuration, its forum
 * model and its toolbar.
 */
package app.util;

import androidx.appcompat.widget.Toolbar;

import app.base.common.ui.ThemedContext;

import com.melvodex.base.model.MelvodexForum;

public interface ForumPage {

    public ThemedContext getForumConfig();

    public MelvodexForum getForum();

    public Toolbar getToolbar();
}
