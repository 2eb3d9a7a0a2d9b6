package com.selrira.wrapper.events;

/**
 * A data migration has started.
 */
public class StartMigrationEvent extends EventFrameworkEvent {
}
