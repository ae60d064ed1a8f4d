/*
 * Declares an empty class with no fields or methods.
 */
package com.elnotec.android.development;

public class MockDealsProvider {
}
