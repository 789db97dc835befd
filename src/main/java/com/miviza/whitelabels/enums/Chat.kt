/*
 * Enumerates four chat options whose value strings match their constant names exactly.
 */
package com.miviza.whitelabels.enums

enum class Chat(val value: String) {
    ALICE("ALICE"),
    KIPSU("KIPSU"),
    ZINGLE("ZINGLE"),
    TXT_MESSAGE("TXT_MESSAGE")
}
