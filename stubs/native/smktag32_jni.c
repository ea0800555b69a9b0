/*
 * Stand-in for the native Korean morphological tagger library "smktag32_jni", loaded by
 * com.syrovia.tms3.languageanalyzer.korean.CSMKTag30_JNI (System.loadLibrary). The real analyzer
 * can't be had; this is a plain tagger: it splits the text into words at white space and each word
 * into runs of one character class, and tags the runs by class: hangul NC, latin FW, digits SN,
 * hanja SH, other letters UW, symbols SF/SS/SP/SU/SO. From a hangul run it splits a josa (tag j,
 * by the josa.txt of the dictionary folder) or the ending of a noun verb (tag e, as in 발표+했다);
 * a run with another verb ending is tagged PV whole, and a bound or unit noun listed in the
 * folder's nb.txt NB (the lists have built-in defaults). A run STEM다 whose stem is a verb's in
 * the folder's allverbs.dcs ("form/stem.V3:ending/EFN" lines) is tagged STEM/PV+다/e.
 * Output, one line a sentence (a sentence ends after a word ending in . ? ! or at a line break):
 *   KOR word[lex/POS:start:end+lex/POS:start:end] word[...] ...
 * with start and end the inclusive UTF-16 offsets in the input, as Sentences parses it.
 */
#include "jni_text.h"

static const char *JOSA_BUILTIN[] = { "이", "가", "은", "는", "을", "를", "의", "에", "에서", "에게", "으로", "로",
	"와", "과", "도", "만", "까지", "부터", "이나", "나", "처럼", "보다", NULL };
static const char *NB_BUILTIN[] = { "개", "명", "원", "년", "월", "일", "시", "분", "초", "번", "건", "대", "것", "수", "등", NULL };
static const char *ENDING_BUILTIN[] = { "했습니다", "합니다", "습니다", "입니다", "됩니다", "했다", "한다", "하다", "된다", "됐다",
	"되었다", "하였다", "이다", "하는", "하고", "하며", "하여", "해서", "했던", "되는", "되고", "했고",
	"이며", "이고", "있다", "없다", "있는", "없는", NULL };
/* endings of a verb whose stem is no noun: the whole run is tagged PV */
static const char *VERB_BUILTIN[] = { "다고", "혔다", "렸다", "졌다", "겠다", "는다", "었다", "았다", "였다", "었고", "았고",
	"으며", "위해", "통해", "대해", "따라", NULL };

static wordlist josa, nb, endings, verbs, verbstems;
static int loaded = 0, trace = 0;

/* read_lines callback (ctx: the wordlist): the stem of an allverbs.dcs line, between '/' and '.' */
static void add_verb_stem(const jchar *s, int n, void *ctx) {
	int a = 0, b;
	while (a < n && s[a] != '/') a++;
	for (b = ++a; b < n && s[b] != '.'; b++);
	if (b < n && b > a && wl_find((wordlist *) ctx, s + a, b - a) < 0) wl_add((wordlist *) ctx, s + a, b - a);
}

static void ensure_loaded(const char *dir) {
	char path[4096];
	wl_clear(&verbstems);
	if (dir != NULL) {
		snprintf(path, sizeof path, "%s/allverbs.dcs", dir);
		read_lines(path, add_verb_stem, &verbstems);
	}
	wl_load(&josa, dir, "josa.txt", JOSA_BUILTIN);
	wl_load(&nb, dir, "nb.txt", NB_BUILTIN);
	wl_load(&endings, NULL, NULL, ENDING_BUILTIN);
	wl_load(&verbs, NULL, NULL, VERB_BUILTIN);
	loaded = 1;
}

static const char *symbol_tag(jchar c) {
	if (c == '.' || c == '?' || c == '!' || c == '~' || c == '-' || c == 0x2026) return "SF";
	if (strchr("()[]{}<>\"'`", c < 0x80 ? (int) c : 1) != NULL || (c >= 0x2018 && c <= 0x201F) || (c >= 0x3008 && c <= 0x3011)) return "SS";
	if (c == ',' || c == ';' || c == ':' || c == '/' || c == 0xB7) return "SP";
	if (c == '%' || c == '$' || c == 0x20A9 || c == 0x2103 || c == 0xFFE6) return "SU";
	return "SO";
}

/* Appends lex/POS:start:end, after a '+' unless it is the word's first (*count). */
static void morph(jbuf *out, int *count, const jchar *s, int from, int to, const char *pos) {
	if (to <= from) return;
	if ((*count)++ > 0) jb_add(out, '+');
	jb_addn(out, s + from, to - from);
	jb_add(out, '/');
	jb_ascii(out, pos);
	jb_add(out, ':');
	jb_int(out, from);
	jb_add(out, ':');
	jb_int(out, to - 1);
}

