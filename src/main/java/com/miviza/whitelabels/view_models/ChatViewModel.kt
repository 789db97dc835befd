/*
 * Declares an abstract ViewModel subclass with no members of its own.
 */
package com.miviza.whitelabels.view_models

import androidx.lifecycle.ViewModel

abstract class ChatViewModel : ViewModel()
