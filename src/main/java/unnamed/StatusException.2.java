package unnamed;

public final class StatusException extends CodedException {
    public StatusException(String str) {
        super(1003, str);
    }

    public StatusException(int i, String str) {
        super(i, str);
    }
}
