package app.ake.errors

/**
 * A failure (or configuration) record: the reason it stands for and the details it was given,
 * kept in the order given.
 */
open class FailureBase(
    val reason: Any,
    vararg details: Pair<String, Any?>,
) {
    val details: List<Pair<String, Any?>> = details.toList()

    open val defaults: Map<String, Number>
        get() = emptyMap()
}
