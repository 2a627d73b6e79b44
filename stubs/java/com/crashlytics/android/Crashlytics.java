// Stand-in for the Crashlytics kit handed to Fabric.with; it records nothing.
package com.crashlytics.android;

public class Crashlytics {
}
