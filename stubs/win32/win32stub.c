/*
 * Stand-in for the Windows helper library of com.valtarex.lib.win32.Win32Library.
 *
 * Windows is a host these machines lack, so this small JNI library takes the place of the
 * native Windows helper library and answers Win32Library's three native calls from the
 * environment, so that a run's input decides its output:
 *
 *   VALTAREX_WORK_AREA       GetDesktopWorkArea(): the work area as "left,top,right,bottom"
 *   VALTAREX_BROWSER         GetDefaultBrowser(): the default browser's command
 *   VALTAREX_FOLDER_<n>      GetSpecialFolderPath(n): the path of special folder number n
 *
 * A call whose variable is unset answers null.
 * Built by the README's build command into target/native/libvaltarexwin32.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring answer(JNIEnv *env, const char *name)
{
    const char *value = getenv(name);
    return value == NULL ? NULL : (*env)->NewStringUTF(env, value);
}

JNIEXPORT jstring JNICALL
Java_com_valtarex_lib_win32_Win32Library_GetDesktopWorkArea(JNIEnv *env, jobject self)
{
    return answer(env, "VALTAREX_WORK_AREA");
}

JNIEXPORT jstring JNICALL
Java_com_valtarex_lib_win32_Win32Library_GetDefaultBrowser(JNIEnv *env, jobject self)
{
    return answer(env, "VALTAREX_BROWSER");
}

JNIEXPORT jstring JNICALL
Java_com_valtarex_lib_win32_Win32Library_GetSpecialFolderPath(JNIEnv *env, jobject self, jint nFolder)
{
    char name[32];
    snprintf(name, sizeof name, "VALTAREX_FOLDER_%d", (int) nFolder);
    return answer(env, name);
}
