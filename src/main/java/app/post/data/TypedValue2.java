/*
 * Generic item carrying data, identified by an id and a type. It also holds an optional key, index
 * and extra text, and a valid flag that starts as true. Equality compares only id and type.
 */
package app.post.data;

public class TypedValue2<T> {
    public T data;
    public int id;
    public int type;
    public String key;
    public boolean valid = true;
    public int index;
    public String extra = "";

    public TypedValue2(int id) {
        this.id = id;
    }

    public TypedValue2(int i, int t, T d) {
        id = i;
        type = t;
        data = d;
    }

    public TypedValue2(int i, int t, String s, T d) {
        id = i;
        type = t;
        data = d;
        key = s;
    }

    @Override
    public boolean equals(Object object) {
        // Data, key and the other fields are ignored: (1, 2, "a") equals (1, 2, "b").
        return object instanceof TypedValue2
                && type == ((TypedValue2<?>) object).type
                && id == ((TypedValue2<?>) object).id;
    }
}
