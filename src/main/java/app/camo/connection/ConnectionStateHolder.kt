package app.camo.connection

/**
 * Built with no arguments and no dependencies.
 */
class ConnectionStateHolder
