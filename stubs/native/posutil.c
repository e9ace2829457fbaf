/*
 * Stand-in for libposutil.so, the vendor's native library of the POS terminal's LEDs, relays, Wiegand, RS485 and power switches
 * (JNI methods of com.common.pos.api.util.PosUtil).
 * No device is attached here: every function does nothing and reports failure
 * (-1, false or null); nothing is measured, captured or switched.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_TPS680QtpPwr(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_controlF10Led(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_F225LedControl(JNIEnv *env, jclass cls, jint a0, jint a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_controlLedBrightChar(JNIEnv *env, jclass cls, jint a0, jstring a1, jint a2) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_controlLedBrightInt(JNIEnv *env, jclass cls, jint a0, jint a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_controlLedBrightLong(JNIEnv *env, jclass cls, jint a0, jlong a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setColorLedJNI(JNIEnv *env, jclass cls, jint a0, jint a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setColorLedPowerCharJNI(JNIEnv *env, jclass cls, jint a0, jint a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_jiahuiControlLed(JNIEnv *env, jclass cls, jint a0, jint a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_TPS988SetColorLedPower(JNIEnv *env, jclass cls, jint a0, jint a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_TPM315ioControl(JNIEnv *env, jclass cls, jint a0, jint a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_readi2c(JNIEnv *env, jclass cls, jbyteArray a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_TPS967MDoor(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_TPS967MInterface(JNIEnv *env, jclass cls, jint a0, jstring a1, jint a2, jint a3) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setBackLightJNI(JNIEnv *env, jclass cls, jint a0, jstring a1, jint a2) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setLedLightJNI(JNIEnv *env, jclass cls, jint a0, jstring a1, jint a2) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setLedBright(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setLedPowerJNI(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_getBellStatus(JNIEnv *env, jclass cls) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setEMC(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_getBackLightJNI(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_getLedLightJNI(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setIRLedJNI(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_getWg26StatusJNI(JNIEnv *env, jclass cls, jlong a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_getWg32StatusJNI(JNIEnv *env, jclass cls, jlong a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_getWg34StatusJNI(JNIEnv *env, jclass cls, jlong a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_getWg36StatusJNI(JNIEnv *env, jclass cls, jlong a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_getPriximitySensorStatusJNI(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setCameraPowerJNI(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setIRCameraPower(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_resetBT(JNIEnv *env, jclass cls) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_decodeRead(JNIEnv *env, jclass cls, jint a0, jbyteArray a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_specialWG(JNIEnv *env, jclass cls, jstring a0, jint a1, jint a2, jint a3) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_zhangfpupdateback(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_zhangfpupdatefront(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_getMsrPower2(JNIEnv *env, jclass cls) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_writeVendorStorage(JNIEnv *env, jclass cls, jstring a0, jint a1, jint a2) { return -1; }
JNIEXPORT jstring JNICALL Java_com_common_pos_api_util_PosUtil_readVendorStorage(JNIEnv *env, jclass cls, jint a0) { return NULL; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_readVendorStorage2(JNIEnv *env, jclass cls, jint a0, jbyteArray a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_getCorrection(JNIEnv *env, jclass cls, jint a0, jint a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setCorrection(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_onTimeBoot(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7, jint a8) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_resetUsbHub(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_resetCameraIPC(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_lightSensorControlJNI(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_outputV216JNI(JNIEnv *env, jclass cls, jint a0, jint a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setRelayPower2TPS967(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setRelayPower2Qualcomm(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setRelayPowerJNI(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setRelayPowerCharJNI(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setRelayPowerJNIV216(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setRs485StatusJNIV216(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setRs485StatusJNI(JNIEnv *env, jclass cls, jint a0, jint a1) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setRs485StatusSelectJNI(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setRelayPower2JNIV216(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setRelayPower2RK(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setMsrPower(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setWGD0(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setWGD1(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setOTGPower(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setLanPower(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setUsbPsamPower(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setSimRest(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setSimPower(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setSimPowerKey(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setMoneyBoxPower(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setIdcardPower(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_setFlushLedPower(JNIEnv *env, jclass cls, jint a0) { return -1; }
JNIEXPORT jint JNICALL Java_com_common_pos_api_util_PosUtil_rgatest(JNIEnv *env, jclass cls, jbyteArray a0, jbyteArray a1) { return -1; }