/* Tags one hangul run s[a..b); prev is the class of the run before it in the same word (-1: none). */
static void hangul_run(jbuf *out, int *count, const jchar *s, int a, int b, int prev) {
	int n = b - a, minrest = prev < 0 ? 1 : 0;
	if (n > 1 && s[b - 1] == 0xB2E4 && wl_find(&verbstems, s + a, n - 1) >= 0) { /* 다 */
		morph(out, count, s, a, b - 1, "PV");
		morph(out, count, s, b - 1, b, "e");
		return;
	}
	int e = wl_find(&endings, s + a, n) >= 0 ? n : 0;
	int j = e ? 0 : longest_suffix(&josa, s + a, n, minrest);
	/* a one-syllable josa needs a stem of two, so that 국가 or 회의 stay whole */
	if (j == 1 && prev < 0 && n - j < 2) j = 0;
	if (!e && !j) e = longest_suffix(&endings, s + a, n, minrest);
	if (!e && !j && (wl_find(&verbs, s + a, n) >= 0 || longest_suffix(&verbs, s + a, n, 1) > 0)) {
		morph(out, count, s, a, b, "PV");
		return;
	}
	int stem = b - j - e;
	if (stem > a) morph(out, count, s, a, stem, wl_find(&nb, s + a, stem - a) >= 0 ? "NB" : "NC");
	if (j) morph(out, count, s, stem, b, "j");
	if (e) morph(out, count, s, stem, b, "e");
}

static void tag_word(jbuf *out, const jchar *s, int a, int b) {
	jb_addn(out, s + a, b - a);
	jb_add(out, '[');
	int count = 0, prev = -1;
	for (int i = a; i < b;) {
		int c = char_class(s[i]), k = i + 1;
		if (c != C_SYMBOL) while (k < b && char_class(s[k]) == c) k++;
		switch (c) {
		case C_HANGUL: hangul_run(out, &count, s, i, k, prev); break;
		case C_LATIN: morph(out, &count, s, i, k, "FW"); break;
		case C_DIGIT: morph(out, &count, s, i, k, "SN"); break;
		case C_HANJA: morph(out, &count, s, i, k, "SH"); break;
		case C_SYMBOL: morph(out, &count, s, i, k, symbol_tag(s[i])); break;
		default: morph(out, &count, s, i, k, "UW"); break;
		}
		prev = c;
		i = k;
	}
	jb_add(out, ']');
}

JNIEXPORT void JNICALL Java_com_syrovia_tms3_languageanalyzer_korean_CSMKTag30_1JNI_initialize(JNIEnv *env, jobject self) {
	if (!loaded) ensure_loaded(NULL);
}

JNIEXPORT jboolean JNICALL Java_com_syrovia_tms3_languageanalyzer_korean_CSMKTag30_1JNI_loadDictionary(JNIEnv *env, jobject self, jstring dicPath) {
	char *dir = jutf8(env, dicPath);
	ensure_loaded(dir);
	char path[4096];
	snprintf(path, sizeof path, "%s/josa.txt", dir ? dir : ".");
	FILE *f = dir ? fopen(path, "rb") : NULL;
	if (trace) fprintf(stderr, "[smktag32_jni] dictionary %s: %d josa, %d nb\n", dir ? dir : "(none)", josa.n, nb.n);
	free(dir);
	if (f == NULL) return JNI_FALSE;
	fclose(f);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_syrovia_tms3_languageanalyzer_korean_CSMKTag30_1JNI_unloadDictionary(JNIEnv *env, jobject self) {
	wl_clear(&josa); wl_clear(&nb); wl_clear(&endings); wl_clear(&verbs); wl_clear(&verbstems);
	loaded = 0;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_syrovia_tms3_languageanalyzer_korean_CSMKTag30_1JNI_functionTraceOn(JNIEnv *env, jobject self) {
	trace = 1;
}

JNIEXPORT jstring JNICALL Java_com_syrovia_tms3_languageanalyzer_korean_CSMKTag30_1JNI_getTaggedString(JNIEnv *env, jobject self, jstring in) {
	if (in == NULL) return NULL;
	if (!loaded) ensure_loaded(NULL);
	int n;
	jchar *s = jtext(env, in, &n);
	jbuf out = { 0 };
	int words = 0;
	for (int i = 0; i < n;) {
		if (char_class(s[i]) == C_SPACE) {
			if ((s[i] == '\n' || s[i] == '\r') && words > 0) { jb_add(&out, '\n'); words = 0; }
			i++;
			continue;
		}
		int k = i;
		while (k < n && char_class(s[k]) != C_SPACE) k++;
		jb_ascii(&out, words++ ? " " : "KOR ");
		tag_word(&out, s, i, k);
		jchar last = s[k - 1];
		if (last == '.' || last == '?' || last == '!') { jb_add(&out, '\n'); words = 0; }
		i = k;
	}
	if (words > 0) jb_add(&out, '\n');
	free(s);
	if (trace) fprintf(stderr, "[smktag32_jni] tagged %d chars\n", n);
	return jb_string(env, &out);
}
