/*
 * A matched span of text with its start and end offsets.
 */
package app.forum.nav;

public class MatchRange {
    public String text;
    public int start;
    public int end;
}
