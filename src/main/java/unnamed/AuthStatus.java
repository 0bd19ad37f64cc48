package unnamed;

/** Where the sign-in stands, as the account pane shows it. */
public enum AuthStatus {
    Idle, Sending, CodeSent, Browser, SignedIn, InvalidEmail, InvalidCode, RateLimited, Unavailable, ServiceError,
    NetworkError, SignInAgain
}
