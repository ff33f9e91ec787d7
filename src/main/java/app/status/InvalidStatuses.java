/*
 * Four status names in a fixed-size list; add or remove throws.
 */
package app.status;

import java.util.Arrays;
import java.util.List;

public final class InvalidStatuses {
  public static List<String> invalidStatusList =
      Arrays.asList("banned", "unapproved", "inactive", "validating");
}
