/*
 * Stand-in for the native Korean named-entity recognizer library "korner10", loaded by
 * com.syrovia.nlp.ner.KORNERecognizerJNI (System.loadLibrary). The real recognizer can't be had;
 * this one finds entities in the input by a small entity dictionary and a few rules:
 *  - loadResource(resourcePath, logPath) reads resourcePath/nedic.txt (or resourcePath itself when
 *    it names a file): "entity<TAB>TYPE" a line, e.g. "서울<TAB>LC";
 *  - doTagging(id, text, disambiguation) takes plain text, or the analyzer's tagged string
 *    ("KOR word[...] ..." lines, whose words are used); each word, stripped of symbols at its ends
 *    and then of a josa, is an entity when the dictionary lists it, a date (digits + 년/월/일: DT),
 *    a time (digits + 시/분/초: TI), an amount (digits + 원/달러/%: QT) or an upper-case latin
 *    acronym (OG);
 *  - getNamedEntity(id) gives "entity<TAB>TYPE" a line, as TextAnalysis.ConvertNeFormat reads it;
 *  - getTaggedText / dogetTaggedText give the text with each entity marked <entity:TYPE>.
 * Instance 0 exists without createInstance, as the Java side uses it so.
 */
#include "jni_text.h"

#define MAXINST 16

static const char *JOSA[] = { "이", "가", "은", "는", "을", "를", "의", "에", "에서", "에게", "으로", "로", "와", "과",
	"도", "만", "까지", "부터", "이나", "처럼", "보다", "께서", NULL };
static const char *DATE_UNITS[] = { "년", "월", "일", NULL };
static const char *TIME_UNITS[] = { "시", "분", "초", NULL };
static const char *AMOUNT_UNITS[] = { "원", "달러", "%", NULL };

static wordlist josa, dateu, timeu, amountu;
static taggedlist nedic;
static int loaded = 0;

typedef struct { int used; jbuf result; int *pos; int npos; char err[256]; } instance;
static instance inst[MAXINST] = { { .used = 1 } };

static void unload(void) {
	tl_clear(&nedic);
	loaded = 0;
}

