/*
 * Kotlin lambda that appends each string it receives, plus a newline, to a shared string
 * reference, so repeated calls build up multi-line text.
 */
package app.scan.task;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class TextAppender2 extends Lambda<Unit> implements Function1<String, Unit> {
    public final Ref.ObjectRef result;

    @Override
    public Unit invoke(String it) {
        Ref.ObjectRef pVar = result;
        // Starting from an empty string, calls with "a" then "b" leave "a\nb\n".
        pVar.element = ((String) pVar.element) + it + "\n";
        return Unit.INSTANCE;
    }

    public TextAppender2(Ref.ObjectRef pVar) {
        super(1);
        this.result = pVar;
    }
}
