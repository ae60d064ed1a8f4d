/*
 * Keeps a map view's margins proportional to its container's size. The constructor registers for
 * the container's global layout. On each layout where the container height differs from the last
 * one seen, side and bottom margins are scaled against a 640x320 reference and applied to the map
 * view.
 */
package com.elnotec.android.ui;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.google.android.maps.MapView;

public class MapViewLayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	private RelativeLayout mapContainer;
	private MapView mapView;  
	/**
	 * Real heights are never negative, so the first layout always applies margins.
	 */
	private int previousHeight = -1;
  
	public MapViewLayoutChangeListener(RelativeLayout mapContainer, MapView mapView) {
		this.mapContainer = mapContainer;
		this.mapView = mapView;
		init();
	}
	
	private void init() {
		ViewTreeObserver viewTreeObserver = mapContainer.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(this);
		}
	}
	
	@Override
	public void onGlobalLayout() {
        int viewHeight = mapContainer.getHeight(); 
        // Only a change in height triggers rescaling; a change in width alone keeps the old
        // margins.
        if(previousHeight != viewHeight) {
	        int viewWidth = mapContainer.getWidth();
	        // Margins are scaled from a 640x320 reference layout
	        float pixelPerDipWidth = (float)(viewWidth / 640.0);
	        // A 1280x640 container gives 40 px side margins, a 50 px bottom margin and a top
	        // margin of 0.
	        float pixelPerDipHeight = (float)(viewHeight / 320.0);
	        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
	        layoutParams.setMargins((int)(pixelPerDipWidth * 20f), 0,
	        (int)(pixelPerDipWidth * 20f),
	        (int)(25f * pixelPerDipHeight));
      
        	// The height is stored before setLayoutParams, so the layout pass that call triggers
        	// finds the same height and does nothing.
        	previousHeight = viewHeight;
        	mapView.setLayoutParams(layoutParams);
        }
	}
}
