/*
 * A stand-in for the maker's native TWAIN data-source-manager bridge (libdsmanager64.so /
 * dsmanager.dll) and for the scanner device behind it. It implements every native method of
 * ru.drasavio.scanner.DataSourceManager for two virtual devices, "Virtual Scanner 1" (index 0)
 * and "Virtual Scanner 2" (index 1), which offer TIFF, BMP and JPEG. A scan is a blank (white)
 * 850x1100 page, handed on to the JDK's ImageIO to be written. There is no TWAIN here at all.
 *
 * Return codes: 0 on success, 1 (TWRC_FAILURE) otherwise. The state (default, loaded and
 * enabled device) is one per process. The build of 002_scanner compiles this file with gcc.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define SUCCESS 0
#define FAILURE 1
#define DEVICE_COUNT 2
#define FORMAT_COUNT 3
#define PAGE_WIDTH 850
#define PAGE_HEIGHT 1100

/* BufferedImage.TYPE_INT_RGB, TYPE_BYTE_GRAY and TYPE_BYTE_BINARY */
#define TYPE_INT_RGB 1
#define TYPE_BYTE_GRAY 10
#define TYPE_BYTE_BINARY 12

static const char *DEVICES[DEVICE_COUNT] = {"Virtual Scanner 1", "Virtual Scanner 2"};
static const int FORMATS[FORMAT_COUNT] = {0, 2, 4}; /* FileFormat's TIFF, BMP and JPEG */

static int defaultDevice = 0;
static int loadedDevice = -1;
static int enabled = 0;

/* Prints one trace line to the PrintStream out, if any. */
static void trace(JNIEnv *env, jobject out, const char *format, ...) {
    char line[512];
    va_list args;
    jclass cls;
    jstring text;
    if (out == NULL) {
        return;
    }
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    cls = (*env)->GetObjectClass(env, out);
    text = (*env)->NewStringUTF(env, line);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, cls, "println", "(Ljava/lang/String;)V"), text);
    (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, cls);
}

static int isDevice(int index) {
    return index >= 0 && index < DEVICE_COUNT;
}

static int checkLoaded(JNIEnv *env, jobject out, const char *operation) {
    if (loadedDevice < 0) {
        trace(env, out, "dsmanager: %s: no device loaded", operation);
        return FAILURE;
    }
    return SUCCESS;
}

static jobject newArrayList(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "java/util/ArrayList");
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

static void add(JNIEnv *env, jobject list, jobject item) {
    jclass cls = (*env)->GetObjectClass(env, list);
    (*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, cls, "add", "(Ljava/lang/Object;)Z"), item);
    (*env)->DeleteLocalRef(env, item);
}

static jobject newDataSource(JNIEnv *env, int index) {
    jclass cls = (*env)->FindClass(env, "ru/drasavio/scanner/DataSource");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
    return (*env)->NewObject(env, cls, init, index, (*env)->NewStringUTF(env, DEVICES[index]));
}

JNIEXPORT jint JNICALL Java_ru_drasavio_scanner_DataSourceManager_openDSM(JNIEnv *env, jobject self, jobject out) {
    trace(env, out, "dsmanager: data source manager opened");
    return SUCCESS;
}

JNIEXPORT jint JNICALL Java_ru_drasavio_scanner_DataSourceManager_closeDSM(JNIEnv *env, jobject self, jobject out) {
    loadedDevice = -1;
    enabled = 0;
    trace(env, out, "dsmanager: data source manager closed");
    return SUCCESS;
}

JNIEXPORT jint JNICALL Java_ru_drasavio_scanner_DataSourceManager_loadDataSource(JNIEnv *env, jobject self,
        jint index, jobject out) {
    if (!isDevice(index)) {
        trace(env, out, "dsmanager: no device %d", index);
        return FAILURE;
    }
    loadedDevice = index;
    enabled = 0;
    trace(env, out, "dsmanager: loaded %s", DEVICES[index]);
    return SUCCESS;
}

JNIEXPORT jint JNICALL Java_ru_drasavio_scanner_DataSourceManager_enableDataSource(JNIEnv *env, jobject self,
        jboolean showUI, jobject out) {
    if (checkLoaded(env, out, "enable") != SUCCESS) {
        return FAILURE;
    }
    enabled = 1;
    trace(env, out, "dsmanager: enabled %s%s", DEVICES[loadedDevice], showUI ? " (it has no user interface)" : "");
    return SUCCESS;
}

JNIEXPORT jint JNICALL Java_ru_drasavio_scanner_DataSourceManager_showUserInterface(JNIEnv *env, jobject self,
        jobject out) {
    if (checkLoaded(env, out, "show user interface") != SUCCESS) {
        return FAILURE;
    }
    trace(env, out, "dsmanager: %s has no user interface", DEVICES[loadedDevice]);
    return SUCCESS;
}

JNIEXPORT jint JNICALL Java_ru_drasavio_scanner_DataSourceManager_disableDataSource(JNIEnv *env, jobject self,
        jobject out) {
    if (checkLoaded(env, out, "disable") != SUCCESS) {
        return FAILURE;
    }
    enabled = 0;
    trace(env, out, "dsmanager: disabled %s", DEVICES[loadedDevice]);
    return SUCCESS;
}

JNIEXPORT jint JNICALL Java_ru_drasavio_scanner_DataSourceManager_unloadDataSource(JNIEnv *env, jobject self,
        jobject out) {
    if (checkLoaded(env, out, "unload") != SUCCESS) {
        return FAILURE;
    }
    trace(env, out, "dsmanager: unloaded %s", DEVICES[loadedDevice]);
    loadedDevice = -1;
    enabled = 0;
    return SUCCESS;
}

