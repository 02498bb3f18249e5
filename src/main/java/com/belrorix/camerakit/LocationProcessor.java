/*
 * Declares a processor fed with device locations. connectInput attaches an Input and returns a
 * Closeable. The Input delivers Location values to a Consumer through subscribeTo, shaped by a
 * TrackingRequirements value, and also returns a Closeable. TrackingRequirements is an immutable
 * value made of an interval and its time unit, with equals, hashCode and toString based on both.
 */
package com.belrorix.camerakit;

import android.location.Location;

import com.belrorix.camerakit.common.Consumer;

import java.io.Closeable;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public interface LocationProcessor extends Processor {
    Closeable connectInput(Input input);

    public interface Input {
        Closeable subscribeTo(TrackingRequirements requirements, Consumer<Location> consumer);

        /**
         * Equality compares the number and the unit separately, with no conversion. For example, 1
         * SECONDS and 1000 MILLISECONDS are not equal.
         */
        public static final class TrackingRequirements {
            private final long updateInterval;
            private final TimeUnit updateIntervalTimeUnit;

            public final long getUpdateInterval() {
                return this.updateInterval;
            }

            public final TimeUnit getUpdateIntervalTimeUnit() {
                return this.updateIntervalTimeUnit;
            }

            public TrackingRequirements(long updateInterval, TimeUnit updateIntervalTimeUnit) {
                this.updateInterval = updateInterval;
                this.updateIntervalTimeUnit = updateIntervalTimeUnit;
            }

            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                } else {
                    Class otherClass = other != null ? other.getClass() : null;
                    // The exact-class check returns false for null, because otherClass is then
                    // null, and for any object of another type.
                    if (!TrackingRequirements.class.equals(otherClass)) {
                        return false;
                    } else {
                        TrackingRequirements requirements = (TrackingRequirements) other;
                        if (this.updateInterval != requirements.updateInterval) {
                            return false;
                        } else {
                            return Objects.equals(this.updateIntervalTimeUnit, requirements.updateIntervalTimeUnit);
                        }
                    }
                }
            }

            public int hashCode() {
                int intervalHash = Long.hashCode(this.updateInterval);
                // Combines Long.hashCode of the interval with the unit's hash. Values that are
                // equal under equals therefore give the same hash.
                return intervalHash * 31 + this.updateIntervalTimeUnit.hashCode();
            }

            public String toString() {
                return "TrackingRequirements(updateInterval=" + this.updateInterval + ", updateIntervalTimeUnit=" + this.updateIntervalTimeUnit + ")";
            }
        }
    }
}
