/*
 * Stand-in for the SecurID software token library RNSoftwareTokens (RSA's native code, which can't
 * be had): the native methods of com.soldator.securid.SoftwareTokens over a plain token store.
 *
 * The store is the file named by the setting securid/tokenStore. A line holds one token:
 *     serialnumber="000123456789" username="jdoe" deviceid="pc1" descriptor="laptop" seed="..."
 * (serialnumber and seed are required; a line starting with '#' is a comment). The tokencode of a
 * token is an 8-digit number computed from its seed and the 60-second time step (a 64-bit hash of
 * the two, not RSA's algorithm); its passcode is the PIN followed by the tokencode.
 *
 * The Maven build compiles it to target/native/libRNSoftwareTokens.so.
 */
#include <jni.h>
#include <errno.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define STEP 60
#define FIELDS 5

enum { SERIAL, USERNAME, DEVICEID, DESCRIPTOR, SEED };
static const char *field_names[FIELDS] = { "serialnumber", "username", "deviceid", "descriptor", "seed" };

typedef struct {
    char *field[FIELDS];
} token_t;

/* An open token service: the tokens of the store, the selected one and the token clock. */
typedef struct {
    token_t *tokens;
    int count;
    int selected;          /* index of the selected token, -1 before selectToken */
    long long offset;      /* token time minus this machine's time, in seconds */
} session_t;

static void throw_securid(JNIEnv *env, const char *format, ...)
{
    char message[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);
    (*env)->ThrowNew(env, (*env)->FindClass(env, "com/soldator/securid/SecurIDException"), message);
}

static void free_token(token_t *token)
{
    for (int i = 0; i < FIELDS; i++)
        free(token->field[i]);
}

static void free_session(session_t *s)
{
    for (int i = 0; i < s->count; i++)
        free_token(&s->tokens[i]);
    free(s->tokens);
    free(s);
}

/* The value of a setting: Config.getConfig().get(key, ""), as a new C string. */
static char *setting(JNIEnv *env, const char *key)
{
    jclass cls = (*env)->FindClass(env, "com/soldator/util/config/Config");
    jmethodID getConfig = (*env)->GetStaticMethodID(env, cls, "getConfig", "()Lcom/soldator/util/config/Config;");
    jmethodID get = (*env)->GetMethodID(env, cls, "get", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jobject config = (*env)->CallStaticObjectMethod(env, cls, getConfig);
    jstring value = (*env)->CallObjectMethod(env, config, get, (*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, ""));
    const char *utf = (*env)->GetStringUTFChars(env, value, NULL);
    char *copy = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, value, utf);
    return copy;
}

/* Reads one store line of name="value" fields into token; returns 0 when the line is malformed. */
static int parse_line(char *p, token_t *token)
{
    while (*p && *p != '\n' && *p != '\r') {
        char *name = p;
        while (*p && *p != '=' && *p != ' ' && *p != '\t')
            p++;
        if (p[0] != '=' || p[1] != '"')
            return 0;
        *p = 0;
        p += 2;
        char *value = p;
        while (*p && *p != '"')
            p++;
        if (*p != '"')
            return 0;
        *p++ = 0;
        for (int i = 0; i < FIELDS; i++) {
            if (strcmp(name, field_names[i]) == 0) {
                free(token->field[i]);
                token->field[i] = strdup(value);
            }
        }
        while (*p == ' ' || *p == '\t')
            p++;
    }
    return token->field[SERIAL] != NULL && token->field[SEED] != NULL;
}

static session_t *read_store(JNIEnv *env, const char *path)
{
    FILE *file = fopen(path, "r");
    if (file == NULL) {
        throw_securid(env, "Can't open the token store %s: %s", path, strerror(errno));
        return NULL;
    }
    session_t *s = calloc(1, sizeof *s);
    s->selected = -1;
    char line[4096];
    int lineno = 0;
    while (fgets(line, sizeof line, file)) {
        lineno++;
        char *p = line + strspn(line, " \t");
        if (*p == '#' || *p == '\n' || *p == '\r' || *p == 0)
            continue;
        token_t token = { { NULL } };
        if (!parse_line(p, &token)) {
            free_token(&token);
            fclose(file);
            free_session(s);
            throw_securid(env, "Token store %s, line %d: not a token (serialnumber=\"...\" seed=\"...\" wanted)", path, lineno);
            return NULL;
        }
        s->tokens = realloc(s->tokens, (s->count + 1) * sizeof *s->tokens);
        s->tokens[s->count++] = token;
    }
    fclose(file);
    return s;
}

/* The tokencode of a seed at a time step: FNV-1a over both, mixed, cut to 8 digits. */
static unsigned long long tokencode(const char *seed, long long step)
{
    unsigned long long h = 14695981039346656037ULL;
    for (const unsigned char *c = (const unsigned char *) seed; *c; c++) {
        h ^= *c;
        h *= 1099511628211ULL;
    }
    for (int i = 0; i < 8; i++) {
        h ^= (unsigned char) (step >> (8 * i));
        h *= 1099511628211ULL;
    }
    h ^= h >> 33;
    h *= 0xff51afd7ed558ccdULL;
    h ^= h >> 33;
    h *= 0xc4ceb9fe1a85ec53ULL;
    h ^= h >> 33;
    return h % 100000000ULL;
}

