/*
 * Log severities in declared order from ERROR to USER, with a shared companion.
 */
package com.belrorix.camerakit.internal;

public enum LogLevel {
   ERROR,
   WARNING,
   INFO,
   DEBUG,
   USER;

   public static final LogLevelCompanion Companion = new LogLevelCompanion();
}
