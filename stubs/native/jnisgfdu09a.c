/*
 * Stand-in for libjnisgfdu09a.so, the vendor's native library of the fingerprint sensor driver of the FDU09A reader
 * (JNI methods of ValdaTor.Driver.Fdu09aISensor).
 * No device is attached here: every function does nothing and reports failure
 * (-1, false or null); nothing is measured, captured or switched.
 */
#include <jni.h>

JNIEXPORT jlong JNICALL Java_ValdaTor_Driver_Fdu09aISensor_jniIsensor_1Create(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT jlong JNICALL Java_ValdaTor_Driver_Fdu09aISensor_jniIsensor_1Terminate(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT jboolean JNICALL Java_ValdaTor_Driver_Fdu09aISensor_jniBrightnessUtilGetBrightnessTable(JNIEnv *env, jobject obj, jint a0, jint a1, jint a2, jint a3, jint a4, jintArray a5) { return JNI_FALSE; }
JNIEXPORT jlong JNICALL Java_ValdaTor_Driver_Fdu09aISensor_jniBrightnessUtilGetDefaultExposure(JNIEnv *env, jobject obj, jint a0, jint a1) { return -1; }
JNIEXPORT jlong JNICALL Java_ValdaTor_Driver_Fdu09aISensor_jniInitDevice(JNIEnv *env, jobject obj, jbyteArray a0, jint a1, jlong a2, jint a3, jint a4, jlong a5, jint a6, jlong a7, jlong a8, jint a9, jint a10, jint a11, jint a12, jint a13, jint a14, jint a15, jint a16) { return -1; }
JNIEXPORT jlong JNICALL Java_ValdaTor_Driver_Fdu09aISensor_jniSetExposure(JNIEnv *env, jobject obj, jlong a0, jlong a1) { return -1; }
JNIEXPORT void JNICALL Java_ValdaTor_Driver_Fdu09aISensor_Bayer2GrayConvertGreen(JNIEnv *env, jobject obj, jint a0, jint a1, jbyteArray a2) {}
JNIEXPORT void JNICALL Java_ValdaTor_Driver_Fdu09aISensor_Bayer2GrayConvertGreenEx(JNIEnv *env, jobject obj, jint a0, jint a1, jbyteArray a2) {}
JNIEXPORT void JNICALL Java_ValdaTor_Driver_Fdu09aISensor_BlcPixelCompensation(JNIEnv *env, jobject obj, jbyteArray a0, jint a1, jint a2, jlong a3) {}
JNIEXPORT jlong JNICALL Java_ValdaTor_Driver_Fdu09aISensor_jniDoModify(JNIEnv *env, jobject obj, jbyteArray a0, jbyteArray a1) { return -1; }
JNIEXPORT jint JNICALL Java_ValdaTor_Driver_Fdu09aISensor_IprocUtilUpsideDown(JNIEnv *env, jobject obj, jint a0, jint a1, jbyteArray a2) { return -1; }
JNIEXPORT jint JNICALL Java_ValdaTor_Driver_Fdu09aISensor_IprocUtilCheckImageQuality2(JNIEnv *env, jobject obj, jint a0, jint a1, jbyteArray a2) { return -1; }
JNIEXPORT void JNICALL Java_ValdaTor_Driver_Fdu09aISensor_IprocUtilRotateRight180(JNIEnv *env, jobject obj, jbyteArray a0, jint a1, jint a2, jbyteArray a3) {}
JNIEXPORT void JNICALL Java_ValdaTor_Driver_Fdu09aISensor_IprocUtilUnsharpMask(JNIEnv *env, jobject obj, jint a0, jint a1, jbyteArray a2) {}
