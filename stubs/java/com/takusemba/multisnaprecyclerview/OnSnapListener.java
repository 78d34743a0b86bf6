// Stand-in for com.takusemba.multisnaprecyclerview.OnSnapListener (library not on the Maven registry).
package com.takusemba.multisnaprecyclerview;

public interface OnSnapListener {
    void snapped(int position);
}
