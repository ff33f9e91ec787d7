/*
 * Gallery callback for the subscribed-topic list: a selected topic has its card removed from the
 * fragment's adapter, and cancelling only redraws the list.
 */
package app.forum.home2;

import app.gallery.GalleryCallback;

import com.melvodex.postlib.model.Topic;

public class TopicListListener implements GalleryCallback {

    public final SubscribeTopicFragment fragment;

    public TopicListListener(SubscribeTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(Object obj) {
        Topic topic = (Topic) obj;
        if (topic != null) {
            fragment.adapter.removeCard(topic);
        }
    }

    @Override
    public void onCancel() {
        fragment.adapter.notifyDataSetChanged();
    }
}
