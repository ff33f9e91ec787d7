/*
 * Carries no data and only fills the constructor parameter of HashMapCaster.
 */
package app.forum.tasks;

public class EmptyConfig {}
