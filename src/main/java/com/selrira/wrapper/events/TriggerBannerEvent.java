package com.selrira.wrapper.events;

/**
 * A transaction is waiting (the banner may be shown).
 */
public class TriggerBannerEvent extends EventFrameworkEvent {
}
