package app.ui2

/** An entry of a list screen's model list; each one is shown by the sub-UI it creates. */
interface ListItem
