package unnamed;

/** A function of no argument. */
public interface Initializer {
    Object initialize();
}
