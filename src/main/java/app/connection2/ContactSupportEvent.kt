/*
 * Connection event carrying the body text for a support email about an error.
 */
package app.connection2

data class ContactSupportEvent(val errorEmailBody: String) : ConnectionEvent() {
    override fun toString(): String {
        return "ContactSupport(errorEmailBody=$errorEmailBody)"
    }
}
