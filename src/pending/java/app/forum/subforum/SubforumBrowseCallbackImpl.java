package app.forum.subforum;

/**
 * Implements b.g.a.f.a_2; the subforum data passed in is not kept.
 */
public class SubforumBrowseCallbackImpl implements b.g.a.f.a_2 {

    public SubforumBrowseCallbackImpl(SubforumExpandableAdapter.SubforumData data) {
    }
}
