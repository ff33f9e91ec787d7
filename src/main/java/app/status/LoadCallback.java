/*
 * Callback pair with no arguments or results: onSubmit and onCancel.
 */
package app.status;

public interface LoadCallback {
  void onSubmit();

  void onCancel();
}
