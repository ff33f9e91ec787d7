/*
 * Checks the sign-up field validation two ways: the static TextValidator.validate with sample
 * inputs for each field type, and an AutoValidateEditText whose callback records each report as a
 * "result/fromFocusChange" string so the test can count the reports and read them in order. The
 * second test depends on call order: reports appear only after setCheckInEditing(true), and once
 * validation is disabled neither the report list nor the stored result changes.
 */
package com.syledor.tapatalkpro.view;

import static org.junit.Assert.assertEquals;

import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator.Result;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator.Type;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-up fields' checks, as the onboarding forms read their results. */
@RunWith(RobolectricTestRunner.class)
public class ValidateEditTextTest {

    @Test
    public void eachFieldTypeHasItsRule() {
        // Input made only of spaces counts as EMPTY, not INVALID_EMAIL, and the address two lines
        // down passes even with spaces around it.
        assertEquals(Result.EMPTY, TextValidator.validate(Type.EMAIL, "  "));
        assertEquals(Result.INVALID_EMAIL, TextValidator.validate(Type.EMAIL, "demo@"));
        assertEquals(Result.SUCCESS, TextValidator.validate(Type.EMAIL, " demo@forumapp.example "));
        // The password samples bracket its limits: three characters is short, four passes, and the
        // 33-character string of digits is long.
        assertEquals(Result.SHORT_PASSWORD, TextValidator.validate(Type.PASSWORD, "abc"));
        assertEquals(Result.SUCCESS, TextValidator.validate(Type.PASSWORD, "abcd"));
        assertEquals(Result.LONG_PASSWORD, TextValidator.validate(Type.PASSWORD, "123456789012345678901234567890123"));
        // Two characters is too short for a username, and an email address is refused as
        // INVALID_USERNAME even though it is long enough.
        assertEquals(Result.SHORT_USERNAME, TextValidator.validate(Type.USERNAME_TID, "ab"));
        assertEquals(Result.INVALID_USERNAME, TextValidator.validate(Type.USERNAME_TID, "demo@forumapp.example"));
        assertEquals(Result.SUCCESS, TextValidator.validate(Type.USERNAME_TID, "early_saver"));
        // BindTidFragment.showFieldError picks its message by these ordinals.
        assertEquals(1, Result.EMPTY.ordinal());
        // These ordinals are pinned so that reordering or inserting Result constants fails here
        // instead of silently changing which message a field shows.
        assertEquals(7, Result.USERNAME_DUPLICATED.ordinal());
        assertEquals(10, Result.SHORT_PASSWORD.ordinal());
        assertEquals(11, Result.LONG_PASSWORD.ordinal());
    }

    @Test
    public void aFieldReportsWhileTypedOnlyWhenAskedAndWhenLeft() {
        AutoValidateEditText field = new AutoValidateEditText(RuntimeEnvironment.getApplication());
        List<String> reports = new ArrayList<>();
        field.setValidatorType(Type.EMAIL);
        field.setCallback((f, result, fromFocusChange) -> reports.add(result + "/" + fromFocusChange));

        // While checking during editing is off, typing reports nothing, even for the invalid
        // "demo@".
        field.setText("demo@");
        assertEquals(0, reports.size());

        field.setCheckInEditing(true);
        // Once editing checks are on, each text change reports at once with fromFocusChange false.
        field.setText("demo@forumapp.example");
        assertEquals("SUCCESS/false", reports.get(0));
        assertEquals(Result.SUCCESS, field.getResult());

        // validateNow passes its argument through as fromFocusChange, giving the second report.
        field.validateNow(true);
        assertEquals("SUCCESS/true", reports.get(1));

        // With validation disabled, a text change neither reports nor replaces the stored result,
        // so getResult still gives the SUCCESS from the valid address while the text is "x".
        field.setValidationEnabled(false);
        field.setText("x");
        assertEquals(2, reports.size());
        assertEquals(Result.SUCCESS, field.getResult());
    }
}
