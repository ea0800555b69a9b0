/*
 * Stand-in for the TreeTaggerJNI native library behind
 * com.syrovia.tms3.languageanalyzer.EuropeanTaggerJNI (the real tagger and its trained
 * parameter files can't be had). It is no statistical tagger: it tags each token from a small
 * lexicon, else by character class, and returns Word(text, lemma, tag) objects.
 *
 * The "parameter file" (dicPath/lib/<para>) is plain UTF-8 text, one entry a line:
 *   form<TAB>tag<TAB>lemma   a lexicon entry (looked up as written, then lowercased)
 *   @NUM<TAB>tag             tag of tokens starting with a digit
 *   @SENT<TAB>tag            tag of . ! ?
 *   @PUNCT<TAB>tag           tag of other tokens starting with a non-letter
 *   @UPPER<TAB>tag           tag of other words starting with an upper-case letter
 *   @LOWER<TAB>tag           tag of other words
 *   # ...                    comment
 * Words not in the lexicon get the lemma "<unknown>", as the Java chunkers expect.
 * Each EuropeanTaggerJNI object keeps its own parameters, so taggers of several languages can
 * live in one JVM.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { char *form, *tag, *lemma; } Entry;
typedef struct {
    jobject owner;
    Entry *lex;
    int n, cap;
    char *cls[5]; /* NUM SENT PUNCT UPPER LOWER */
} Params;

static const char *CLASS_NAMES[5] = { "@NUM", "@SENT", "@PUNCT", "@UPPER", "@LOWER" };
static Params **taggers = NULL;
static int ntaggers = 0;

static char *dup(const char *s) {
    char *d = malloc(strlen(s) + 1);
    strcpy(d, s);
    return d;
}

/* ASCII and Latin-1 (two-byte UTF-8, C3 80..9E but not 97) upper-case letters */
static int is_upper(const unsigned char *s) {
    if (s[0] >= 'A' && s[0] <= 'Z') return 1;
    return s[0] == 0xC3 && s[1] >= 0x80 && s[1] <= 0x9E && s[1] != 0x97;
}

static int is_letter(const unsigned char *s) {
    return (s[0] >= 'a' && s[0] <= 'z') || (s[0] >= 'A' && s[0] <= 'Z') || s[0] >= 0xC0;
}

static char *lower(const char *in) {
    char *out = dup(in);
    unsigned char *s = (unsigned char *) out;
    for (; *s; s++) {
        if (*s >= 'A' && *s <= 'Z') *s += 32;
        else if (*s == 0xC3 && is_upper(s)) { s++; *s += 0x20; }
    }
    return out;
}

static Params *find(JNIEnv *env, jobject self) {
    for (int i = 0; i < ntaggers; i++)
        if ((*env)->IsSameObject(env, taggers[i]->owner, self)) return taggers[i];
    return NULL;
}

static void throw_rt(JNIEnv *env, const char *msg) {
    jclass c = (*env)->FindClass(env, "java/lang/IllegalStateException");
    if (c) (*env)->ThrowNew(env, c, msg);
}

JNIEXPORT void JNICALL Java_com_syrovia_tms3_languageanalyzer_EuropeanTaggerJNI_nativeInitialise
        (JNIEnv *env, jobject self, jstring paraFile) {
    const char *path = (*env)->GetStringUTFChars(env, paraFile, NULL);
    FILE *f = fopen(path, "r");
    if (!f) {
        char msg[1200];
        snprintf(msg, sizeof msg, "TreeTaggerJNI: cannot open parameter file %s", path);
        (*env)->ReleaseStringUTFChars(env, paraFile, path);
        throw_rt(env, msg);
        return;
    }
    (*env)->ReleaseStringUTFChars(env, paraFile, path);

    Params *p = find(env, self);
    if (!p) {
        p = calloc(1, sizeof(Params));
        p->owner = (*env)->NewGlobalRef(env, self);
        taggers = realloc(taggers, sizeof(Params *) * (ntaggers + 1));
        taggers[ntaggers++] = p;
    }
    p->n = 0;
    for (int i = 0; i < 5; i++) p->cls[i] = NULL;

    char line[1024];
    while (fgets(line, sizeof line, f)) {
        line[strcspn(line, "\r\n")] = 0;
        if (line[0] == 0 || line[0] == '#') continue;
        char *form = strtok(line, "\t");
        char *tag = strtok(NULL, "\t");
        char *lemma = strtok(NULL, "\t");
        if (!form || !tag) continue;
        if (form[0] == '@') {
            for (int i = 0; i < 5; i++)
                if (strcmp(form, CLASS_NAMES[i]) == 0) p->cls[i] = dup(tag);
            continue;
        }
        if (p->n == p->cap) {
            p->cap = p->cap ? p->cap * 2 : 64;
            p->lex = realloc(p->lex, sizeof(Entry) * p->cap);
        }
        p->lex[p->n].form = dup(form);
        p->lex[p->n].tag = dup(tag);
        p->lex[p->n].lemma = dup(lemma ? lemma : form);
        p->n++;
    }
    fclose(f);
}

static Entry *lookup(Params *p, const char *w) {
    for (int i = 0; i < p->n; i++)
        if (strcmp(p->lex[i].form, w) == 0) return &p->lex[i];
    return NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_syrovia_tms3_languageanalyzer_EuropeanTaggerJNI_nativeTagWords
        (JNIEnv *env, jobject self, jobjectArray words) {
    Params *p = find(env, self);
    if (!p) { throw_rt(env, "TreeTaggerJNI: not initialised"); return NULL; }
    jclass wordClass = (*env)->FindClass(env, "com/syrovia/tms3/languageanalyzer/Word");
    if (!wordClass) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, wordClass, "<init>",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    jsize n = (*env)->GetArrayLength(env, words);
    jobjectArray result = (*env)->NewObjectArray(env, n, wordClass, NULL);

    for (jsize i = 0; i < n; i++) {
        jstring js = (jstring) (*env)->GetObjectArrayElement(env, words, i);
        const char *w = (*env)->GetStringUTFChars(env, js, NULL);
        const unsigned char *u = (const unsigned char *) w;
        const char *tag, *lemma = "<unknown>";
        char *low = lower(w);
        Entry *e = lookup(p, w);
        if (!e) e = lookup(p, low);
        if (e) {
            tag = e->tag;
            lemma = e->lemma;
        } else if (u[0] >= '0' && u[0] <= '9') {
            tag = p->cls[0];
        } else if (strcmp(w, ".") == 0 || strcmp(w, "!") == 0 || strcmp(w, "?") == 0) {
            tag = p->cls[1];
        } else if (!is_letter(u)) {
            tag = p->cls[2];
        } else if (is_upper(u)) {
            tag = p->cls[3];
        } else {
            tag = p->cls[4];
        }
        if (!tag) tag = "UNK";
        jstring jtag = (*env)->NewStringUTF(env, tag);
        jstring jlemma = (*env)->NewStringUTF(env, lemma);
        jobject word = (*env)->NewObject(env, wordClass, ctor, js, jlemma, jtag);
        (*env)->SetObjectArrayElement(env, result, i, word);
        (*env)->DeleteLocalRef(env, word);
        (*env)->DeleteLocalRef(env, jtag);
        (*env)->DeleteLocalRef(env, jlemma);
        (*env)->ReleaseStringUTFChars(env, js, w);
        (*env)->DeleteLocalRef(env, js);
        free(low);
    }
    return result;
}
