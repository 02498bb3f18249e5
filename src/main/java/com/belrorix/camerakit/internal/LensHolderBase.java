/*
 * Abstract base type with no members; subclasses inherit nothing from it.
 */
package com.belrorix.camerakit.internal;

public abstract class LensHolderBase {

}
