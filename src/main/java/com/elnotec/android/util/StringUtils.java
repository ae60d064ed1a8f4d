package com.elnotec.android.util;

import android.util.Patterns;

/**
 * Checks for the sign-up form's fields.
 */
public class StringUtils {

	/**
	 * A name is letters, with spaces, apostrophes, hyphens or periods between them, e.g.
	 * "Mary-Ann" or "O'Neil". Digits and other symbols make it invalid.
	 */
	public static boolean validateName(String name) {
		return name != null && name.trim().matches("\\p{L}[\\p{L} .'-]*");
	}

	public static boolean validateEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}
}
