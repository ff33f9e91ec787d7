package app.conversation.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.base.BaseFragment2;
import app.pm.ConversationManager;
import app.toolbar.BaseForumActivity;
import app.util.HtmlUtils;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;

import java.util.ArrayList;

/**
 * One conversation's messages (arguments "conversation" or "conv_id"), loaded with
 * get_conversation once the hosting forum screen has its forum status, each shown with its
 * author.
 */
public class ConversationContentFragment extends BaseFragment2 implements ConversationManager.ConversationLoadListener {

    public Conversation conversation;
    public LinearLayout messageList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        messageList = new LinearLayout(inflater.getContext());
        messageList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messageList);
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Conversation given = (Conversation) getArguments().getSerializable("conversation");
        String convId = given != null ? given.getConv_id() : getArguments().getString("conv_id");
        BaseForumActivity activity = (BaseForumActivity) getActivity();
        ConversationManager manager = new ConversationManager(activity.forumStatus, activity);
        manager.requestType = 0;
        manager.listener = this;
        ArrayList<Object> args = new ArrayList<>();
        args.add(convId);
        manager.engine.callAsyncList("get_conversation", args);
    }

    @Override
    public void onConversationLoaded(Conversation conversation) {
        if (getActivity() == null) return;
        this.conversation = conversation;
        getActivity().setTitle(conversation.getConvTitle());
        messageList.removeAllViews();
        if (conversation.getConvList() == null) return;
        for (ConversationData data : conversation.getConvList()) {
            TextView view = new TextView(getActivity());
            String author = data.getParticipant() == null ? "" : data.getParticipant().getUserName();
            view.setText(author + ": " + HtmlUtils.toPlainText(data.getMsg_content()));
            messageList.addView(view);
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (getActivity() != null) ToastUtils.showToastSafe(getActivity(), errorMessage);
    }
}
