package com.selrira.ui.api.proxy;

/**
 * Marker interface for all service request arguments.
 */
public interface ServiceArgument {
}