static void set_string(JNIEnv *env, jobject object, const char *setter, const char *value)
{
    jclass cls = (*env)->GetObjectClass(env, object);
    jmethodID method = (*env)->GetMethodID(env, cls, setter, "(Ljava/lang/String;)V");
    jstring string = value == NULL ? NULL : (*env)->NewStringUTF(env, value);
    (*env)->CallVoidMethod(env, object, method, string);
    if (string != NULL)
        (*env)->DeleteLocalRef(env, string);
    (*env)->DeleteLocalRef(env, cls);
}

static session_t *session_of(jlong handle)
{
    return (session_t *) (intptr_t) handle;
}

JNIEXPORT jlong JNICALL Java_com_soldator_securid_SoftwareTokens_openTokenService(JNIEnv *env, jobject self)
{
    char *path = setting(env, "securid/tokenStore");
    session_t *s = NULL;
    if (*path == 0)
        throw_securid(env, "No token store: the setting securid/tokenStore is not set");
    else
        s = read_store(env, path);
    free(path);
    return s == NULL ? -1 : (jlong) (intptr_t) s;
}

JNIEXPORT jobjectArray JNICALL Java_com_soldator_securid_SoftwareTokens_enumToken(JNIEnv *env, jobject self, jlong handle, jint maxTokens)
{
    session_t *s = session_of(handle);
    int n = s->count < maxTokens ? s->count : maxTokens;
    if (n < 0)
        n = 0;
    jclass cls = (*env)->FindClass(env, "com/soldator/securid/TokenBasicInfo");
    jmethodID constructor = (*env)->GetMethodID(env, cls, "<init>", "()V");
    jobjectArray result = (*env)->NewObjectArray(env, n, cls, NULL);
    for (int i = 0; i < n; i++) {
        token_t *token = &s->tokens[i];
        jobject info = (*env)->NewObject(env, cls, constructor);
        set_string(env, info, "setSerialNumber", token->field[SERIAL]);
        set_string(env, info, "setUsername", token->field[USERNAME]);
        set_string(env, info, "setDeviceID", token->field[DEVICEID]);
        set_string(env, info, "setDescriptor", token->field[DESCRIPTOR]);
        (*env)->SetObjectArrayElement(env, result, i, info);
        (*env)->DeleteLocalRef(env, info);
    }
    return result;
}

/* Selects the token by its serial number. The tokens of this store have no password of their own,
 * so the PIN is not checked here; it goes into the passcode of getTokenInfo. */
JNIEXPORT void JNICALL Java_com_soldator_securid_SoftwareTokens_selectToken(JNIEnv *env, jobject self, jlong handle, jstring serialNumber, jstring pin)
{
    session_t *s = session_of(handle);
    const char *sn = (*env)->GetStringUTFChars(env, serialNumber, NULL);
    s->selected = -1;
    for (int i = 0; i < s->count; i++) {
        if (strcmp(s->tokens[i].field[SERIAL], sn) == 0)
            s->selected = i;
    }
    if (s->selected < 0)
        throw_securid(env, "No token with the serial number %s in the token store", sn);
    (*env)->ReleaseStringUTFChars(env, serialNumber, sn);
}

JNIEXPORT void JNICALL Java_com_soldator_securid_SoftwareTokens_setTokenTime(JNIEnv *env, jobject self, jlong handle, jlong now)
{
    session_of(handle)->offset = (long long) now - (long long) time(NULL);
}

JNIEXPORT jobject JNICALL Java_com_soldator_securid_SoftwareTokens_getTokenInfo(JNIEnv *env, jobject self, jlong handle, jstring pin)
{
    session_t *s = session_of(handle);
    if (s->selected < 0) {
        throw_securid(env, "No token selected");
        return NULL;
    }
    token_t *token = &s->tokens[s->selected];
    long long step = ((long long) time(NULL) + s->offset) / STEP;
    const char *pinText = pin == NULL ? "" : (*env)->GetStringUTFChars(env, pin, NULL);
    char code[16], nextCode[16], passcode[1024], nextPasscode[1024];
    snprintf(code, sizeof code, "%08llu", tokencode(token->field[SEED], step));
    snprintf(nextCode, sizeof nextCode, "%08llu", tokencode(token->field[SEED], step + 1));
    snprintf(passcode, sizeof passcode, "%s%s", pinText, code);
    snprintf(nextPasscode, sizeof nextPasscode, "%s%s", pinText, nextCode);
    if (pin != NULL)
        (*env)->ReleaseStringUTFChars(env, pin, pinText);

    jclass cls = (*env)->FindClass(env, "com/soldator/securid/TokenInfo");
    jobject info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    set_string(env, info, "setSecurIDUsername", token->field[USERNAME]);
    set_string(env, info, "setPasscode", passcode);
    set_string(env, info, "setNextPasscode", nextPasscode);
    set_string(env, info, "setTokencode", code);
    set_string(env, info, "setNextTokencode", nextCode);
    return info;
}

JNIEXPORT jobject JNICALL Java_com_soldator_securid_SoftwareTokens_getDLLInfo(JNIEnv *env, jobject self)
{
    jclass cls = (*env)->FindClass(env, "com/soldator/securid/DLLInfo");
    jmethodID constructor = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V");
    return (*env)->NewObject(env, cls, constructor,
        (*env)->NewStringUTF(env, "RNSoftwareTokens stand-in: software tokens of the store securid/tokenStore"),
        (*env)->NewStringUTF(env, "1.0"));
}

JNIEXPORT void JNICALL Java_com_soldator_securid_SoftwareTokens_closeTokenService(JNIEnv *env, jobject self, jlong handle)
{
    free_session(session_of(handle));
}
