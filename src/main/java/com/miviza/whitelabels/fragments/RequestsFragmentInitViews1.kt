package com.miviza.whitelabels.fragments

private object RequestsFragmentInitViews1: Function1<String, Unit> {
    /**
     * Ignores its String argument; invoking it has no effect.
     */
    override fun invoke(it: String) {
    }
}
