/*
 * Stand-in for libDevKitApi.so, the vendor's native library of the device kit's power switches and serial ports
 * (JNI methods of android.devkit.api.Misc, android.devkit.api.SerialPort).
 * No device is attached here: every function does nothing and reports failure
 * (-1, false or null); nothing is measured, captured or switched.
 */
#include <jni.h>

JNIEXPORT jobject JNICALL Java_android_devkit_api_SerialPort_open(JNIEnv *env, jclass cls, jstring a0, jint a1, jint a2) { return NULL; }
JNIEXPORT void JNICALL Java_android_devkit_api_SerialPort_close(JNIEnv *env, jobject obj) {}
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativePrinterEnable(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativePowerOnUSB1(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativePowerOnUSB2(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativePowerOnUSB3(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativePowerOnUSB4(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativePowerOnU20(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeScanEnable(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeScanRts(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeScanTrig(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeCashBoxEnable(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeFingerEnable(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeIDCardEnable(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeUhfEnable(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeSmartCardEnable(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeUsbMode(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeReadMode(JNIEnv *env, jclass cls) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeReadPowerOnU20(JNIEnv *env, jclass cls) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeReadPowerOnUSB4(JNIEnv *env, jclass cls) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeReadPowerOnUSB3(JNIEnv *env, jclass cls) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeReadPowerOnUSB2(JNIEnv *env, jclass cls) { return -1; }
JNIEXPORT jint JNICALL Java_android_devkit_api_Misc_nativeReadPowerOnUSB1(JNIEnv *env, jclass cls) { return -1; }
