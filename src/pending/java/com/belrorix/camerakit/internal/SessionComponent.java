/*
 * Declares the session component type, adding no members to BaseComponent.
 */
package com.belrorix.camerakit.internal;

public interface SessionComponent extends BaseComponent {}
