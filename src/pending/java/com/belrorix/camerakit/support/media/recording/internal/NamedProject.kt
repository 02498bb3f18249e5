/*
 * Identifies a named project: two instances are equal when their names match and they hold the
 * very same Project object, and createCallsite builds a Feature from this instance and the tag.
 */
package com.belrorix.camerakit.support.media.recording.internal

import java.io.Serializable

internal abstract class NamedProject(
    val name: String,
    val project: Project
) : Serializable {

    constructor(name: String, project: Project, ignored: Int) : this(name, project)

    fun createCallsite(tag: String): Feature =
        Feature(this, s5.l_2.b0(tag), y4.q_2.b)

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is NamedProject &&
                name == other.name &&
                project === other.project
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = result * 31 + this.project.hashCode()
        return result
    }


}
