/*
 * Empty abstract base with a protected constructor, so it can only be subclassed.
 */
package com.obbero.cm.restfull.requestmanager;

/**
 * Base of the app's request managers. The subclass keeps the pending requests and the listeners.
 */
public abstract class RequestManager {

    protected RequestManager() {
    }
}
