/*
 * Pairs a type with either a text label or a numeric id; whichever one the constructor does not
 * take stays null or 0.
 */
package app.forum.ui;

public class OptionItem {
    public int id;
    public String label;
    public int type;

    public OptionItem(String label, int type) {
        this.label = label;
        this.type = type;
    }

    public OptionItem(int id, int type) {
        this.id = id;
        this.type = type;
    }

}
