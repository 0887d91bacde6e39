package com.lanrarel.logistics.selector.polites;

/**
 * The MoveAnimationListener is called on every step of move animation.
 *
 */
public interface MoveAnimationListener {
	
	public void onMove(float x, float y);

}
