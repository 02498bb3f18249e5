/*
 * Builds a one-line description of a runnable in the form "AttributedRunnable:", the feature name,
 * ':', the breadcrumbs joined with ':', and then a priority tag.
 */
package com.belrorix.camerakit.support.media.recording.internal;

import collect.Joiner;
import app.camera.pipeline.Strings;

public abstract class AttributedRunnableText {

    public static final String describe(FeaturePath path, TaskPriority priority) {
        String priorityTag;
        if (TaskPriority.LOW != priority) {
            if (priority != null) {
                // Only acquires and releases the scheduler lock.
                synchronized (SchedulingExecutors.lock) {

                }
            }

            // Every priority except LOW gets an empty tag, including null. A non-null priority
            // first takes and releases the scheduler lock.
            priorityTag = "";
        } else {
            priorityTag = priority.label();
        }

        return Strings.concatToString(
                new StringBuilder("AttributedRunnable:").append(path.feature.name).append(':'),
                Joiner.join(path.breadcrumbs, ":", null, null, null, 62), priorityTag);
    }

}
