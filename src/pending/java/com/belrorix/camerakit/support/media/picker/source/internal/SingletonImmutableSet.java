/*
 * Immutable set holding exactly one element, with a hash code computed once and cached.
 */
package com.belrorix.camerakit.support.media.picker.source.internal;

import java.util.Iterator;

public final class SingletonImmutableSet extends ImmutableSetBase {
    public final transient Object element;
    public transient int cachedHashCode;

    public SingletonImmutableSet(String intern) {
        this.element = Checks.checkNotNull(intern);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final boolean contains(Object target) {
        return element.equals(target);
    }

    @Override
    public final Iterator iterator() {
        return new SingletonIterator(element);
    }

    @Override
    public final int copyIntoArray(Object[] dst) {
        // The element always goes into dst[0], and the count 1 is returned.
        dst[0] = element;
        return 1;
    }

    @Override
    public final int hashCode() {
        int code = cachedHashCode;
        // Zero marks the cache as empty, so an element whose hash is 0 is rehashed on each call
        // and isHashCodeFast stays false.
        if (code == 0) {
            code = cachedHashCode = element.hashCode();
        }
        return code;
    }

    @Override
    public final boolean isHashCodeFast() {
        return cachedHashCode != 0;
    }

    @Override
    public final String toString() {
        // An element printing as a shows as [a].
        return '[' + element.toString() + ']';
    }
}
