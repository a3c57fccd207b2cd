/*
 * Collects lines into a shared text holder, adding a newline after each one, for use as a per-line
 * callback while a file is read.
 */
package com.scanlibrary.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class TextAppender extends Lambda<Unit> implements Function1<String, Unit> {
    public final Ref.ObjectRef<String> text;

    public TextAppender(Ref.ObjectRef<String> text) {
        super(1);
        this.text = text;
    }

    @Override
    public Unit invoke(String line) {
        // Example: lines "a" and "b" give "a\nb\n", so the result ends in a newline whenever at
        // least one line was read.
        text.element = text.element + line + "\n";
        return Unit.INSTANCE;
    }
}
