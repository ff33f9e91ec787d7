/*
 * Declares an empty class with no fields, methods or behavior.
 */
package app.onboarding.widget;

public class ObPlaceholder {
}
