package com.google.android.maps;

/**
 * Stand-in for the Google Maps add-on's Overlay: the add-on is not available here, and nothing
 * is drawn, so this base class is empty.
 */
public class Overlay {
}
