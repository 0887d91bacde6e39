package com.lanrarel.logistics.selector.polites;

public interface GestureImageViewListener {
    void onTouch(float x, float y);

    void onPosition(float x, float y);

    void onScale(float scale);
}
