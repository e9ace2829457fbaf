/*
 * Stand-in for libfingerprint-lib.so, the vendor's native library of the built-in fingerprint module
 * (JNI methods of com.seltevo.api.FpDevice).
 * No device is attached here: every function does nothing and reports failure
 * (-1, false or null); nothing is measured, captured or switched.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_capture(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_detect(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT jbyte JNICALL Java_com_seltevo_api_FpDevice_get_1version(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_open(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT void JNICALL Java_com_seltevo_api_FpDevice_close(JNIEnv *env, jobject obj) {}
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_enroll(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_match(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_search(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_number_1of_1template(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_get_1feature(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_get_1saved_1feature(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_delete_1all(JNIEnv *env, jobject obj) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_delete(JNIEnv *env, jobject obj, jshort a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_get_1image_1feature(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_match_1feature(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_search_1feature(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_store_1template(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_get_1id_1list(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_get_1iso_1feature(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_get_1iso_1image_1feature(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_match_1iso_1feature(JNIEnv *env, jobject obj, jobject a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_seltevo_api_FpDevice_search_1iso_1feature(JNIEnv *env, jobject obj, jobject a0) { return -1; }
