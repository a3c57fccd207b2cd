/*
 * A one-argument Kotlin function that appends each string plus a newline to a shared ObjectRef, so
 * captured text builds up line by line.
 */
package app.scan.task;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class TextAppender extends Lambda<Unit> implements Function1<String, Unit> {
    public final Ref.ObjectRef text;
    @Override
    public Unit invoke(String it) {
        this.text.element = (this.text.element + it + '\n');
        return Unit.INSTANCE;
    }

    public TextAppender(Ref.ObjectRef text) {
        super(1);
        this.text = text;
    }
}
