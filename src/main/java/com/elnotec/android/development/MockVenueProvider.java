package com.elnotec.android.development;

/**
 * DEVELOPMENT ONLY CLASS
 */
public class MockVenueProvider {
}
