/*
 * Declares an empty final class that has no members and no behaviour.
 */
package app.stub;

public final class PlaceholderThree {

}
