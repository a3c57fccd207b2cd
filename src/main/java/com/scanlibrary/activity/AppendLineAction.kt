/*
 * Appends each received line plus a newline to the string held in the shared reference.
 */
package com.scanlibrary.activity

import kotlin.jvm.internal.Ref

internal class AppendLineAction(private val buffer: Ref.ObjectRef<String>) : Function1<String, Unit> {


    override operator fun invoke(line: String) {
        buffer.element += line + "\n"
    }
}