JNIEXPORT jboolean JNICALL Java_com_syrovia_nlp_ner_KORNERecognizerJNI_loadResource(JNIEnv *env, jclass cls, jstring resourcePath, jstring logPath) {
	char *dir = jutf8(env, resourcePath), path[4096];
	unload();
	wl_load(&josa, NULL, NULL, JOSA);
	wl_load(&dateu, NULL, NULL, DATE_UNITS);
	wl_load(&timeu, NULL, NULL, TIME_UNITS);
	wl_load(&amountu, NULL, NULL, AMOUNT_UNITS);
	int ok = 0;
	if (dir != NULL) {
		snprintf(path, sizeof path, "%s/nedic.txt", dir);
		ok = read_lines(path, tl_add_line, &nedic) || read_lines(dir, tl_add_line, &nedic);
	}
	if (!ok) snprintf(inst[0].err, sizeof inst[0].err, "NE dictionary not found under %s", dir ? dir : "(null)");
	loaded = ok;
	free(dir);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_syrovia_nlp_ner_KORNERecognizerJNI_unloadResource(JNIEnv *env, jclass cls) {
	unload();
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_syrovia_nlp_ner_KORNERecognizerJNI_createInstance(JNIEnv *env, jclass cls, jstring logKey) {
	for (int i = 1; i < MAXINST; i++)
		if (!inst[i].used) { inst[i].used = 1; inst[i].err[0] = 0; return i; }
	return -1;
}

static instance *get(int id) { return (id >= 0 && id < MAXINST && inst[id].used) ? &inst[id] : NULL; }

JNIEXPORT jboolean JNICALL Java_com_syrovia_nlp_ner_KORNERecognizerJNI_destroyInstance(JNIEnv *env, jclass cls, jint id) {
	instance *in = get(id);
	if (in == NULL || id == 0) return JNI_FALSE;
	free(in->result.p);
	free(in->pos);
	memset(in, 0, sizeof *in);
	return JNI_TRUE;
}

/* A unit-suffixed number, e.g. 2024년: digits then exactly one of the units. */
static int number_with(const wordlist *units, const jchar *w, int n) {
	int d = 0;
	while (d < n && char_class(w[d]) == C_DIGIT) d++;
	return d > 0 && d < n && wl_find(units, w + d, n - d) >= 0;
}

/* The type of the word w[0..n), or NULL. */
static const char *classify(const jchar *w, int n) {
	int i = wl_find(&nedic.words, w, n);
	if (i >= 0) return nedic.tag[i];
	if (number_with(&dateu, w, n)) return "DT";
	if (number_with(&timeu, w, n)) return "TI";
	if (number_with(&amountu, w, n)) return "QT";
	int upper = 0;
	for (int k = 0; k < n; k++) {
		if (w[k] >= 'A' && w[k] <= 'Z') upper++;
		else if (!(w[k] >= '0' && w[k] <= '9')) return NULL;
	}
	return upper >= 2 ? "OG" : NULL;
}

/* Looks at the word s[a..b), adding "entity<TAB>TYPE" to the result and its offset to pos. */
static void word(instance *in, const jchar *s, int a, int b) {
	while (a < b && char_class(s[a]) == C_SYMBOL && s[a] != '%') a++;
	while (b > a && char_class(s[b - 1]) == C_SYMBOL && s[b - 1] != '%') b--;
	if (b <= a) return;
	const char *type = classify(s + a, b - a);
	int len = b - a;
	if (type == NULL) {
		int j = longest_suffix(&josa, s + a, b - a, 1);
		if (j > 0) { len = b - a - j; type = classify(s + a, len); }
	}
	if (type == NULL) return;
	jb_addn(&in->result, s + a, len);
	jb_add(&in->result, '\t');
	jb_ascii(&in->result, type);
	jb_add(&in->result, '\n');
	in->pos = (int *) realloc(in->pos, sizeof(int) * (in->npos + 2));
	in->pos[in->npos++] = a;
	in->pos[in->npos++] = a + len;
}

static int tag(JNIEnv *env, int id, jstring text) {
	instance *in = get(id);
	if (in == NULL) return 0;
	free(in->result.p);
	memset(&in->result, 0, sizeof in->result);
	in->npos = 0;
	if (!loaded) { snprintf(in->err, sizeof in->err, "NE resource is not loaded (loadResource)"); return 0; }
	if (text == NULL) { snprintf(in->err, sizeof in->err, "input is null"); return 0; }
	int n;
	jchar *s = jtext(env, text, &n);
	int tagged = n >= 4 && s[0] >= 'A' && s[0] <= 'Z' && s[1] >= 'A' && s[1] <= 'Z' && s[2] >= 'A' && s[2] <= 'Z'
		&& (s[3] == ' ' || s[3] == '\t');
	for (int i = 0; i < n;) {
		if (tagged && (i == 0 || s[i - 1] == '\n') && i + 4 <= n) { i += 4; continue; }
		if (char_class(s[i]) == C_SPACE) { i++; continue; }
		int k = i;
		while (k < n && char_class(s[k]) != C_SPACE) k++;
		int e = k;
		if (tagged) { e = i; while (e < k && s[e] != '[') e++; }
		word(in, s, i, e);
		i = k;
	}
	free(s);
	in->err[0] = 0;
	return 1;
}

JNIEXPORT jboolean JNICALL Java_com_syrovia_nlp_ner_KORNERecognizerJNI_doTagging(JNIEnv *env, jclass cls, jint id, jstring text, jboolean disambiguation) {
	return tag(env, id, text) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_syrovia_nlp_ner_KORNERecognizerJNI_getNamedEntity(JNIEnv *env, jclass cls, jint id) {
	instance *in = get(id);
	if (in == NULL) return NULL;
	static const jchar empty[1] = { 0 };
	return (*env)->NewString(env, in->result.p ? in->result.p : empty, in->result.n);
}

JNIEXPORT jstring JNICALL Java_com_syrovia_nlp_ner_KORNERecognizerJNI_dogetTaggedText(JNIEnv *env, jclass cls, jint id, jstring text) {
	if (!tag(env, id, text)) return NULL;
	instance *in = get(id);
	int n;
	jchar *s = jtext(env, text, &n);
	jbuf out = { 0 };
	const jchar *types = in->result.p;
	int t = 0, last = 0;
	for (int e = 0; e + 1 < in->npos; e += 2) {
		int a = in->pos[e], b = in->pos[e + 1];
		jb_addn(&out, s + last, a - last);
		jb_add(&out, '<');
		jb_addn(&out, s + a, b - a);
		jb_add(&out, ':');
		while (types[t] != '\t') t++;
		for (t++; types[t] != '\n'; t++) jb_add(&out, types[t]);
		t++;
		jb_add(&out, '>');
		last = b;
	}
	jb_addn(&out, s + last, n - last);
	free(s);
	return jb_string(env, &out);
}

JNIEXPORT jstring JNICALL Java_com_syrovia_nlp_ner_KORNERecognizerJNI_getTaggedText(JNIEnv *env, jclass cls, jint id, jstring text) {
	return Java_com_syrovia_nlp_ner_KORNERecognizerJNI_dogetTaggedText(env, cls, id, text);
}

JNIEXPORT jstring JNICALL Java_com_syrovia_nlp_ner_KORNERecognizerJNI_getLastErrorMessage(JNIEnv *env, jclass cls, jint id) {
	instance *in = get(id);
	return (*env)->NewStringUTF(env, in ? in->err : "invalid instance");
}
