/*
 * Declares an empty public class in the ui package with no members.
 */
package com.elnotec.android.ui;

public class UIUtils {
}
