package unnamed;

/** The update states that carry nothing: no update work shown, and a check the user is waiting for. */
public enum UpdateBasicState implements UpdateState {
    idle,
    checking
}
