package com.talvivo.sdk.internal

/**
 * A state of the language screen, with the language (ISO 639 code) it is about.
 */
class StateLang(val state: State, val lng: String?)
