/*
 * Maps each chat author to the string that a message's authorType is compared with.
 */
package com.miviza.alice.enums

enum class Author(val type: String) {
    GUEST("Guest"),
    HOTEL("Staff")
}
