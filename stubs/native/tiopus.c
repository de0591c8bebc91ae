/*
 * Stands in for the native library "tiopus" that com.symera.tiemu.utils.opus loads: its five native
 * methods on Debian's libopus. Voice is 8000 Hz mono PCM16 in 20 ms frames (160 samples), each
 * encoded at a constant 12800 bit/s, so every Opus frame is 32 bytes.
 */
#include <jni.h>
#include <opus/opus.h>

#define RATE 8000
#define FRAME 160
#define BITRATE 12800

static OpusEncoder *encoder;
static OpusDecoder *decoder;

static OpusEncoder *new_encoder(void) {
    int error;
    OpusEncoder *e = opus_encoder_create(RATE, 1, OPUS_APPLICATION_VOIP, &error);
    if (e == NULL) return NULL;
    opus_encoder_ctl(e, OPUS_SET_BITRATE(BITRATE));
    opus_encoder_ctl(e, OPUS_SET_VBR(0));
    return e;
}

JNIEXPORT void JNICALL Java_com_symera_tiemu_utils_opus_Init(JNIEnv *env, jobject self) {
    int error;
    if (encoder == NULL) encoder = new_encoder();
    if (decoder == NULL) decoder = opus_decoder_create(RATE, 1, &error);
}

JNIEXPORT void JNICALL Java_com_symera_tiemu_utils_opus_Destroy(JNIEnv *env, jobject self) {
    opus_encoder_destroy(encoder);
    opus_decoder_destroy(decoder);
    encoder = NULL;
    decoder = NULL;
}

/* Encodes one frame of input into output; returns the number of bytes written, or an Opus error. */
JNIEXPORT jint JNICALL Java_com_symera_tiemu_utils_opus_opusEncoder(JNIEnv *env, jobject self, jshortArray input, jbyteArray output) {
    if (encoder == NULL) return OPUS_INVALID_STATE;
    jshort *pcm = (*env)->GetShortArrayElements(env, input, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, output, NULL);
    int n = opus_encode(encoder, pcm, FRAME, (unsigned char *) out, (*env)->GetArrayLength(env, output));
    (*env)->ReleaseShortArrayElements(env, input, pcm, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, output, out, 0);
    return n;
}

/* Decodes size bytes of one Opus frame into output; returns the number of samples, or an Opus error. */
JNIEXPORT jint JNICALL Java_com_symera_tiemu_utils_opus_opusDecoder(JNIEnv *env, jobject self, jbyteArray input, jshortArray output, jint size) {
    if (decoder == NULL) return OPUS_INVALID_STATE;
    jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
    jshort *pcm = (*env)->GetShortArrayElements(env, output, NULL);
    int n = opus_decode(decoder, (const unsigned char *) in, size, pcm, (*env)->GetArrayLength(env, output), 0);
    (*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, output, pcm, 0);
    return n;
}

/* Encodes and decodes one silent frame with a fresh codec pair: 0 when both work, else -1. */
JNIEXPORT jint JNICALL Java_com_symera_tiemu_utils_opus_test(JNIEnv *env, jclass type) {
    int error;
    opus_int16 pcm[FRAME] = {0};
    unsigned char packet[64];
    OpusEncoder *e = new_encoder();
    OpusDecoder *d = opus_decoder_create(RATE, 1, &error);
    int ok = e != NULL && d != NULL;
    if (ok) {
        int n = opus_encode(e, pcm, FRAME, packet, sizeof packet);
        ok = n > 0 && opus_decode(d, packet, n, pcm, FRAME, 0) == FRAME;
    }
    if (e != NULL) opus_encoder_destroy(e);
    if (d != NULL) opus_decoder_destroy(d);
    return ok ? 0 : -1;
}
