package com.lanrarel.logistics.selector.polites;

/**
 * The implementation of the fling animation.
 *
 */
public class FlingAnimation implements Animation {

    private float factor = 0.95f;
    private float threshold = 10.0f;

    private float velocityX = 0;
    private float velocityY = 0;

    private FlingAnimationListener listener;
    
    @Override
    public boolean update(GestureImageView view, long elapsed) {

        float pxToMove = velocityX * (elapsed / 1000.0f);
        float pyToMove = velocityY * (elapsed / 1000.0f);

        velocityX *= factor;
        velocityY *= factor;

        boolean keepAlive = (Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold);
        
        if (listener != null) {
        	listener.onMove(pxToMove, pyToMove);
        	if (!keepAlive) {
        		listener.onComplete();
        	}
        }
        
        return keepAlive;
    }

    /**
     * Setter for x velocity.
     * @param velocityX The x velocity.
     */
    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    /**
     * Setter for y velocity.
     * @param velocityY The y velocity.
     */
    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    /**
     * Setter for the deceleration factor.
     * @param factor The deceleration factor. Defaults to 0.95.
     */
    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * Set's a FlingAnimationListener. FlingAnimationListener.onMove(float movedByX, float movedByY) is called on every step,
     * FlingAnimationListener.onComplete() when the fling ends.
     * @param listener The listener to be called.
     */
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}

}
