package app.forum.tasks;

import app.network.request.ObjectConverter;

import java.util.HashMap;

/**
 * Passes through only values that are HashMap instances and turns anything else into null.
 */
public class HashMapConverter implements ObjectConverter {

    public HashMapConverter(MapResponseRequest owner) {}

    @Override
    public Object convert(Object object) {
        // The cast is unchecked, so keys or values of other types in the map are not detected
        // here.
        return object instanceof HashMap ? (HashMap<String, Object>)object : null;
    }
}
