/* Working replacement for the photo-filter library's native library (not served here): the
 * pixel work of its subfilters on packed ARGB pixels. The alpha channel is left as it is. */
#include <jni.h>

#define PROCESSOR(name) Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_##name

static int clamp(float v) {
    return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f);
}

/* Calls f on every pixel's red, green and blue with the given data. */
typedef void (*pixel_fn)(float rgb[3], const void *data, int index);

static void each(JNIEnv *env, jintArray array, pixel_fn f, const void *data) {
    jsize n = (*env)->GetArrayLength(env, array);
    jint *p = (*env)->GetIntArrayElements(env, array, NULL);
    for (jsize i = 0; i < n; i++) {
        unsigned int c = (unsigned int) p[i];
        float rgb[3] = {(c >> 16) & 255, (c >> 8) & 255, c & 255};
        f(rgb, data, i);
        p[i] = (jint) ((c & 0xFF000000u) | (clamp(rgb[0]) << 16) | (clamp(rgb[1]) << 8) | clamp(rgb[2]));
    }
    (*env)->ReleaseIntArrayElements(env, array, p, 0);
}

static void saturate(float rgb[3], const void *data, int index) {
    float level = *(const float *) data;
    float grey = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
    for (int k = 0; k < 3; k++) rgb[k] = grey + (rgb[k] - grey) * level;
}

static void add(float rgb[3], const void *data, int index) {
    const float *amount = data;
    for (int k = 0; k < 3; k++) rgb[k] += amount[k];
}

static void stretch(float rgb[3], const void *data, int index) {
    float level = *(const float *) data;
    for (int k = 0; k < 3; k++) rgb[k] = (rgb[k] - 128) * level + 128;
}

static void look_up(float rgb[3], const void *data, int index) {
    const jint *const *tables = data;
    for (int k = 0; k < 3; k++) rgb[k] = tables[k][(int) rgb[k]];
}

/* width, height, alpha: the factor falls with the square of the distance from the centre. */
static void darken(float rgb[3], const void *data, int index) {
    const int *v = data;
    float dx = (index % v[0] - (v[0] - 1) / 2.0f) / (v[0] / 2.0f);
    float dy = (index / v[0] - (v[1] - 1) / 2.0f) / (v[1] / 2.0f);
    float factor = 1 - v[2] / 255.0f * (dx * dx + dy * dy) / 2;
    for (int k = 0; k < 3; k++) rgb[k] *= factor;
}

JNIEXPORT void JNICALL PROCESSOR(saturation)(JNIEnv *env, jclass cls, jintArray pixels, jfloat level) {
    each(env, pixels, saturate, &level);
}

JNIEXPORT void JNICALL PROCESSOR(colorOverlay)(JNIEnv *env, jclass cls, jintArray pixels, jint depth,
                                               jfloat red, jfloat green, jfloat blue) {
    float amount[3] = {depth * red, depth * green, depth * blue};
    each(env, pixels, add, amount);
}

JNIEXPORT void JNICALL PROCESSOR(contrast)(JNIEnv *env, jclass cls, jintArray pixels, jfloat level) {
    each(env, pixels, stretch, &level);
}

JNIEXPORT void JNICALL PROCESSOR(brightness)(JNIEnv *env, jclass cls, jintArray pixels, jint value) {
    float amount[3] = {value, value, value};
    each(env, pixels, add, amount);
}

JNIEXPORT void JNICALL PROCESSOR(curves)(JNIEnv *env, jclass cls, jintArray pixels, jintArray red,
                                         jintArray green, jintArray blue) {
    jintArray arrays[3] = {red, green, blue};
    jint *tables[3];
    for (int k = 0; k < 3; k++) tables[k] = (*env)->GetIntArrayElements(env, arrays[k], NULL);
    each(env, pixels, look_up, tables);
    for (int k = 0; k < 3; k++) (*env)->ReleaseIntArrayElements(env, arrays[k], tables[k], JNI_ABORT);
}

JNIEXPORT void JNICALL PROCESSOR(vignette)(JNIEnv *env, jclass cls, jintArray pixels, jint width,
                                           jint height, jint alpha) {
    int v[3] = {width, height, alpha};
    each(env, pixels, darken, v);
}
