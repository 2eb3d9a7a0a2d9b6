package com.selrira.wrapper.events;

/**
 * A data migration has finished.
 */
public class MigrationFinishedEvent extends EventFrameworkEvent {
}
