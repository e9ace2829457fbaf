/*
 * Stand-in for libjnisgfdetectfdu07.so, the vendor's native library of the fake-finger detection of the FDU07 reader
 * (JNI methods of ValdaTor.Driver.FakeDetectFdu07).
 * No device is attached here: every function does nothing and reports failure
 * (-1, false or null); nothing is measured, captured or switched.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_ValdaTor_Driver_FakeDetectFdu07_jniFakeDetect_1Create(JNIEnv *env, jobject obj) {}
JNIEXPORT void JNICALL Java_ValdaTor_Driver_FakeDetectFdu07_jniFakeDetect_1Terminate(JNIEnv *env, jobject obj) {}
JNIEXPORT jlong JNICALL Java_ValdaTor_Driver_FakeDetectFdu07_Initialize(JNIEnv *env, jobject obj, jint a0, jint a1, jint a2, jint a3, jint a4, jbyteArray a5, jboolean a6) { return -1; }
JNIEXPORT jint JNICALL Java_ValdaTor_Driver_FakeDetectFdu07_FakeAlgoGetFakeBrightness(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT jboolean JNICALL Java_ValdaTor_Driver_FakeDetectFdu07_FakeAlgoIsFakeDetected(JNIEnv *env, jobject obj, jbyteArray a0, jintArray a1, jintArray a2, jintArray a3) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_ValdaTor_Driver_FakeDetectFdu07_GetDeviceId(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT jint JNICALL Java_ValdaTor_Driver_FakeDetectFdu07_GetFakeBrightness(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT jint JNICALL Java_ValdaTor_Driver_FakeDetectFdu07_GetGrayQuality(JNIEnv *env, jobject obj, jint a0, jint a1, jbyteArray a2, jboolean a3) { return -1; }
JNIEXPORT jint JNICALL Java_ValdaTor_Driver_FakeDetectFdu07_GetSmartBrightness(JNIEnv *env, jobject obj, jint a0, jint a1, jint a2, jboolean a3) { return -1; }
JNIEXPORT jboolean JNICALL Java_ValdaTor_Driver_FakeDetectFdu07_IsLinedImage__II_3B(JNIEnv *env, jobject obj, jint a0, jint a1, jbyteArray a2) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_ValdaTor_Driver_FakeDetectFdu07_IsLinedImage__II_3BI_3I(JNIEnv *env, jobject obj, jint a0, jint a1, jbyteArray a2, jint a3, jintArray a4) { return JNI_FALSE; }
