package lifecycle

/**
 * Holds the navigator whose context starts screens, such as the licenses page.
 */
class SessionStore(val navigator: ApplicationState)
