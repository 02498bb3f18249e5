/*
 * Lists three mesh shapes as plain enum constants with no data.
 */
package app.gl;

public enum MeshShape {
    TRIANGLE,
    RECTANGLE,
    FULL_RECTANGLE
}
