/*
 * Declares an abstract subclass of BaseType that adds no members of its own.
 */
package com.belrorix.camerakit.internal;

public abstract class AbstractBase extends BaseType {
}
