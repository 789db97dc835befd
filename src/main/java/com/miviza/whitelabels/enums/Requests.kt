/*
 * Enumerates two request options whose value strings repeat their constant names.
 */
package com.miviza.whitelabels.enums

enum class Requests(val value: String) {
    ALICE("ALICE"),
    SYNERGY("SYNERGY"),
}
