/*
 * Kotlin's null-check and string helpers under the obfuscated name the decompiled Java calls
 * (i.s.b.q_2 = kotlin.jvm.internal.Intrinsics): each member hands on to the real one.
 */
package i.s.b;

import kotlin.jvm.internal.Intrinsics;

public final class q_2 {
    private q_2() {
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static int g(int thisVal, int anotherVal) {
        return Intrinsics.compare(thisVal, anotherVal);
    }

    public static String l(String self, Object other) {
        return Intrinsics.stringPlus(self, other);
    }

    public static void n(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
