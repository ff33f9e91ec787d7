package app.model;

/**
 * Holds start and end integers plus a step that defaults to 1.
 */
public class RangeBean {
    public int start;

    public int end;


    public int step=1;

    public RangeBean(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
