package app.common.helper.params;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds the positional parameter lists of XML-RPC calls.
 */
public final class ParamsHelper {

    public static ArrayList toList(Object... values) {
        return new ArrayList(Arrays.asList(values));
    }
}
