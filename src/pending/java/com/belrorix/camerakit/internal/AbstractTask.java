/*
 * Abstract subclass of BaseTask that adds no members of its own.
 */
package com.belrorix.camerakit.internal;

public abstract class AbstractTask extends BaseTask {

}
