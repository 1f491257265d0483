/*
 * Stand-in for the Adjust SDK's LogLevel, with only the level the app sets.
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
