/*
 * Downloads an attachment URL to a local file inside an Rx emitter callback, sending percent
 * progress through onNext and ending with onCompleted or onError. The constructor captures the
 * URL, the forum status, the owning context holder, the target path and an expected length. call
 * builds a GET request whose headers depend on the forum: a cookie for the same domain only, a
 * referer, and a user agent chosen by preference, build flavor and forum settings. It then blocks
 * on execute and streams the body to disk, closing both streams in a finally block whatever the
 * outcome.
 */
package app.context;

import android.content.Context;

import app.cache2.PrefsUtil;
import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.follow.ActivityUtils;
import app.network.request.TkHttpUtils;
import app.text.StringHelper;
import app.util.ErrorLogger;
import app.util.ProBoardsCheck;
import app.util.SettingsUtil;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.UserAgent;
import com.zhy.http.okhttp.request.GetRequest;
import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import kotlin.text.StringsKt;

import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Emitter;
import rx.functions.Action1;

public final class AttachmentDownloadAction implements Action1 {
    public final String fileUrl;
    public final ForumStatus forumStatus;
    public final AppContextHolder owner;
    public final String localUri;
    /**
     * Used as a lower bound for the total in the percent math: the larger of this and the body's
     * reported length wins, so an unknown length of -1 falls back to it.
     */
    public final long expectedLength;

    public AttachmentDownloadAction(String fileUrl, ForumStatus forumStatus, AppContextHolder owner, String localUri, long expectedLength) {
        this.fileUrl = fileUrl;
        this.forumStatus = forumStatus;
        this.owner = owner;
        this.localUri = localUri;
        this.expectedLength = expectedLength;
    }

    @Override
    public final void call(Object emitter) {
        String fileUrl = this.fileUrl;
        ForumStatus forumStatus = this.forumStatus;
        AppContextHolder owner = this.owner;
        String localUri = this.localUri;
        long expectedLength = this.expectedLength;
        Emitter it = (Emitter) emitter;
        Intrinsics.checkNotNullParameter(fileUrl, "$fileUrl");
        Intrinsics.checkNotNullParameter(forumStatus, "$forumStatus");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(localUri, "$localUri");
        String tag = Intrinsics.stringPlus("Download attach by custom downloader ", fileUrl);
        HashMap headers = new HashMap();
        // The same headers map is filled after this line, so headers are added by mutating it
        // rather than by passing a new map.
        OkHttpRequest request = new GetRequest(fileUrl, tag, new HashMap(), headers);
        // The forum cookie is sent only when the file's host equals the forum's host, compared
        // case-insensitively; an attachment on another host gets no cookie.
        if (StringsKt.equals(ActivityUtils.getDomain(forumStatus.getUrl()), ActivityUtils.getDomain(fileUrl), true)) {
            String cookie = forumStatus.getCookie();
            Intrinsics.checkNotNullExpressionValue(cookie, "forumStatus.cookie");
            headers.put("Cookie", cookie);
        }
        String referer = ActivityUtils.getReferer(forumStatus.getUrl());
        Intrinsics.checkNotNullExpressionValue(referer, "getRefer(forumStatus.url)");
        headers.put("Referer", referer);
        Context context = owner.context;
        String versionName = SettingsUtil.getVersionName(context);
        String userAgent = PrefsUtil.getUserAgent(context);

        // Any stored user-agent preference other than "0" forces the fixed mobile string built
        // with the version name. Otherwise the BYO build uses its own strings. Other builds use
        // the forum's configured agent first, then the device agent if the forum asks for one, and
        // then a desktop string.
        if (!userAgent.equals("0")) {
            String userAgent2 = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.83 Mobile Safari/537.36 Melvodex/";
            StringHelper.putConcatValue(userAgent2, versionName, headers, "User-Agent");
        } else if (MelvodexApp.instance.isByo) {
            if (forumStatus.isAgent()) {
                StringHelper.putConcatValue("Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16 BYO-4/", versionName, headers, "User-Agent");
            } else StringHelper.putConcatValue("Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 BYO-4/", versionName, headers, "User-Agent");
        } else {
            MelvodexForum tkForum = forumStatus.melvodexForum;
            if (tkForum != null && !StringUtils.isEmptyString(tkForum.getUserAgent())) {
                headers.put("User-Agent", tkForum.getUserAgent());
            } else {
                if (forumStatus.isAgent()) {
                    headers.put("User-Agent", UserAgent.getUserAgent(context));
                } else {
                    StringHelper.putConcatValue("Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 Melvodex/", versionName, headers, "User-Agent");
                }

                // The fromapp header is added only in the branch without a forum-configured agent,
                // and only when the ProBoards check passes.
                if (ProBoardsCheck.isProBoards(context)) {
                    headers.put("fromapp", "melvodex");
                }
            }
        }

        FileOutputStream fos = null;
        InputStream is = null;
        try {
            RequestCall call = request.build();
            Context hostContext = owner.context;
            ForumStatus forumStatus2 = forumStatus;
            MelvodexForum melvodexForum = forumStatus2.melvodexForum;
            // Blocks until the response arrives; the TkHttpUtils built from the host context and
            // the forum is passed to execute.
            Response response = call.execute(new TkHttpUtils(hostContext, melvodexForum));

            // A missing body or a status outside 200–299 is reported as Network error, and the
            // file is left untouched.
            if (response.body() != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                Intrinsics.checkNotNull(body);
                File file = new File(localUri);
                // An existing file is reused and overwritten from its start by the new stream; if
                // the file can be neither found nor created, the download ends with Unknown error.
                if (file.exists() || file.createNewFile()) {
                    is = body.byteStream();
                    fos = new FileOutputStream(file);
                    // Example: a reported length of -1 with expectedLength 2,000,000 makes
                    // progress count against 2,000,000.
                    long contentLength = Math.max(body.contentLength(), expectedLength);
                    byte[] buf = new byte[1024];
                    int len;
                    long total = 0;
                    // Progress is emitted only when it rises by more than 5 points. Example: with
                    // 100,000 bytes in 1024-byte reads, the first emit is at 6 percent and the
                    // next at 12, so 100 may never be sent.
                    int process = 0, oldProcess = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        process = (int) (total * 100 / contentLength);
                        // report progress only in steps of more than 5 percent
                        if (process - oldProcess > 5) {
                            it.onNext(process);
                            oldProcess = process;
                        }
                    }
                    // Waits 200 ms before the final event; an interruption is only logged.
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                        ErrorLogger.logError(e);
                    }

                    // Zero bytes read counts as failure: the empty file is deleted and Network
                    // error is emitted.
                    if (total <= 0) {
                        file.delete();
                        it.onError(new RuntimeException("Network error"));
                    } else {
                        it.onCompleted();
                    }

                } else it.onError(new RuntimeException("Unknown error"));
            } else it.onError(new RuntimeException("Network error"));
        } catch (Exception e) {
            it.onError(e);
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            try {
                if (is != null) is.close();
            } catch (Exception se) {
                ErrorLogger.logError(se);
            }
            try {
                if (fos != null) fos.close();
            } catch (Exception se) {
                ErrorLogger.logError(se);
            }
        }
    }
}
