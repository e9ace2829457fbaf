/*
 * Stand-in for libjnisgfdu08a.so, the vendor's native library of the fingerprint sensor driver of the FDU08A reader
 * (JNI methods of ValdaTor.Driver.Fdu08aISensor).
 * No device is attached here: every function does nothing and reports failure
 * (-1, false or null); nothing is measured, captured or switched.
 */
#include <jni.h>

JNIEXPORT jlong JNICALL Java_ValdaTor_Driver_Fdu08aISensor_jniIsensor_1Create(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT jlong JNICALL Java_ValdaTor_Driver_Fdu08aISensor_jniIsensor_1Terminate(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT jlong JNICALL Java_ValdaTor_Driver_Fdu08aISensor_jniSetExposure(JNIEnv *env, jobject obj, jlong a0, jlong a1) { return -1; }
JNIEXPORT jlong JNICALL Java_ValdaTor_Driver_Fdu08aISensor_jniInitDevice(JNIEnv *env, jobject obj, jbyteArray a0, jint a1, jlong a2, jint a3, jint a4, jlong a5, jint a6, jlong a7, jlong a8, jint a9, jint a10, jint a11, jint a12, jint a13, jint a14, jint a15, jint a16) { return -1; }
JNIEXPORT jboolean JNICALL Java_ValdaTor_Driver_Fdu08aISensor_jniBrightnessUtilGetBrightnessRange(JNIEnv *env, jobject obj, jint a0, jint a1, jint a2, jint a3, jintArray a4) { return JNI_FALSE; }
JNIEXPORT jlong JNICALL Java_ValdaTor_Driver_Fdu08aISensor_jniBrightnessUtilGetDefaultExposure(JNIEnv *env, jobject obj, jint a0, jint a1) { return -1; }
JNIEXPORT jlong JNICALL Java_ValdaTor_Driver_Fdu08aISensor_jniDoModify(JNIEnv *env, jobject obj, jbyteArray a0, jbyteArray a1) { return -1; }
JNIEXPORT void JNICALL Java_ValdaTor_Driver_Fdu08aISensor_Bayer2GrayConvertGreen(JNIEnv *env, jobject obj, jint a0, jint a1, jbyteArray a2) {}
JNIEXPORT void JNICALL Java_ValdaTor_Driver_Fdu08aISensor_BlcPixelCompensation(JNIEnv *env, jobject obj, jbyteArray a0, jint a1, jint a2, jlong a3) {}
JNIEXPORT void JNICALL Java_ValdaTor_Driver_Fdu08aISensor_IprocUtilUnsharpMask(JNIEnv *env, jobject obj, jint a0, jint a1, jbyteArray a2) {}
JNIEXPORT void JNICALL Java_ValdaTor_Driver_Fdu08aISensor_Bayer2GrayConvertGreenEx(JNIEnv *env, jobject obj, jint a0, jint a1, jbyteArray a2) {}
JNIEXPORT jint JNICALL Java_ValdaTor_Driver_Fdu08aISensor_IprocUtilUpsideDown(JNIEnv *env, jobject obj, jint a0, jint a1, jbyteArray a2) { return -1; }
JNIEXPORT jint JNICALL Java_ValdaTor_Driver_Fdu08aISensor_IprocUtilCheckImageQuality2(JNIEnv *env, jobject obj, jint a0, jint a1, jbyteArray a2) { return -1; }
