/*
 * Native pixel filters behind com.dalvatra.pix.f.f. Buffers hold ARGB_8888 pixels in Android's
 * memory layout (bytes R, G, B, A), a row every rowBytes bytes. b, s and c take a direct buffer or
 * a heap buffer with a backing array, and return 0 when done, non-zero when the pixels can't be
 * reached.
 */
#include <jni.h>
#include <stdlib.h>

/* Colour matrices: for each filter, rows R, G, B of four numbers (the weights of r, g, b and an
 * offset). Number 0 is NO_FILTER and has no row. */
static const float FILTERS[15][12] = {
    /* 1 grey */ {.299f, .587f, .114f, 0, .299f, .587f, .114f, 0, .299f, .587f, .114f, 0},
    /* 2 sepia */ {.393f, .769f, .189f, 0, .349f, .686f, .168f, 0, .272f, .534f, .131f, 0},
    /* 3 warm */ {1.1f, 0, 0, 15, 0, 1, 0, 5, 0, 0, .85f, -10},
    /* 4 cool */ {.85f, 0, 0, -10, 0, 1, 0, 5, 0, 0, 1.15f, 20},
    /* 5 invert */ {-1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255},
    /* 6 faded */ {.7f, .1f, .1f, 40, .1f, .7f, .1f, 40, .1f, .1f, .7f, 40},
    /* 7 high contrast */ {1.6f, 0, 0, -77, 0, 1.6f, 0, -77, 0, 0, 1.6f, -77},
    /* 8 bright */ {1, 0, 0, 45, 0, 1, 0, 45, 0, 0, 1, 45},
    /* 9 dark */ {.65f, 0, 0, 0, 0, .65f, 0, 0, 0, 0, .65f, 0},
    /* 10 vivid */ {1.5f, -.4f, -.1f, 0, -.2f, 1.3f, -.1f, 0, -.2f, -.4f, 1.6f, 0},
    /* 11 green tint */ {.9f, 0, 0, 0, 0, 1.2f, 0, 10, 0, 0, .9f, 0},
    /* 12 rose */ {1.2f, 0, 0, 20, 0, .9f, 0, 0, 0, 0, 1, 15},
    /* 13 swap red and blue */ {0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0},
    /* 14 vintage */ {.6f, .3f, .1f, 30, .2f, .6f, .1f, 20, .1f, .2f, .5f, 10},
    /* 15 cyanotype */ {.1f, .2f, .05f, 0, .2f, .4f, .1f, 20, .3f, .5f, .2f, 60},
};

static unsigned char clamp(float v) {
    return v < 0 ? 0 : v > 255 ? 255 : (unsigned char) (v + .5f);
}

/* The pixels of a direct buffer, or else of a heap buffer's backing array, pinned in *array. */
static unsigned char *pixels(JNIEnv *env, jobject buffer, jbyteArray *array, jint *offset) {
    unsigned char *p = (*env)->GetDirectBufferAddress(env, buffer);
    *array = NULL;
    if (p != NULL) return p;
    jclass cls = (*env)->GetObjectClass(env, buffer);
    jmethodID hasArray = (*env)->GetMethodID(env, cls, "hasArray", "()Z");
    if (!(*env)->CallBooleanMethod(env, buffer, hasArray)) return NULL;
    *array = (*env)->CallObjectMethod(env, buffer, (*env)->GetMethodID(env, cls, "array", "()[B"));
    *offset = (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, cls, "arrayOffset", "()I"));
    p = (*env)->GetPrimitiveArrayCritical(env, *array, NULL);
    return p == NULL ? NULL : p + *offset;
}

static void release(JNIEnv *env, jbyteArray array, jint offset, unsigned char *p) {
    if (array != NULL) (*env)->ReleasePrimitiveArrayCritical(env, array, p - offset, 0);
}

JNIEXPORT jobject JNICALL Java_com_dalvatra_pix_f_f_an(JNIEnv *env, jclass cls, jlong size) {
    void *p = malloc(size > 0 ? size : 1);
    return p == NULL ? NULL : (*env)->NewDirectByteBuffer(env, p, size);
}

JNIEXPORT void JNICALL Java_com_dalvatra_pix_f_f_fn(JNIEnv *env, jclass cls, jobject buffer) {
    free((*env)->GetDirectBufferAddress(env, buffer));
}

/* Applies colour matrix m to the pixels in place. */
static jint mix(JNIEnv *env, jobject buffer, jint w, jint h, jint rowBytes, const float *m) {
    jbyteArray array;
    jint offset = 0;
    unsigned char *p = pixels(env, buffer, &array, &offset);
    if (p == NULL) return 1;
    for (int y = 0; y < h; y++) {
        for (unsigned char *q = p + (long) y * rowBytes, *end = q + 4L * w; q < end; q += 4) {
            float r = q[0], g = q[1], b = q[2];
            q[0] = clamp(m[0] * r + m[1] * g + m[2] * b + m[3]);
            q[1] = clamp(m[4] * r + m[5] * g + m[6] * b + m[7]);
            q[2] = clamp(m[8] * r + m[9] * g + m[10] * b + m[11]);
        }
    }
    release(env, array, offset, p);
    return 0;
}

/* Flips the pixels upside down (flipY). */
JNIEXPORT jint JNICALL Java_com_dalvatra_pix_f_f_b(JNIEnv *env, jclass cls, jobject buffer,
        jint w, jint h, jint rowBytes) {
    jbyteArray array;
    jint offset = 0;
    unsigned char *p = pixels(env, buffer, &array, &offset);
    if (p == NULL) return 1;
    for (int y = 0, z = h - 1; y < z; y++, z--) {
        unsigned int *top = (unsigned int *) (p + (long) y * rowBytes), *bottom = (unsigned int *) (p + (long) z * rowBytes);
        for (int x = 0; x < w; x++) {
            unsigned int t = top[x];
            top[x] = bottom[x];
            bottom[x] = t;
        }
    }
    release(env, array, offset, p);
    return 0;
}

/* Flips the pixels across (flipX). */
JNIEXPORT jint JNICALL Java_com_dalvatra_pix_f_f_s(JNIEnv *env, jclass cls, jobject buffer,
        jint w, jint h, jint rowBytes) {
    jbyteArray array;
    jint offset = 0;
    unsigned char *p = pixels(env, buffer, &array, &offset);
    if (p == NULL) return 1;
    for (int y = 0; y < h; y++) {
        unsigned int *row = (unsigned int *) (p + (long) y * rowBytes);
        for (int l = 0, r = w - 1; l < r; l++, r--) {
            unsigned int t = row[l];
            row[l] = row[r];
            row[r] = t;
        }
    }
    release(env, array, offset, p);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dalvatra_pix_f_f_c(JNIEnv *env, jclass cls, jobject buffer,
        jint w, jint h, jint rowBytes, jint filter) {
    return filter < 1 || filter > 15 ? 2 : mix(env, buffer, w, h, rowBytes, FILTERS[filter - 1]);
}
