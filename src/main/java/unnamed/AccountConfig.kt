package unnamed

/** Whether the member service serves this app on android with the direct channel. */
enum class ChannelAvailability { On, Off, Unknown }

/** The member service's configuration (`GET config`). */
class AccountConfig(
    @JvmField val signInNotice: String?,
    @JvmField val privacyUrl: String?,
    @JvmField val preferencesUrl: String?,
    @JvmField val accountUrl: String?,
    @JvmField val accountMethodsPresent: Boolean,
    @JvmField val apple: Boolean,
    @JvmField val google: Boolean,
    @JvmField val microsoft: Boolean,
    @JvmField val memberReachable: ChannelAvailability,
)
