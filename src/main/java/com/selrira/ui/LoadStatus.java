/*
 * Result of a load: success, item not found, or failure.
 */
package com.selrira.ui;

public enum LoadStatus {
    Success,
    NotExists,
    Failure;
}
