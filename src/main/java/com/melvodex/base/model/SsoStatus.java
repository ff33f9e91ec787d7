package com.melvodex.base.model;

/**
 * Outcome of signing a vendor account into a forum; the forum row keeps it as its number.
 */
public class SsoStatus {

    public enum ErrorStatus {
        SSO_SUCCESS_MEMBER(0),
        SSO_SUCCESS_ADMIN(1),
        SINGIN_REQUIRED(2),
        CONFIRM_MELVODEX_EMAIL(3);

        private final int value;

        ErrorStatus(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static ErrorStatus fromValue(Integer value) {
            for (ErrorStatus status : values()) {
                // Checked first because comparing a null Integer to an int would unbox it and
                // throw.
                if (value != null && status.value == value) {
                    return status;
                }
            }
            // A null or unknown number reads as SINGIN_REQUIRED.
            return SINGIN_REQUIRED;
        }
    }
}
