package com.galsaza.view.pagesdevcenter.audioOutput

/**
 * The digital outputs whose resolution FragSPDIF sets: the optical (SPDIF) output and the coax
 * output. The hub names the optical one `spdif()` (as AudioOutputTypes).
 */
object OutputType {
    private const val OPTICAL = 0
    private const val COAX = 1

    @JvmStatic
    fun optical(): Int = OPTICAL

    @JvmStatic
    fun spdif(): Int = OPTICAL

    @JvmStatic
    fun coax(): Int = COAX

    /** The page's output when none is set: the optical one. */
    @JvmStatic
    fun defaultType(): Int = OPTICAL
}
