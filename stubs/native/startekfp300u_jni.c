/*
 * Stand-in for libstartekfp300u_jni.so, the vendor's native library of the FP300U fingerprint reader driver
 * (JNI methods of com.ralsano.fp300u.RalsanoFP300UNDK).
 * No device is attached here: every function does nothing and reports failure
 * (-1, false or null); nothing is measured, captured or switched.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_ralsano_fp300u_RalsanoFP300UNDK_FP_1ConnectCaptureDriver(JNIEnv *env, jobject obj, jint a0) { return -1; }
JNIEXPORT void JNICALL Java_com_ralsano_fp300u_RalsanoFP300UNDK_FP_1DisconnectCaptureDriver(JNIEnv *env, jobject obj) {}
JNIEXPORT void JNICALL Java_com_ralsano_fp300u_RalsanoFP300UNDK_InitialSDK(JNIEnv *env, jobject obj) {}
JNIEXPORT jint JNICALL Java_com_ralsano_fp300u_RalsanoFP300UNDK_FP_1Capture(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT void JNICALL Java_com_ralsano_fp300u_RalsanoFP300UNDK_FP_1GetImageBuffer(JNIEnv *env, jobject obj, jbyteArray a0) {}
JNIEXPORT void JNICALL Java_com_ralsano_fp300u_RalsanoFP300UNDK_SetFPLibraryPath(JNIEnv *env, jobject obj, jstring a0) {}
