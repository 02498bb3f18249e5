package com.belrorix.camerakit;

import java.util.Objects;

/**
 * Thrown when the application is not authorized to use Camera Kit.
 */
public final class UnauthorizedApplicationException extends RuntimeException {
  private final String applicationId;
  private final String apiToken;
  private final String packageName;

  /**
   * Constructs an {@link UnauthorizedApplicationException}.
   *
   * @param applicationId the application ID of this application.
   * @param apiToken      the API token used to identify this application.
   * @param packageName   the package name of this application.
   */
  public UnauthorizedApplicationException(String applicationId, String apiToken, String packageName) {
    // The message includes the token and the package name, but not the application ID.
    super("The application with API token [" + apiToken + "] and package name [" + packageName
        + "] is not authorized to use CameraKit");
    this.applicationId = applicationId;
    this.apiToken = apiToken;
    this.packageName = packageName;
  }

  /**
   * Constructs an {@link UnauthorizedApplicationException}.
   *
   * @param applicationId the application ID of this application.
   * @param packageName   the package name of this application.
   */
  public UnauthorizedApplicationException(String applicationId, String packageName) {
    // "n/a" fills the token. Two such exceptions with the same package name therefore compare
    // equal.
    this(applicationId, "n/a", packageName);
  }

  public final String getApiToken() {
    return apiToken;
  }

  public final String getApplicationId() {
    return applicationId;
  }

  public final String getPackageName() {
    return packageName;
  }

  public static void getApplicationId$annotations() {}

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    Class oClass = o != null ? o.getClass() : null;
    // Requires the exact class, so null and other types are never equal.
    if (!UnauthorizedApplicationException.class.equals(oClass)) return false;

    UnauthorizedApplicationException that = (UnauthorizedApplicationException) o;

    // Equality uses only apiToken and packageName; applicationId is ignored.
    if (!Objects.equals(this.apiToken, that.apiToken)) return false;
    if (!Objects.equals(this.packageName, that.packageName)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Built from the same two fields as equals, so instances that compare equal also hash alike.
    int result = apiToken.hashCode();
    result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
    return result;
  }
}
