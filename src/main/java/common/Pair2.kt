package common

/**
 * Two strings kept together, such as a paired studio id and that studio's name.
 */
data class Pair2(val first: String, val second: String)
