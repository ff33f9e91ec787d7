package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment, which the served Facebook SDK 5.15.3 names in
 * its LoginManager overloads; the app uses androidx, so nothing here is ever one. It lets javac
 * resolve those overloads; it has no members.
 */
public class Fragment {
}
