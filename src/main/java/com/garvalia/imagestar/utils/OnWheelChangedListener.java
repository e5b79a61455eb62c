/*
 * Listener told the old and new values when a WheelView changes.
 */
package com.garvalia.imagestar.utils;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);

}
