package lifecycle

/**
 * Opens the bundled licenses page for the help screen; the activity is started from the
 * navigator's context.
 */
class SessionStore(val navigator: ApplicationState)
