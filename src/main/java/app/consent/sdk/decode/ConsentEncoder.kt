package app.consent.sdk.decode

import java.util.Base64

/**
 * Encodes one segment's bytes as a TC string segment: base64url without padding.
 */
class ConsentEncoder {

    /**
     * URL-safe letters - and _ replace + and /; with no padding, 4 bytes give 6 characters, not 8.
     */
    operator fun invoke(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
}
