/*
 * Tells whether text is an e-mail address by matching Android's built-in e-mail pattern against
 * the whole string; null is rejected before matching, because the matcher cannot take null.
 */
package com.zendeno.libs.commons;

import android.util.Patterns;

/**
 * Input checks of the older layer's record editors.
 */
public class WDValidator {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
