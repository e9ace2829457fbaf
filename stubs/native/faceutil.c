/*
 * Stand-in for libfaceutil.so, the vendor's native library of the face terminal's Wiegand, RS485, GPIO, relay and LED interface
 * (JNI methods of com.common.face.api.FaceUtil).
 * No device is attached here: every function does nothing and reports failure
 * (-1, false or null); nothing is measured, captured or switched.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_common_face_api_FaceUtil_WiegandSetBitLength(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_face_api_FaceUtil_WiegandSend(JNIEnv *env, jclass cls, jlong a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_face_api_FaceUtil_RS485SetMode(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_face_api_FaceUtil_GPIOSet(JNIEnv *env, jclass cls, jstring a0, jint a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_face_api_FaceUtil_ExtInputGetState(JNIEnv *env, jclass cls, jstring a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_face_api_FaceUtil_RelaysSet(JNIEnv *env, jclass cls, jint a0, jint a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_face_api_FaceUtil_LedSet(JNIEnv *env, jclass cls, jstring a0, jint a1) { return -1; }
