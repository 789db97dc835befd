/*
 * Turns an exception into its full stack trace text, causes included.
 */
package app.ake.errors

object StackTraces {
    fun stringify(exception: Exception): String = exception.stackTraceToString()
}
