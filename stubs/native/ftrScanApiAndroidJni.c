/*
 * Stand-in for libftrScanApiAndroidJni.so, loaded by NDMFutronic before it reaches the fingerprint reader through
 * the vendor's Java SDK (its stand-in under stubs/java/com/futronictech). The library only has to
 * load: no reader is attached, so nothing here is called.
 */
