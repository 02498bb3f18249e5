package app.common

object StringUtils {
    /** Joins the parts in order; a null part adds "null", as string templates do. */
    @JvmStatic
    fun concat(vararg parts: String?): String = parts.joinToString(separator = "")
}
