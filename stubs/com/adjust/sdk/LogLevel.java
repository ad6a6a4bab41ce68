package com.adjust.sdk;

/** Stand-in for Adjust's log levels; SUPRESS turns logging off. */
public enum LogLevel {
    /**
     * Adjust's enum also has VERBOSE, DEBUG, INFO, WARN, ERROR and ASSERT.
     */
    SUPRESS
}
