/*
 * Appends each received line, followed by a newline, to a shared mutable string reference.
 */
package com.scanlibrary.activity

import kotlin.jvm.internal.Ref

class AppendLineLambda(val buffer: Ref.ObjectRef<String>) : (String) -> Unit {

    override fun invoke(line: String) {
        buffer.element += "$line\n"
    }
}
