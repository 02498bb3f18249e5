/*
 * Abstract operator base that adds nothing to AbstractOperator.
 */
package com.belrorix.camerakit.internal;

public abstract class BaseOperator extends AbstractOperator {
}
