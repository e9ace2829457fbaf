package com.pelnenor.ncheck.sdk.samples.bitellib;

/**
 * Has no members; the Seltevo scanner keeps no stored settings here.
 */
class SeltevoScannerPreference {
}
