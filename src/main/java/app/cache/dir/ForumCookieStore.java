/*
 * Paths are built under the app's files folder, and hex hashCodes of URL and user name name the
 * user folders, so equal inputs give the same folder. save writes Base64 serialization; read
 * reverses it through readRaw and deserialize, giving null on failure. Many public methods are
 * aliases forwarding to save, readRaw, read or deletePath. readCache adds expiry on top of read
 * from BaseCacheObject's write time and lifetime. The clear and retain methods walk folders and
 * delete recursively.
 */
package app.cache.dir;

import android.content.Context;
import android.util.Base64;

import com.melvodex.base.cache.file.BaseCacheObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The app's file store: each cached object is a file holding its Java serialization as Base64
 * text, and a key is that file's path. Forum caches live in one folder per forum id, the caches of
 * a forum user (cookies, status) in one folder per forum URL and user name.
 */
public class ForumCookieStore {

    /**
     * Everything lives under the private files folder rather than the cache folder, so the system
     * does not clear it to free space.
     */
    private static String root(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/melvodex_store";
    }

    /**
     * String.valueOf turns null into the text "null", so a null input hashes like that word
     * instead of throwing. A hashCode of 255 gives "ff", and negative codes give eight hex digits.
     */
    private static String hash(String value) {
        return Integer.toHexString(String.valueOf(value).hashCode());
    }

    // Where things are kept.

    public static String getForumDataDir(Context context) {
        return root(context) + "/forums";
    }

    /**
     * A forum folder is named by its id in decimal, which is what retainForumIds compares folder
     * names with.
     */
    public static String getForumCacheDir(Context context, int forumId) {
        return getForumDataDir(context) + "/" + forumId;
    }

    /** The folder of the forums' data, whose subfolders are forum ids. */
    public static String getCookieStore(Context context) {
        return getForumDataDir(context);
    }

    /**
     * The folder name is the URL hash, an underscore, then the user-name hash. clearForumCookies
     * matches on that URL-hash prefix.
     */
    public static String getUserDataDir(Context context, String url, String username) {
        return root(context) + "/users/" + hash(url) + "_" + hash(username);
    }

    public static String getCookieKey(Context context, String url, String username) {
        return getUserDataDir(context, url, username) + "/cookies";
    }

    public static String getCacheKey(Context context, String url, String username) {
        return getUserDataDir(context, url, username) + "/status";
    }

    /**
     * Derives a sibling path from the cookie key by appending an underscore and the user-name
     * hash.
     */
    public static String getFileKey(Context context, String cookieKey, String username) {
        return cookieKey + "_" + hash(username);
    }

    /** The app's configuration caches. */
    public static String getCacheKey(Context context) {
        return root(context) + "/config";
    }

    public static String getCachePath(Context context) {
        return root(context) + "/cache";
    }

    /** The forums picked while onboarding. */
    public static String getStorePath(Context context) {
        return root(context) + "/onboarding_forums";
    }

    public static String getLocalForumCacheFile(Context context) {
        return root(context) + "/local_forums";
    }

    public static String getAccountFidsPath(Context context) {
        return root(context) + "/account_fids";
    }

