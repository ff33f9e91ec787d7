/*
 * Sends one XML-RPC action to a forum endpoint: startCall picks the result callback, takes the
 * forum's cached engine, builds the call, applies timeouts and runs it either asynchronously or
 * blocking. buildUrl derives the endpoint address from the forum's plugin URL, folder and
 * extension.
 */
package app.network.request;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.net.URI;

import app.text.StringHelper;

/**
 * Request sent to a forum's mobiquo endpoint.
 *
 * <p>The {@code get_forum} action on a non-PBS forum is handled by {@link GetForumCallback};
 * every other call goes through {@link EngineResponseCallback}.</p>
 */
public class ApiRequest extends BaseRequest {

    public ApiRequest(Context context, ForumStatus forumStatus, String action, EngineListener listener, ObjectConverter converter, String url, Object extra) {
        super(context, forumStatus, action, listener, converter, url, extra);
    }

    @Override
    public void startCall(MelvodexEngine.CallMethod method, boolean suppressError) {
        this.method = method;
        boolean pbsToMobiquo = "get_forum".equals(action) && forumStatus != null && !forumStatus.isPBS();
        // The extra passed to the constructor must be an Object[] (or null); its items become the
        // XML-RPC parameters.
        Object[] params = (Object[]) this.extra;
        if (pbsToMobiquo) {
            callback = new GetForumCallback(this, action, params, forumStatus, suppressError);
        } else {
            callback = new EngineResponseCallback(this, action, params, forumStatus, requestConfig, suppressError);
        }
        // One TkHttpUtils per forum id is reused across requests.
        TkHttpUtils engine = EngineCache.InstanceHolder.INSTANCE.getEngine(context, forumStatus.melvodexForum);
        XmlRpcRequestBuilder builder = new XmlRpcRequestBuilder();
        builder.url = url;
        builder.headers = buildHeaders();
        builder.action = action;
        builder.params = params;
        requestCall = builder.build();

        setTimeouts(retryCount, priority);

        // Only ASNC uses execute; any other method value blocks in syncExecute.
        if (MelvodexEngine.CallMethod.ASNC == this.method) {
            requestCall.execute(engine, callback);
        } else {
            requestCall.syncExecute(engine, callback);
        }
    }

    @Override
    public String buildUrl (){
        // Example: plugin URL "example.com/f", folder "mq", extension "php" gives
        // "example.com/f/mq/mobiquo.php"; extension "none" gives "example.com/f/mq/mobiquo". A
        // null plugin URL yields an empty string.
        String plugins = forumStatus.getPluginUrl()!=null ? forumStatus.melvodexForum.getExt().equals("none") ? forumStatus.getPluginUrl()+"/"+ forumStatus.melvodexForum.getFolder()+"/mobiquo" : forumStatus.getPluginUrl().endsWith("/") ?
                forumStatus.getPluginUrl() + forumStatus.melvodexForum.getFolder() + "/mobiquo." + forumStatus.melvodexForum.getExt() : forumStatus.getPluginUrl() + "/" + forumStatus.melvodexForum.getFolder() + "/mobiquo." + forumStatus.melvodexForum.getExt() : "";
        plugins=plugins.trim();
        URI uri = URI.create(plugins);
        if(!uri.isAbsolute()) uri = URI.create(StringHelper.newBuilderFromString("http://").append(uri.toString()).toString());
        // The address is rebuilt from scheme, host, optional port and path, so any query is
        // dropped; only the https-with-port form is lower-cased, and spaces become %20.
        final String completeUrl = (uri.getPort() > 0 ?
                uri.toString().startsWith("https") ? StringHelper.newBuilderFromString("https://").append(uri.getHost()).append(":").append(uri.getPort()).append(uri.getPath()).toString().toLowerCase() :
                        StringHelper.newBuilderFromString("http://").append(uri.getHost()).append(":").append(uri.getPort()).append(uri.getPath()).toString() : uri.toString().startsWith("https") ?
                        StringHelper.newBuilderFromString("https://").append(uri.getHost()).append(uri.getPath()).toString() : StringHelper.newBuilderFromString("http://").append(uri.getHost()).append(uri.getPath()).toString()).replaceAll(" ", "%20");
        // Only php appends the action, e.g. ".../mobiquo.php?method=get_forum".
        return "php".equals(forumStatus.melvodexForum.getExt()) ? StringHelper.newBuilderOfTwo(completeUrl, "?method=").append(action).toString() : completeUrl;
    }
}
