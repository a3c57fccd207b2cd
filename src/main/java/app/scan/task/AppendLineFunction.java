/*
 * A Kotlin one-argument function that appends each string it receives, plus a newline, to a string
 * held in a shared reference. Repeated calls build up a multi-line text that the caller reads back
 * from that same reference.
 */
package app.scan.task;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class AppendLineFunction extends Lambda<Unit> implements Function1<String, Unit> {
    public final Ref.ObjectRef buffer;

    public AppendLineFunction(Ref.ObjectRef buffer) {
        super(1);
        this.buffer = buffer;
    }

    @Override
    public Unit invoke(String str) {
        Ref.ObjectRef ref = this.buffer;
        StringBuilder append = new StringBuilder();
        // Starting from "x", calling with "a" and then "b" leaves "xa\nb\n"; a null starting
        // element is appended as the text null.
        append.append((String) ref.element);
        append.append(str);
        append.append("\n");
        ref.element = append.toString();
        return Unit.INSTANCE;
    }
}
