/*
 * Stand-in for libTemperDriverJni.so, the vendor's native library of the USB temperature sensor driver
 * (JNI methods of com.pelnofen.temperUsb.TemperDriver).
 * No device is attached here: every function does nothing and reports failure
 * (-1, false or null); nothing is measured, captured or switched.
 */
#include <jni.h>

JNIEXPORT jintArray JNICALL Java_com_pelnofen_temperUsb_TemperDriver_getTemperData(JNIEnv *env, jobject obj) { return NULL; }
JNIEXPORT jstring JNICALL Java_com_pelnofen_temperUsb_TemperDriver_temperCalculation(JNIEnv *env, jobject obj, jbyteArray a0, jbyteArray a1) { return NULL; }
JNIEXPORT jint JNICALL Java_com_pelnofen_temperUsb_TemperDriver_usbClose(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT jint JNICALL Java_com_pelnofen_temperUsb_TemperDriver_usbDetect(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT jint JNICALL Java_com_pelnofen_temperUsb_TemperDriver_usbOpen(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT jbyteArray JNICALL Java_com_pelnofen_temperUsb_TemperDriver_libUsbRead(JNIEnv *env, jobject obj, jbyteArray a0, jint a1, jint a2) { return NULL; }
JNIEXPORT jint JNICALL Java_com_pelnofen_temperUsb_TemperDriver_libUsbWrite(JNIEnv *env, jobject obj, jbyteArray a0, jint a1, jint a2) { return -1; }
