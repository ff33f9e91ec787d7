package app.forum.subforum;

/**
 * Empty class with no members.
 */
public class SubforumPlaceholder {
}
