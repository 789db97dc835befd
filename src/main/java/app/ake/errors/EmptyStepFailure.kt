/*
 * Defines a failure made only from the empty-failure key, with no extra entries.
 */
package app.ake.errors

class EmptyStepFailure : FailureBase(ProtocolConstants.Keys.EMPTY_FAILURE_KEY)