    private static String imageDir(Context context) {
        // External cache is used when present, otherwise internal cache. mkdirs runs on every call
        // so the folder exists before a path is handed out. Its result is ignored, since it is
        // false for an existing folder too.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        dir = new File(dir, "images");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * These names are fixed, so each new camera or temporary image overwrites the last one at the
     * same path.
     */
    public static String getCameraImagePath(Context context) {
        return imageDir(context) + "/camera.jpg";
    }

    public static String getCameraOutputPath(Context context) {
        return imageDir(context) + "/camera_output.jpg";
    }

    public static String getTempImagePath(Context context) {
        return imageDir(context) + "/temp.jpg";
    }

    // Writing and reading.

    public static boolean exists(String path) {
        // A null path counts as missing instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * The object is serialized into memory first, so a failure such as a non-serializable field
     * leaves any existing file untouched. Any exception prints its trace and returns false.
     */
    public static boolean save(String path, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            File file = new File(path);
            // Missing parent folders are created here, so the first save for a forum or user makes
            // its folder.
            file.getParentFile().mkdirs();
            FileOutputStream stream = new FileOutputStream(file);
            // NO_WRAP keeps the text on one line and matches the NO_WRAP decode in deserialize.
            stream.write(Base64.encode(bytes.toByteArray(), Base64.NO_WRAP));
            stream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * write, writeObject, saveCache, writeCache and saveCookies all forward to save unchanged.
     */
    public static boolean write(String path, Object object) {
        return save(path, object);
    }

    public static boolean writeObject(String path, Object object) {
        return save(path, object);
    }

    public static boolean saveCache(String path, Object object) {
        return save(path, object);
    }

    public static boolean writeCache(String path, Object object) {
        return save(path, object);
    }

    public static boolean saveCookies(String path, Object object) {
        return save(path, object);
    }

    /** The file's text, or "" when there is none. */
    public static String readRaw(String path) {
        try {
            File file = new File(path);
            // The buffer is sized from the file length. The loop repeats because one read may
            // return fewer bytes, and it stops at end of stream so that only the bytes actually
            // read are turned into text.
            byte[] data = new byte[(int) file.length()];
            FileInputStream stream = new FileInputStream(file);
            int read = 0;
            while (read < data.length) {
                int count = stream.read(data, read, data.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
            stream.close();
            // Base64 text is ASCII, so reading it as UTF-8 leaves it as written.
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure gives the same result as a missing file, so callers cannot tell the two
            // apart.
            return "";
        }
    }

    /**
     * readRaw(Context), readStoredValue and getCookie all return the raw text of the file at
     * getStorePath.
     */
    public static String readRaw(Context context) {
        return readRaw(getStorePath(context));
    }

    public static String readStoredValue(Context context) {
        return readRaw(context);
    }

    public static String getCookie(Context context) {
        return readRaw(context);
    }

    /** The object whose serialization the text holds, or null when it holds none. */
    public static Object deserialize(String text) {
        try {
            // This decodes with the same NO_WRAP flag save used. Malformed Base64, a truncated
            // stream, or a class that cannot be loaded or no longer matches all end in the catch.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    public static Object parseCookie(String text) {
        return deserialize(text);
    }

    public static boolean hasContent(String text) {
        return text != null && text.length() > 0;
    }

    public static boolean hasValue(String text) {
        return hasContent(text);
    }

    public static boolean isValidCookie(String text) {
        return hasContent(text);
    }

    /**
     * A missing path gives null without reading; read, readObject and load are the same call.
     */
    public static Object read(String path) {
        return exists(path) ? deserialize(readRaw(path)) : null;
    }

    public static Object readObject(String path) {
        return read(path);
    }

    public static Object load(String path) {
        return read(path);
    }

    /** The cache object at the path, or null when it is missing or stale, unless staleness is allowed. */
    public static BaseCacheObject readCache(String path, boolean ignoreTime) {
        Object object = read(path);
        // Anything that is not a BaseCacheObject, including null from a failed read, counts as no
        // cache.
        if (!(object instanceof BaseCacheObject)) {
            return null;
        }
        BaseCacheObject cache = (BaseCacheObject) object;
        // A cache is stale once the time since writing reaches its lifetime. With writeTime 1,000
        // and saveForTime 500 it is returned up to 1,499, and null from 1,500.
        if (!ignoreTime && System.currentTimeMillis() - cache.writeTime >= cache.saveForTime) {
            return null;
        }
        return cache;
    }

    // Removing.

    public static void deletePath(String path) {
        // Deletion is depth-first because File.delete fails on a non-empty folder. For a plain
        // file listFiles is null, so only the file goes. A missing path fails quietly.
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deletePath(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    public static void deleteDir(String path) {
        deletePath(path);
    }

    public static void remove(String path) {
        deletePath(path);
    }

    /** Drops the saved cookies of every user of the forum at this URL. */
    public static void clearForumCookies(Context context, String url) {
        // Matching on the URL hash plus its underscore catches every user folder of that URL,
        // whatever the user name.
        File[] users = new File(root(context) + "/users").listFiles();
        if (users != null) {
            for (File user : users) {
                if (user.getName().startsWith(hash(url) + "_")) {
                    deletePath(user.getAbsolutePath() + "/cookies");
                }
            }
        }
    }

    /** Drops the saved cookies of every forum user, so each forum is signed in to again. */
    public static void clearCookiesFor(String forumDataDir) {
        // The users folder is taken as a sibling of the given folder, which matches the layout
        // when getForumDataDir's path is passed.
        File users = new File(new File(forumDataDir).getParentFile(), "users");
        File[] dirs = users.listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                deletePath(dir.getAbsolutePath() + "/cookies");
            }
        }
    }

    /** Drops the data of the forums that are not in the list. */
    public static void retainForumIds(String forumDataDir, List<Integer> forumIds) {
        File[] dirs = new File(forumDataDir).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                boolean keep = false;
                for (Integer id : forumIds) {
                    // A folder survives only if its name equals one of the ids in decimal. Any
                    // other entry is deleted, and an empty list removes every forum's data.
                    keep |= String.valueOf(id).equals(dir.getName());
                }
                if (!keep) {
                    deletePath(dir.getAbsolutePath());
                }
            }
        }
    }
}
