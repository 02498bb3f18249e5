package help

/**
 * Events the help view model sends to the help sheet. The sheet needs none yet: every action of
 * the help screen is handled by the view model itself (HelpAction), so no event exists.
 */
sealed class HelpUiEvent
