/*
 * Stand-in for the Crashlytics crash-reporting kit, which can't be had here: a plain kit object
 * that Fabric.with accepts and that reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