JNIEXPORT jobject JNICALL Java_ru_drasavio_scanner_DataSourceManager_getDataSourceList(JNIEnv *env, jobject self,
        jobject out) {
    jobject list = newArrayList(env);
    int i;
    for (i = 0; i < DEVICE_COUNT; i++) {
        add(env, list, newDataSource(env, i));
    }
    return list;
}

JNIEXPORT jobject JNICALL Java_ru_drasavio_scanner_DataSourceManager_getDefaultDataSource(JNIEnv *env, jobject self,
        jobject out) {
    return isDevice(defaultDevice) ? newDataSource(env, defaultDevice) : NULL;
}

JNIEXPORT jint JNICALL Java_ru_drasavio_scanner_DataSourceManager_setDefaultDataSource(JNIEnv *env, jobject self,
        jobject out, jint index) {
    if (!isDevice(index)) {
        trace(env, out, "dsmanager: no device %d", index);
        return FAILURE;
    }
    defaultDevice = index;
    return SUCCESS;
}

JNIEXPORT jobject JNICALL Java_ru_drasavio_scanner_DataSourceManager_getImageFormatList(JNIEnv *env, jobject self,
        jobject out, jint index) {
    jclass cls = (*env)->FindClass(env, "ru/drasavio/scanner/ImageFormat");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(I)V");
    jobject list;
    int i;
    if (!isDevice(index)) {
        trace(env, out, "dsmanager: no device %d", index);
        return NULL;
    }
    list = newArrayList(env);
    for (i = 0; i < FORMAT_COUNT; i++) {
        add(env, list, (*env)->NewObject(env, cls, init, FORMATS[i]));
    }
    return list;
}

/* Leaves scanToFile if the last call into Java threw. */
#define CHECK(env) if ((*env)->ExceptionCheck(env)) goto failed

/*
 * Writes a white page to the file name: a BufferedImage of the pixel type's kind, filled white by
 * its Graphics and written by ImageIO.write. The compression is not applied.
 */
JNIEXPORT jint JNICALL Java_ru_drasavio_scanner_DataSourceManager_scanToFile(JNIEnv *env, jobject self,
        jstring name, jint fileFormat, jint compression, jint pixelType, jobject out) {
    const char *formatName;
    int imageType;
    jclass cls;
    jobject image, graphics, white, file;
    jboolean written;
    switch (fileFormat) {
        case 0: formatName = "tiff"; break;
        case 2: formatName = "bmp"; break;
        case 4: formatName = "jpeg"; break;
        default:
            trace(env, out, "dsmanager: file format %d is not supported", fileFormat);
            return FAILURE;
    }
    switch (pixelType) {
        /* ImageIO's JPEG writer refuses 1-bit images: a black-and-white JPEG is gray */
        case 0: imageType = fileFormat == 4 ? TYPE_BYTE_GRAY : TYPE_BYTE_BINARY; break;
        case 1: imageType = TYPE_BYTE_GRAY; break;
        case 2: imageType = TYPE_INT_RGB; break;
        default:
            trace(env, out, "dsmanager: pixel type %d is not supported", pixelType);
            return FAILURE;
    }
    if (name == NULL || checkLoaded(env, out, "scan") != SUCCESS) {
        return FAILURE;
    }
    if (!enabled) {
        trace(env, out, "dsmanager: scan: %s is not enabled", DEVICES[loadedDevice]);
        return FAILURE;
    }

    cls = (*env)->FindClass(env, "java/awt/image/BufferedImage");
    CHECK(env);
    image = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(III)V"),
            PAGE_WIDTH, PAGE_HEIGHT, imageType);
    CHECK(env);
    graphics = (*env)->CallObjectMethod(env, image,
            (*env)->GetMethodID(env, cls, "createGraphics", "()Ljava/awt/Graphics2D;"));
    CHECK(env);
    cls = (*env)->FindClass(env, "java/awt/Color");
    CHECK(env);
    white = (*env)->GetStaticObjectField(env, cls, (*env)->GetStaticFieldID(env, cls, "WHITE", "Ljava/awt/Color;"));
    cls = (*env)->FindClass(env, "java/awt/Graphics");
    CHECK(env);
    (*env)->CallVoidMethod(env, graphics, (*env)->GetMethodID(env, cls, "setColor", "(Ljava/awt/Color;)V"), white);
    CHECK(env);
    (*env)->CallVoidMethod(env, graphics, (*env)->GetMethodID(env, cls, "fillRect", "(IIII)V"),
            0, 0, PAGE_WIDTH, PAGE_HEIGHT);
    CHECK(env);
    (*env)->CallVoidMethod(env, graphics, (*env)->GetMethodID(env, cls, "dispose", "()V"));
    CHECK(env);
    cls = (*env)->FindClass(env, "java/io/File");
    CHECK(env);
    file = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;)V"), name);
    CHECK(env);
    cls = (*env)->FindClass(env, "javax/imageio/ImageIO");
    CHECK(env);
    written = (*env)->CallStaticBooleanMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "write",
            "(Ljava/awt/image/RenderedImage;Ljava/lang/String;Ljava/io/File;)Z"),
            image, (*env)->NewStringUTF(env, formatName), file);
    CHECK(env);
    if (!written) {
        trace(env, out, "dsmanager: scan: ImageIO has no %s writer for pixel type %d", formatName, pixelType);
        return FAILURE;
    }
    trace(env, out, "dsmanager: %s scanned a %dx%d page as %s (pixel type %d, compression %d not applied)",
            DEVICES[loadedDevice], PAGE_WIDTH, PAGE_HEIGHT, formatName, pixelType, compression);
    return SUCCESS;

failed:
    (*env)->ExceptionDescribe(env);
    trace(env, out, "dsmanager: scan to %s failed", formatName);
    return FAILURE;
}
