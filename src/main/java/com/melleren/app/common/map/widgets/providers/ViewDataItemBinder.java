/*
 * Single-method callback that binds data onto a container passed as a plain Object.
 */
package com.melleren.app.common.map.widgets.providers;

public interface ViewDataItemBinder {
    void bind(Object container);
}
