/*
 * Last step of each page load. After the follow check it puts the checked list into result.users
 * when that list has items; a null or empty checked list leaves the deduplicated users in place,
 * and the same result object is returned.
 */
package app.forum.members;

import app.forum.cache.AppUtils;
import app.forum.tasks.OnlineUsersLoader;

import com.melvodex.base.model.UserBean;

import java.util.List;

import rx.functions.Func1;

/**
 * Puts the checked user list into the result when that list is not empty.
 */
public class MemberListMapper implements Func1<List<UserBean>, OnlineUsersLoader.OnlineUsersResult> {


    public final OnlineUsersLoader.OnlineUsersResult result;

    public MemberListMapper(Func1<?, ?> source, OnlineUsersLoader.OnlineUsersResult result) {
        this.result = result;
    }

    @Override
    public OnlineUsersLoader.OnlineUsersResult call(List<UserBean> list) {
        if (AppUtils.isCollectionNotEmpty(list)) {
            result.users = list;
        }
        return result;
    }
}
