/* native-lib: JNI constants (protocol field names and keys) for RegisterActivity and BonusTask. */
#include <jni.h>
#define F(c, n, v) JNIEXPORT jstring JNICALL Java_com_tormevia_photoeffect_camera_activity_##c##_##n(JNIEnv *e, jobject o) { return (*e)->NewStringUTF(e, v); }
#define R(n, v) F(RegisterActivity, n, v)
R(K, "pe-task-key-7Qx")
R(Fnm, "fname")
R(Alt, "alt")
R(Pwd, "pwd")
R(Param5, "appkey")
R(UIMEI, "imei")
R(Ref, "ref")
R(Uid, "mobile")
R(keycombine, "abcdefghijklmnopqrstuvwxyz0123456789")
R(key, "PHOTOEFFECTKEY")
F(BonusTask, K, "pe-task-key-7Qx")
