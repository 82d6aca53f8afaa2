/*
 * Stand-in for the game's native library libcocos2dcpp.so (the cocos2d-x engine and the game's
 * C++ side), which is not rebuilt: the JNI functions that the Java side declares. Each logs its
 * call with its arguments through android.util.Log, tag "cocos2dcpp", and does nothing else.
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *name, int argc, jstring *argv)
{
	char line[2048];
	size_t n = snprintf(line, sizeof line, "%s", name);
	for (int i = 0; i < argc && n < sizeof line; i++) {
		const char *arg = argv[i] ? (*env)->GetStringUTFChars(env, argv[i], NULL) : NULL;
		n += snprintf(line + n, sizeof line - n, " %s", arg ? arg : "null");
		if (arg)
			(*env)->ReleaseStringUTFChars(env, argv[i], arg);
	}
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_lantatra_dragonball_DragonballMain_loginOurServer(JNIEnv *env, jclass cls,
		jstring sessionId, jstring uid, jstring name)
{
	jstring argv[] = { sessionId, uid, name };
	logCall(env, "loginOurServer", 3, argv);
}

JNIEXPORT void JNICALL Java_com_lantatra_dragonball_DragonballMain_loginOutServer(JNIEnv *env, jclass cls)
{
	logCall(env, "loginOutServer", 0, NULL);
}

JNIEXPORT void JNICALL Java_com_lantatra_dragonball_JniHelper_nativeSelectPhoto(JNIEnv *env, jclass cls, jstring photoName)
{
	logCall(env, "nativeSelectPhoto", 1, &photoName);
}
