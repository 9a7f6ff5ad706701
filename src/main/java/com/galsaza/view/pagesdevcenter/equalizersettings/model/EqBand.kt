package com.galsaza.view.pagesdevcenter.equalizersettings.model

/** One band of the device's equalizer: its index (0..9) and its value (0..100, 50 flat). */
class EqBand {
    var index: Int = 0
    var value: Int = 50
}
