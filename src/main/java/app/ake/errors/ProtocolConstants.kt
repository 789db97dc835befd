package app.ake.errors

/** The reasons the records of this package are made with. */
object ProtocolConstants {

    /** A failure message; one with an attempt count is made by [withCount]. */
    class Messages private constructor(val count: String?) {
        companion object {
            val AKE_LIMIT_MESSAGE = Messages(null)
            val HTTP_FAILURE_MESSAGE = Messages(null)
            val POLL_FAILURE_MESSAGE = Messages(null)

            fun withCount(count: String): Messages = Messages(count)
        }
    }

    enum class Failures { APPLIED_MIGRATIONS, MIGRATION_FAILED }

    enum class Keys { EMPTY_FAILURE_KEY, FAILURE_KEY }

    enum class Fields { DEFAULT_LABEL, FLAG_LABEL, KEY_LABEL }
}
