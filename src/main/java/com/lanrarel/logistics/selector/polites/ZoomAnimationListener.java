package com.lanrarel.logistics.selector.polites;

/**
 * The ZoomAnimationListener is called when zoom animation comes to an end.
 *
 */
public interface ZoomAnimationListener {
	
	public void onZoom(float targetZoom, float focusX, float focusY);
	
	public void onComplete();

}
