/*
 * Declares a class with no fields or methods.
 */
package app.forum.tasks;

public class EmptyHolder {
}
