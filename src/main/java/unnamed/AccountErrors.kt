package unnamed

// What the account's token layer throws.

/** The member service could not be reached. */
class Unreachable : Exception("unreachable")

/** The session has ended; the stored tokens are forgotten. */
object SessionEnded : Exception("session ended")

/** A refresh was needed and no refresh token is stored. */
object MissingRefreshTokenException : Exception("no refresh token")

/** An answer that is neither a success nor an ended session. */
class HttpFailure(@JvmField val status: Int, @JvmField val code: String) : Exception("HTTP $status ($code)")
