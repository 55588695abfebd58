/*
 * Stand-in for the native library "jasr" that com.welverex.ninjavillage.AndroidLauncher loads in
 * its static block. The real library is not available; this one only lets the class load and
 * gives its one native method, AndroidLauncher.set(byte[]), a plain body: it reads nothing and
 * returns 0. The build compiles it with gcc into target/natives/libjasr.so.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_welverex_ninjavillage_AndroidLauncher_set(JNIEnv *env, jobject self, jbyteArray b)
{
	(void) env;
	(void) self;
	(void) b;
	return 0;
}
