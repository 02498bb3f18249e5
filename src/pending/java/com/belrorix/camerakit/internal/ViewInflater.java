/*
 * Declares an abstract inflater type adding no members to BaseInflater.
 */
package com.belrorix.camerakit.internal;

public abstract class ViewInflater extends BaseInflater {}
