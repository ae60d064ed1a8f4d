/*
 * Animates a map container's height between three stops: zero, a split height at 40% of the
 * parent, and the parent's full height. The constructor registers for the parent's global layout,
 * and that callback records the parent height, derives the split stop, sets up an expand step and
 * starts the animation. Later, resizeMap picks the next step up or down by comparing the
 * container's current height with the stops; it does not start the animation itself. During each
 * frame, applyTransformation writes an interpolated height into the container's layout params.
 * When the animation ends, the listener learns whether the step aimed at the zero stop.
 */
package com.elnotec.android.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class MapExpandAnimation extends Animation implements ViewTreeObserver.OnGlobalLayoutListener, AnimationListener{
   
	final private float SPLIT_PERCENTAGE = .4f;
	final private int DURATION = 500;

	private MapAnimationListener mapAnimationListener;
	private View mapContainerView;
	private View parentView;
	public int zeroScreenHeightPixels = 0; // Fixed
	public int fullScreenHeightPixels = 0; // Fixed
	public int splitPercentHeightPixels = 0; // Calculated	
	/**
	 * Start and end heights of the current step, set by the setup methods and read on every frame
	 * and at the end.
	 */
	private int currentHeight;
	private int targetHeight;
	
	public MapExpandAnimation(View mapViewContainer, View parentView, MapAnimationListener animationListener) {
		mapContainerView = mapViewContainer;   
		this.parentView = parentView;
		this.mapAnimationListener = animationListener;
		
		setAnimationListener(this);
		setDuration(DURATION);

		// Grab the parent view's height.  This code only gets called once after the parent view is laid out		
        final ViewTreeObserver viewTreeObserver = this.parentView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(this);
        }
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear blend from currentHeight to targetHeight, truncated by the cast; going from 0 to
		// 400 at time 0.5 gives 200.
		int newHeight = 
			(int) (currentHeight + (targetHeight - currentHeight) * interpolatedTime);	
		// Changing the params' height in place only takes effect after requestLayout.
		mapContainerView.getLayoutParams().height = newHeight;
		mapContainerView.requestLayout();
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
	
	/**
	 * A zero height maps to the split stop and the split stop maps to full; any other height
	 * leaves targetHeight as it was from the previous step.
	 */
	private void setupExpandParameters() {
		if(mapContainerView.getHeight() == 0) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapContainerView.getLayoutParams();
			layoutParams.height = 1;
			mapContainerView.setLayoutParams(layoutParams);
		}
		
        currentHeight = mapContainerView.getHeight(); 
        if(currentHeight == zeroScreenHeightPixels) {
        	targetHeight = splitPercentHeightPixels;
        } else if (currentHeight == splitPercentHeightPixels) {
        	targetHeight = fullScreenHeightPixels;
        }		
	}
	
	/**
	 * Mirror of the expand setup: full goes to split and split goes to zero, and any other height
	 * keeps the previous target.
	 */
	private void setupCollapseParameters() {
		if(mapContainerView.getHeight() == fullScreenHeightPixels) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapContainerView.getLayoutParams();
			layoutParams.height = fullScreenHeightPixels - 1;
			mapContainerView.setLayoutParams(layoutParams);
		}
		
        currentHeight = mapContainerView.getHeight(); 
        if(currentHeight == fullScreenHeightPixels) {
        	targetHeight = splitPercentHeightPixels;
        } else if (currentHeight == splitPercentHeightPixels) {
        	targetHeight = zeroScreenHeightPixels;
        }		
	}

	@Override
	public void onGlobalLayout() {
    	// Removing the listener makes this run once; otherwise every later layout, including those
    	// the animation requests, would restart it.
    	parentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    	fullScreenHeightPixels = parentView.getHeight();
    	// A 1000 px parent gives a 400 px split stop.
    	splitPercentHeightPixels = (int) (fullScreenHeightPixels * SPLIT_PERCENTAGE);
    	setupExpandParameters();
    	mapContainerView.startAnimation(this);		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A step counts as collapsed only when its target was the zero stop.
		boolean mapIsCollapsed = (this.targetHeight == zeroScreenHeightPixels);
		mapAnimationListener.onMapAnimationFinished(mapIsCollapsed);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Do nothing
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Do nothing
	}
	
	/**
	 * Only prepares currentHeight and targetHeight; the caller must start the animation.
	 */
	public void resizeMap(boolean shouldGrow) {
    	if(shouldGrow) {
    		setupExpandParameters();
    	} else {
    		setupCollapseParameters();
    	}
	}
}
