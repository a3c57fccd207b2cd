package app.scan.task;

/**
 * Appends each string plus a newline to the shared holder's value.
 */
public final class TextAppender extends g.o.c.j implements g.o.b.l<String, g.j> {
    public final g.o.c.p text;
    @Override
    public Object c(Object o) {
        String it = (String)o;
        // Every call adds a newline, so the joined text always ends with one.
        this.text.A = (this.text.A + it + '\n');
        return g.j.a;
    }

    public TextAppender(g.o.c.p text) {
        super(1);
        this.text = text;
    }
}
