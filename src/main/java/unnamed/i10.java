/*
 * Abstract base whose constructors ignore their p10 value; subclasses supply b().
 */
package unnamed;

public abstract class i10 {
    public i10() {
        this(new p10());
    }

    public final void a() {}

    public i10(p10 value) {}

    public abstract p10 b();
}
