/*
 * Callback that OpenDoorAnimView calls when its left door animation starts.
 */
package com.melleren.app.widgets;

/**
 * 开门动画监听器
 */
public interface OpenDoorAnimationEndListener {
    public void animationEndListener();
}
