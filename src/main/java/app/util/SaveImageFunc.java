/*
 * Copies an already cached image for a URL into the user's download folder, serving as an Rx
 * mapping step from URL to saved file. The MIME type detected from the cached file picks the
 * extension, and the file name comes from the URL's hash code. The saved file is then passed to a
 * media scan. The method returns null when the target cannot be created or an IOException occurs.
 */
package app.util;

import android.app.Activity;

import java.io.File;
import java.io.IOException;

import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import rx.functions.Func1;

public final class SaveImageFunc implements Func1<String, File> {
    public final Activity activity;

    public SaveImageFunc(Activity activity) {
        this.activity = activity;
    }

    @Override
    public File call(String url) {
        String fileName;
        String extension;
        try {
            String downloadPath = SettingsUtil.getDownloadPath(activity);
            File file = AppUtils.getDiskCacheFile(activity, url);
            String type = AppUtils.detectImageMimeType(file);
            switch (type) {
                case "image/gif":
                    extension = ".gif";
                    break;
                case "image/png":
                    extension = ".png";
                    break;
                case "image/x-ms-bmp":
                    extension = ".bmp";
                    break;
                default:
                    extension = ".jpeg";
            }
            // The same URL always yields the same name, so saving it again reuses the existing
            // file. hashCode can be negative, giving names such as forumapp_-12345.png.
            fileName = new StringBuilder().append(downloadPath).append(File.separator)
                    .append(MelvodexApp.instance.isCustomBuild ? "Example Community" : "forumapp_").append(url.hashCode())
                    .append(extension).toString();
            File targetFile = new File(fileName);
            if (!targetFile.exists()) {
                if (!targetFile.createNewFile()) {
                    return null;
                }
            }
            AppUtils.copyFile(file, targetFile);
            AppUtils.scanMediaFile(activity, fileName);
            return targetFile;
        } catch (IOException e) {
            ErrorLogger.logError(e);
        }
        return null;
    }


}
