/*
 * Marker type for which any two instances of exactly this class are equal.
 */
package app.post.data;

public class MarkerObject {
    @Override
    public boolean equals(Object object) {
        return this == object || object != null && MarkerObject.class == object.getClass();
    }
}
