/*
 * Returns the object when it is a HashMap and null otherwise, and ignores the config argument.
 */
package app.forum.tasks;

import java.util.HashMap;

import app.network.request.ObjectConverter;

public class HashMapCaster implements ObjectConverter {
  public HashMapCaster(EmptyConfig emptyConfig) {}

  @Override
  public Object convert(Object obj) {
    if (!(obj instanceof HashMap)) {
      return null;
    } else {
      return (HashMap) obj;
    }
  }
}
