package app.ake.errors

import com.assaabloy.seos.access.domain.SeosInputStream
import com.assaabloy.seos.access.domain.SeosObject

class SeosObjectReader(private val stream: SeosInputStream) : () -> SeosObject {
    override fun invoke(): SeosObject = stream.readObject()
}
