package app.network.request;

/**
 * Turns the parsed result of a forum call (a HashMap, Object[] or other XML-RPC value) into what
 * the caller wants; the engine applies it to successful responses before they are delivered.
 */
public interface ObjectConverter<T> {

    /**
     * The object may be of any XML-RPC value type; a cast to the wrong one throws.
     */
    T convert(Object object);
}
