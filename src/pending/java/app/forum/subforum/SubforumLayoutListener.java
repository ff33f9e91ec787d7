package app.forum.subforum;

/**
 * Implements b.g.a.f.c and keeps the fragment for the sticky layout.
 */
public class SubforumLayoutListener implements b.g.a.f.c {


    public final SubforumBrowseFragment fragment;

    public SubforumLayoutListener(SubforumBrowseFragment fragment) {
        this.fragment = fragment;
    }
}
