/*
 * Hosts a ConversationContentFragment for one conversation. onCreate builds the fragment's
 * argument Bundle from either a serialized hashmap extra or plain Intent extras. If the inherited
 * forumStatus is already set, it adds the fragment at once. Otherwise it shows a spinner, loads
 * the forum and its status off the main thread, and adds the fragment when the status arrives.
 * Back and the toolbar home button first let a ForumLaunchRouter try to navigate using intentFrom
 * and intentBackTo.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.toolbar.BaseForumActivity;
import app.forum.follow.ForumLaunchRouter;
import app.conversation.list.ConversationContentFragment;
import app.tracking.TrackCommon;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.Conversation;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.PushNotification;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.TkRxException;


import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TkConversationActivity
    extends BaseForumActivity
{
    public static final int UNSET = -1;
    public ConversationContentFragment fragment;
    public HashMap<String, Object> extras;
    public Toolbar toolbar5;
    public ProgressDialog progressDialog4;
    /**
     * Both values are read from intent_from and intent_backto in onCreate, default to 0, and are
     * used only to build ForumLaunchRouter.
     */
    public int intentFrom = 0;
    public int intentBackTo = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Unlike the permission callback, this one has no null check, so the fragment must already
    	// exist from onCreate when a result arrives.
    	this.fragment.onActivityResult(requestCode, resultCode, data);
    	super.onActivityResult(requestCode, resultCode, data);
	}
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.fragment != null) {
            this.fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		
		this.toolbar5 = setupToolbar(findViewById(R.id.toolbar));
		updateToolbarColors();
		
		// When "hashmap" is present, its values replace the plain extras, and the
		// melvodex_forum_id argument is not set on that path.
		if (getIntent().hasExtra("hashmap")) {
		    this.extras = (HashMap<String, Object>)getIntent().getSerializableExtra("hashmap");
	    }
	    
	    // The tracker session starts only when amplitudeType is present, and before any fragment
	    // exists.
	    if (getIntent().hasExtra("amplitudeType")) {
    		String type = getIntent().getStringExtra("amplitudeType");
    		MelvodexTracker.getInstance().trackSessionStart(type);
    	}

		this.intentFrom = getIntent().getIntExtra("intent_from", 0);
		this.intentBackTo = getIntent().getIntExtra("intent_backto", 0);
		
		Bundle bundle = new Bundle();
		// The local copy shadows the field; a non-null map selects the hashmap path.
		HashMap<String, Object> extras = this.extras;
		if (extras != null) {
		    if (extras.containsKey("conversation")) {
		    	bundle.putSerializable("conversation", (Conversation)extras.get("conversation"));
		    }
	    	if (extras.containsKey("conv_id")) {
	    		bundle.putString("conv_id", (String)extras.get("conv_id"));
	    	}
	    	if (extras.containsKey("index_in_conv_list")) {
	    		// Map values are unboxed by cast, so an index or flag stored as null or as another
	    		// type throws here.
	    		bundle.putInt("index_in_conv_list", (Integer)extras.get("index_in_conv_list"));
	    	}
	    	if (extras.containsKey("need_get_config")) {
	    		bundle.putBoolean("need_get_config", (Boolean)extras.get("need_get_config"));
	    	}
	    	if (extras.containsKey("isFromPush")) {
	    		boolean isFromPush = (Boolean)extras.get("isFromPush");
	    		bundle.putBoolean("isFromPush", isFromPush);
	    		
	    		// On the hashmap path, the push record is still read from the plain Intent. It is
	    		// acted on only when isFromPush is true and the record exists.
	    		PushNotification pushNotification = (PushNotification) getIntent().getSerializableExtra("pushnotification");
	    	    if (isFromPush && pushNotification != null) {
					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// The notification id is the hashCode of the chat id, did, push id and type
					// joined with +. It must equal the id the notification was posted with for
					// cancel to remove it.
					int mes_id = (pushNotification.getForum_chat_id()+pushNotification.getDid()+
								  pushNotification.getPushId() + pushNotification.getType()).hashCode();
					nm.cancel(mes_id);
					// The stored push record is deleted as well as the shown notification.
					TkForumDaoCore.getPushNotificationDao().delete(pushNotification);
	    	    }
	    	}
       }else {
	    	if (getIntent().hasExtra("conversation")) {
	    		bundle.putSerializable("conversation", getIntent().getSerializableExtra("conversation"));
	    	}
	    	if (getIntent().hasExtra("conv_id")) {
	    		bundle.putString("conv_id", getIntent().getStringExtra("conv_id"));
	    	}

	    	// need_get_config defaults to true here, while the hashmap path sets it only when the
	    	// map has the key.
	    	boolean needGetConfig = getIntent().getBooleanExtra("need_get_config", true);
	    	// The inherited forumId is written first and then overwritten when the Intent carries
	    	// melvodex_forum_id; for example, an extra of 7 replaces it with 7.
	    	bundle.putInt("melvodex_forum_id", this.forumId);
	    	bundle.putBoolean("need_get_config", needGetConfig);
	    	if (getIntent().hasExtra("melvodex_forum_id")) {
	    		bundle.putInt("melvodex_forum_id", getIntent().getIntExtra("melvodex_forum_id", 0));
	    	}

	    	if (getIntent().hasExtra("index_in_conv_list")) {
	    		bundle.putInt("index_in_conv_list", getIntent().getIntExtra("index_in_conv_list", 0));
	    	}    	
       }
	    
	  this.fragment = new ConversationContentFragment();
	  this.fragment.setArguments(bundle);
	  // With no forum status yet, the fragment is added only after the load succeeds; on error the
	  // activity finishes without adding it.
	  if (null == this.forumStatus) {
		  progressDialog4 = new ProgressDialog(this);
		  progressDialog4.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		  progressDialog4.setMessage(getString(R.string.tapatalkid_progressbar));
		  progressDialog4.setIndeterminate(false);
		  progressDialog4.setCanceledOnTouchOutside(true);
		  // Showing a dialog on a finishing activity can throw, so the call is guarded and any
		  // exception is swallowed.
		  if(!isFinishing()){
			  try {
				  progressDialog4.show();
			  } catch (Exception ignored) {}
		  }
		  // The status request starts only after loadForumById emits a forum. Both steps run on
		  // the IO scheduler, and results are delivered on the main thread.
		  loadForumById(forumId).flatMap(new Func1<MelvodexForum, Observable<ForumStatus>>() {
					@Override
					public Observable<ForumStatus> call(MelvodexForum melvodexForum) {
						return fetchForumStatusAlt(melvodexForum);
					}
		  		}).subscribeOn(Schedulers.io())
		  		.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ForumStatus>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					try {
						// A TkRxException closes the screen with its message; any other error closes
						// it too.
						if (e instanceof TkRxException) {
							TkRxException tkRxException = (TkRxException) e;
							try {
								if(progressDialog4 != null && progressDialog4.isShowing())
									progressDialog4.cancel();
							}catch (Exception ignored){}
							// The TkRxException message is shown as a short toast just before the
							// screen closes.
							Toast.makeText(TkConversationActivity.this,
									tkRxException.getMsg(), Toast.LENGTH_SHORT).show();
							finish();
						} else {
							progressDialog4.cancel();
							finish();
						}
					}catch (Exception ignored){}
				}

				@Override
				public void onNext(ForumStatus forums) {
					try {
						if(progressDialog4 != null && progressDialog4.isShowing())
							progressDialog4.cancel();
					}catch (Exception ignored){}
					// Adds the fragment created earlier in onCreate, which already carries its
					// argument Bundle.
					ConversationContentFragment fragment1 = fragment;
					FragmentManager fm = getSupportFragmentManager();
					fm.beginTransaction().add(R.id.content_frame, fragment1).commit();
				}
			});
	  } else {
		  FragmentManager fm = getSupportFragmentManager();
		  fm.beginTransaction().add(R.id.content_frame, fragment).commit();
	  }

	  // Runs on both paths right after the fragment is added or the load begins, so it gets
	  // whatever forumStatus holds at that moment. Its subscriber ignores every result and error.
	  TrackCommon.getInstance().trackAction(this, forumStatus, "view message")
			  .subscribe(new Subscriber<String>() {
				  @Override
				  public void onCompleted() {

				  }

				  @Override
				  public void onError(Throwable e) {

				  }

				  @Override
				  public void onNext(String resultXmlRpc) {

				  }
	  });
  }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent _event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // When the router handles navigation, returning false skips super, so the default
                // back action does not run. With no forum status, or when the router returns
                // false, super handles back.
                if (null != forumStatus) {
                    ForumLaunchRouter launchRouter = new ForumLaunchRouter(this, forumStatus.melvodexForum, intentFrom, intentBackTo);
                    if (launchRouter.route()) return false;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, _event);
    }
  
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Uses the same routing as back; when the router does not handle it, the activity finishes
        // and the event still goes to super.
        if (itemId == android.R.id.home) {
            if (null != forumStatus) {
                ForumLaunchRouter launchRouter = new ForumLaunchRouter(this, forumStatus.melvodexForum, intentFrom, intentBackTo);
                if (launchRouter.route()) return false;
            }
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
