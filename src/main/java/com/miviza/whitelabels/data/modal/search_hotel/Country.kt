package com.miviza.whitelabels.data.modal.search_hotel

/**
 * The hotel's country object; no field of it is read.
 */
class Country
