/*
 * Stand-in for the app's "native-lib" JNI library. It only answers
 * FireBaseInitializeApp.StringAdmobCode() with a placeholder "a::b" string;
 * it never holds real ad codes.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_valnetor_temperature_checker_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "stub-admob-code-1::stub-admob-code-2");
}
