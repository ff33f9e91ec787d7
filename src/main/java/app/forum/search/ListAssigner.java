/*
 * Rx mapping function that stores an emitted user list into a fixed OnlineUsersResult and emits
 * that same result object.
 */
package app.forum.search;

import app.forum.tasks.OnlineUsersLoader;

import java.util.List;

import rx.functions.Func1;

public class ListAssigner implements Func1 {
   public final OnlineUsersLoader.OnlineUsersResult target;

   public ListAssigner(SearchRequestMapper owner, OnlineUsersLoader.OnlineUsersResult result) {
      this.target = result;
   }

   @Override
   public Object call(Object o) {
      // The input must be a List or the cast throws; the result is mutated rather than rebuilt, so
      // every call returns the same instance.
      List users = (List) o;
      OnlineUsersLoader.OnlineUsersResult target = this.target;
      target.users = users;
      return target;
   }
}
