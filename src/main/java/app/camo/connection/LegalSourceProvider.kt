package app.camo.connection

/**
 * Built with no arguments; LegalSourceHolder pairs it with the application context.
 */
class LegalSourceProvider
