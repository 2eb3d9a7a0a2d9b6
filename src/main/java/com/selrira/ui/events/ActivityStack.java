package com.selrira.ui.events;

/**
 * The interface to reflect the Activities stack through the callbacks.
 */
public interface ActivityStack
{
}
