/*
 * Listener that passes a URL string to the implementer on a click.
 */
package com.miviza.whitelabels.callbacks

interface DiningAmentyClickListener {
    fun clickAmentiesDining(url: String)
}
