/*
 * Connection event carrying an app version string, printed as OnAppVersionAvailable.
 */
package app.connection2

data class AppVersionAvailableEvent(val version: String) : ConnectionEvent() {
    override fun toString(): String {
        return "OnAppVersionAvailable(version=$version)"
    }
}
