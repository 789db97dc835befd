package com.miviza.whitelabels.help

import android.text.Editable
import android.text.TextWatcher

/**
 * Lays the typed digits into a mask where '#' stands for one digit, e.g. "(###)-###-####" turns
 * 2125550100 into (212)-555-0100. A literal is written only once a digit follows it, and digits
 * beyond the mask are dropped. Deleting is left alone so the user can remove literals.
 */
class MaskWatcher(private val mask: String) : TextWatcher {
    private var isRunning = false
    private var isDeleting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        isDeleting = count > after
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
        if (isRunning || isDeleting) return
        isRunning = true
        val digits = editable.filter { it.isDigit() }
        val formatted = StringBuilder()
        var next = 0
        for (m in mask) {
            if (next >= digits.length) break
            if (m == '#') formatted.append(digits[next++]) else formatted.append(m)
        }
        editable.replace(0, editable.length, formatted)
        isRunning = false
    }
}
