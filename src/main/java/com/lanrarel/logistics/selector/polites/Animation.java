package com.lanrarel.logistics.selector.polites;

/**
 * The object representing a generic animation type.
 *
 */
public interface Animation {

    /**
     * Method called on each time tick. Use it each animation might do it's thing.
     * 
     * @param view View on which the animation should be made.
     * @param elapsed Elapsed time since last time tick.
     * @return True if the animation should continue, false otherwise.
     */
    boolean update(GestureImageView view, long elapsed);

}
