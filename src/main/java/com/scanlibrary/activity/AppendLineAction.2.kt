package com.scanlibrary.activity

import kotlin.jvm.internal.Ref

/**
 * Appends the line and a newline to the shared buffer, so every call adds one line.
 */
class AppendLineAction(val buffer: Ref.ObjectRef<String>) : (String) -> Unit {
    override fun invoke(line: String) {
        buffer.element = (buffer.element + line) + "\n"
    }
}
