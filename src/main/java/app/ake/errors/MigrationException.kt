/*
 * Wraps a failed migration as a FailureBase with the migration-failed reason, the message, and the
 * cause's stack trace as text, each under a decoded key.
 */
package app.ake.errors

class MigrationException(
    message: String,
    cause: Exception,
) : FailureBase(
    reason = ProtocolConstants.Failures.MIGRATION_FAILED,
    messageKey to message,
    causeKey to StackTraces.stringify(cause),
) {
    companion object {
        /**
         * A var so the init block can replace it; constructors only read the replaced value,
         * because the companion finishes initializing before its first use.
         */
        private var causeKey =
            StringDecoder.decode(
                "",
                (ThirdCipherKey.value() xor 0x13f10f91).toChar(),
                (FirstCipherKey.value() xor 0x4199d28b).toChar(),
            )
        private var messageKey =
            StringDecoder.decode(
                "",
                (FourthCipherKey.value() xor 0x6e682f14).toChar(),
                (FirstCipherKey.value() xor 0x4199d28c).toChar(),
            )

        // Both keys are replaced right after their first initialization.
        init {
            // Runs after both property initializers, so these decodeKeyed results are what
            // instances get.
            causeKey =
                StringDecoder.decodeKeyed(
                    "",
                    (ThirdCipherKey.value() xor 0x13f10f2d).toChar(),
                    (SecondCipherKey.value() xor 0x26bf2700).toChar(),
                    (SecondCipherKey.value() xor 0x26bf2762).toChar(),
                )
            messageKey =
                StringDecoder.decodeKeyed(
                    "",
                    (FourthCipherKey.value() xor 0x6e682f91).toChar(),
                    (SecondCipherKey.value() xor 0x26bf275c).toChar(),
                    (SecondCipherKey.value() xor 0x26bf2766).toChar(),
                )
        }
    }
}
