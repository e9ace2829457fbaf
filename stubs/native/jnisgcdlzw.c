/*
 * Stand-in for libjnisgcdlzw.so, the vendor's native library of the LZW decompression of the fingerprint readers' firmware data
 * (JNI methods of ValdaTor.Driver.CompressibleDevice).
 * No device is attached here: every function does nothing and reports failure
 * (-1, false or null); nothing is measured, captured or switched.
 */
#include <jni.h>

JNIEXPORT jlong JNICALL Java_ValdaTor_Driver_CompressibleDevice_jniLZWDecompress(JNIEnv *env, jobject obj, jbyteArray a0, jint a1, jbyteArray a2, jint a3, jintArray a4) { return -1; }
