package com.miviza.v2programmer.model.publickey

/**
 * Answer to a battery level upload; nothing in it is read.
 */
class BatteryResponse
