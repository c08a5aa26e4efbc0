/*
 * Stand-in for the native video codec library "video" (libvideo.so), which can't be had here.
 * It implements com.jalvatra.video.Video's native methods without encoding or a network: the
 * sender keeps the last camera frame (NV21) it is given, and the receiver hands that frame back
 * as ARGB pixels, so what is sent is what is shown. The receiver's size is the sender's, or
 * 352x288 before any sender started. Like a network receiver, readFrame waits for a new frame,
 * and reports none after half a second.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t arrived = PTHREAD_COND_INITIALIZER;
static long written, shown;

static int width = 352, height = 288;
static unsigned char *frame;
static int frameLength;
static int sending, receiving;

static int clamp(int v) {
	return v < 0 ? 0 : v > 255 ? 255 : v;
}

JNIEXPORT jint JNICALL Java_com_jalvatra_video_Video_senderInit(JNIEnv *env, jclass cls, jstring server, jint port,
		jint w, jint h, jint fps, jint codec, jint bitRate, jint payloadType) {
	if (server == NULL || port <= 0 || w <= 0 || h <= 0 || fps <= 0 || codec < 1 || codec > 3 || bitRate <= 0) {
		return -1;
	}
	pthread_mutex_lock(&lock);
	width = w;
	height = h;
	free(frame);
	frameLength = w * h * 3 / 2;
	frame = calloc(frameLength, 1);
	shown = written;
	sending = 1;
	pthread_mutex_unlock(&lock);
	return frame != NULL ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_jalvatra_video_Video_writeFrame(JNIEnv *env, jclass cls, jbyteArray data, jint len) {
	pthread_mutex_lock(&lock);
	if (!sending || len != frameLength || (*env)->GetArrayLength(env, data) < len) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) frame);
	written++;
	pthread_cond_broadcast(&arrived);
	pthread_mutex_unlock(&lock);
	return len;
}

JNIEXPORT void JNICALL Java_com_jalvatra_video_Video_senderFree(JNIEnv *env, jclass cls) {
	sending = 0;
}

JNIEXPORT jint JNICALL Java_com_jalvatra_video_Video_receiverInit(JNIEnv *env, jclass cls, jint codec) {
	if (codec < 1 || codec > 3) {
		return -1;
	}
	receiving = 1;
	return 0;
}

/* NV21: a full-size Y plane, then interleaved V/U at half size. */
JNIEXPORT jint JNICALL Java_com_jalvatra_video_Video_readFrame(JNIEnv *env, jclass cls, jintArray argb, jboolean fullsize) {
	int x, y, n;
	jint *out;
	struct timespec until;
	if (!receiving) {
		return -1;
	}
	clock_gettime(CLOCK_REALTIME, &until);
	until.tv_nsec += 500000000L;
	if (until.tv_nsec >= 1000000000L) {
		until.tv_sec++;
		until.tv_nsec -= 1000000000L;
	}
	pthread_mutex_lock(&lock);
	while (written == shown && pthread_cond_timedwait(&arrived, &lock, &until) == 0) {
	}
	n = width * height;
	if (written == shown || frame == NULL || (*env)->GetArrayLength(env, argb) < n) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	shown = written;
	out = malloc(n * sizeof(jint));
	if (out == NULL) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	for (y = 0; y < height; y++) {
		for (x = 0; x < width; x++) {
			int Y = frame[y * width + x];
			int uv = n + (y / 2) * width + (x & ~1);
			int V = frame[uv] - 128, U = frame[uv + 1] - 128;
			int r = clamp(Y + (1402 * V) / 1000);
			int g = clamp(Y - (344 * U + 714 * V) / 1000);
			int b = clamp(Y + (1772 * U) / 1000);
			out[y * width + x] = (jint) (0xff000000u | (r << 16) | (g << 8) | b);
		}
	}
	pthread_mutex_unlock(&lock);
	(*env)->SetIntArrayRegion(env, argb, 0, n, out);
	free(out);
	return 0;
}

JNIEXPORT void JNICALL Java_com_jalvatra_video_Video_receiverStop(JNIEnv *env, jclass cls) {
	receiving = 0;
}

JNIEXPORT void JNICALL Java_com_jalvatra_video_Video_receiverFree(JNIEnv *env, jclass cls) {
	receiving = 0;
}

JNIEXPORT jint JNICALL Java_com_jalvatra_video_Video_receiverGetWidth(JNIEnv *env, jclass cls) {
	return width;
}

JNIEXPORT jint JNICALL Java_com_jalvatra_video_Video_receiverGetHeight(JNIEnv *env, jclass cls) {
	return height;
}
