/*
 * Declares a final class with no members; EglCore keeps one as Companion.
 */
package app.gl;

public final class EmptyHolder {
}
