// Replacement for the NotchFit library (not served): how the activity's window is laid out.
package com.wcl.notchfit.args;

public enum NotchScreenType {
    FULL_SCREEN
}
