/*
 * Checks mobile numbers against a fixed pattern and hashes text with MD5.
 */
package com.garvito.student.tools

import java.math.BigInteger
import java.security.MessageDigest

object CommonUtils {
    /** A mainland mobile number: 11 digits starting with 1. */
    fun isMobileNum(mobile: String): Boolean = Regex("1\\d{10}").matches(mobile)

    /** The lowercase hex MD5 of the text, as the server keeps passwords. */
    fun md5(text: String): String =
        String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))
}
