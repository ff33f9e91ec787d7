/*
 * Mutable static defaults where -1 means no id or index set.
 */
package app.status;

public class StateDefaults {

  public static int unsetId = -1;
  public static int unsetIndex = -1;

}
