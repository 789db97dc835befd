/*
 * Reports already performed migrations as a FailureBase with a fixed reason and one pair whose key
 * is decoded at each construction.
 */
package app.ake.errors

class AppliedMigrations(
    performedMigrations: List<String>,
) : FailureBase(
    reason =
        ProtocolConstants.Failures.APPLIED_MIGRATIONS,
    StringDecoder.decode(
        "",
        (FourthCipherKey.value() xor 0x6e682f75).toChar(),
        (SecondCipherKey.value() xor 0x26bf2764).toChar(),
    ) to performedMigrations,
) {
    companion object {
        /**
         * Exposed to Java as a static field.
         */
        @JvmField
        val encodedTag =
            StringDecoder.decode(
                "",
                (FirstCipherKey.value() xor 0x4199d274).toChar(),
                (SecondCipherKey.value() xor 0x26bf2760).toChar(),
            )
    }
}
