/*
 * Callback pair for background work: start builds a Message, end receives it.
 */
package com.melleren.app.widgets.providers;

import android.os.Message;

/**
 * @名称：AsyncRun.java
 * @描述：处理异步加载操作
 */
public interface AsyncRun {

    public Message start();

    public void end(Message msg);
}
