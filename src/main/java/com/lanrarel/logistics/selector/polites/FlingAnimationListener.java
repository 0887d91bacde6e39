package com.lanrarel.logistics.selector.polites;

/**
 * The FlingAnimationListener is called on every step of fling animation and when it completes.
 *
 */
public interface FlingAnimationListener {
	
	public void onMove(float x, float y);
	
	public void onComplete();

}
