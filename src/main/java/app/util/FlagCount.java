/*
 * Mutable holder that pairs a boolean flag with an integer count, both set in the constructor.
 */
package app.util;

public class FlagCount {
    public boolean flag;
    public int count;

    public FlagCount(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }
}
