// Stand-in for the Seos SDK's data object (not served by any registry): a tag and its value.
package com.assaabloy.seos.access.domain

class SeosObject(val tag: Int, val value: ByteArray)
