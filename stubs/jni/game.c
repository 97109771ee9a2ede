/* Stand-in for the game's native library libgame: the game is not rebuilt here.
 * It only receives the pay result and writes it to stderr (stdout is surefire's channel). */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_alvatix_AlvaTix_MainPayCB(JNIEnv *env, jclass cls, jint result)
{
	fprintf(stderr, "libgame: MainPayCB(%d)\n", (int) result);
	fflush(stderr);
}
