/*
 * Reloadable component; Core calls load() on startup and each reload.
 */
package com.talvemex.core;

public interface ILoad {
    public void load();
}
