/*
 * Callback interface with the single method accept, taking a ValueEvent, so it can be a lambda
 * target.
 */
package unnamed;

public interface ValueListener
{
    void accept(ValueEvent value);
}
