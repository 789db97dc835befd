/*
 * A two-valued enum whose value holds the same single letter as its name.
 */
package com.miviza.whitelabels.enums

enum class Quantity(val value: String) {
    N("N"),
    Y("Y")
}
