/*
 * Carries an importance value limited to the range 0 to 1000 and a retained flag, exposed through
 * the ImportanceLevel getters.
 */
package com.belrorix.camerakit.internal;

public final class Importance extends ImportanceLevel {
    public final long importance;
    public final boolean retained;

    public Importance(long importance, boolean retained) {
        super(importance, retained);
        this.importance = importance;
        this.retained = retained;
        // The bounds are inclusive, so 0 and 1000 pass and -1 or 1001 throw
        // IllegalArgumentException. The check runs after the base constructor has already received
        // the value.
        if (importance < 0 || importance > 1000) {
            throw new IllegalArgumentException(("Unexpected importance of [" + importance + "], it should be in between 0 and 1000").toString());
        }
    }

    @Override
    public final long getImportance() {
        return this.importance;
    }

    @Override
    public final boolean isRetained() {
        return this.retained;
    }
}
