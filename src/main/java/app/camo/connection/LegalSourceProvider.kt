package app.camo.connection

/**
 * Built with no arguments; LegalSourceHolder pairs it with the application context. It is the lens
 * session's legal source, CamoLegalSource.
 */
typealias LegalSourceProvider = CamoLegalSource
