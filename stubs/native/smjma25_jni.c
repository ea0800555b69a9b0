/*
 * Stand-in for the native Japanese morphological analyzer library "smjma25_jni", loaded by
 * com.syrovia.tms3.languageanalyzer.japan.CSMJTag25_JNI (System.loadLibrary). The real analyzer
 * can't be had; this is a plain tagger: it cuts the text into runs of one character class (kanji,
 * katakana, hiragana, latin, digits; each symbol alone), splits kanji, katakana and hiragana runs
 * at the words of the dictionary folder's userdic.txt ("word<TAB>POS", longest match first), and
 * tags the rest by class: kanji and katakana NNORMAL, hiragana particles PPCAST_NORMAL and other
 * hiragana AUXVERB, latin FW, digits NNUM, symbols SPCHAR_*.
 * Outputs (a sentence ends at 。 . ! ? or a line break):
 *   getTaggedString:        JPN lex[lex/POS:start:end] ...   one line a sentence, inclusive UTF-16 offsets
 *   getIndexString:         the nouns of each sentence, space-separated, one line a sentence
 *   getIndexRuleBaseString: compound nouns (adjacent nouns, numbers and noun suffixes), one a line
 *   getIndexDetail:         lex<TAB>POS<TAB>start<TAB>end for each noun, one a line
 */
#include "jni_text.h"

static const char *PARTICLES[] = { "の", "が", "を", "に", "は", "で", "と", "も", "へ", "や", "から", "まで", "より",
	"など", "には", "では", "とは", "にも", "でも", "へは", NULL };

static wordlist particles;
static taggedlist dic;
static int loaded = 0, trace = 0, transword = 0;

typedef struct { int a, b; const char *pos; } morpheme;
typedef struct { morpheme *m; int n, cap; } mlist;

static void ml_add(mlist *l, int a, int b, const char *pos) {
	if (b <= a) return;
	if (l->n + 1 > l->cap) {
		l->cap = l->cap ? l->cap * 2 : 64;
		l->m = (morpheme *) realloc(l->m, sizeof(morpheme) * l->cap);
	}
	l->m[l->n].a = a; l->m[l->n].b = b; l->m[l->n].pos = pos;
	l->n++;
}

static void unload(void) {
	tl_clear(&dic);
	wl_clear(&particles);
	loaded = 0;
}

static int load(const char *dir) {
	unload();
	wl_load(&particles, NULL, NULL, PARTICLES);
	int ok = 0;
	if (dir != NULL) {
		char path[4096];
		snprintf(path, sizeof path, "%s/userdic.txt", dir);
		ok = read_lines(path, tl_add_line, &dic);
	}
	loaded = 1;
	if (trace) fprintf(stderr, "[smjma25_jni] dictionary %s: %d words\n", dir ? dir : "(none)", dic.words.n);
	return ok;
}

static const char *symbol_pos(jchar c) {
	if (c == 0x3002 || c == '.' || c == '!' || c == '?' || c == 0xFF01 || c == 0xFF1F || c == 0xFF0E) return "SPCHAR_PERIOD";
	if (c == 0x3001 || c == ',' || c == 0xFF0C) return "SPCHAR_COMMA";
	if (c == '(' || c == '[' || c == '{' || c == 0xFF08 || c == 0x300C || c == 0x300E || c == 0x3010 || c == 0x3008) return "SPCHAR_OPEN_BRACKET";
	if (c == ')' || c == ']' || c == '}' || c == 0xFF09 || c == 0x300D || c == 0x300F || c == 0x3011 || c == 0x3009) return "SPCHAR_CLOSE_BRACKET";
	return "SPCHAR_NORMAL";
}

/* A stretch of a kanji, katakana or hiragana run that no dictionary word covers. */
static void plain(mlist *l, const jchar *s, int a, int b, int cls) {
	if (b <= a) return;
	if (cls != C_HIRA) { ml_add(l, a, b, "NNORMAL"); return; }
	if (wl_find(&particles, s + a, b - a) >= 0) { ml_add(l, a, b, "PPCAST_NORMAL"); return; }
	int p = longest_suffix(&particles, s + a, b - a, 1);
	ml_add(l, a, b - p, "AUXVERB");
	ml_add(l, b - p, b, "PPCAST_NORMAL");
}

static void split_run(mlist *l, const jchar *s, int a, int b, int cls) {
	int seg = a;
	for (int p = a; p < b;) {
		int best = 0, bi = -1;
		for (int i = 0; i < dic.words.n; i++) {
			int k = dic.words.len[i];
			if (k > best && p + k <= b && memcmp(s + p, dic.words.w[i], sizeof(jchar) * k) == 0) { best = k; bi = i; }
		}
		if (bi < 0) { p++; continue; }
		plain(l, s, seg, p, cls);
		ml_add(l, p, p + best, dic.tag[bi]);
		p += best;
		seg = p;
	}
	plain(l, s, seg, b, cls);
}

/* Morphemes of s[0..n); sentence ends are marked by a morpheme with pos NULL. */
static void analyze(mlist *l, const jchar *s, int n) {
	if (!loaded) load(NULL);
	for (int i = 0; i < n;) {
		int c = char_class(s[i]), k = i + 1;
		if (c == C_SPACE) {
			if (s[i] == '\n' || s[i] == '\r') ml_add(l, i, i + 1, NULL);
			i++;
			continue;
		}
		if (c != C_SYMBOL) while (k < n && char_class(s[k]) == c) k++;
		switch (c) {
		case C_HANJA: case C_KATA: case C_HIRA: split_run(l, s, i, k, c); break;
		case C_LATIN: ml_add(l, i, k, "FW"); break;
		case C_DIGIT: ml_add(l, i, k, "NNUM"); break;
		case C_SYMBOL:
			ml_add(l, i, k, symbol_pos(s[i]));
			if (strcmp(symbol_pos(s[i]), "SPCHAR_PERIOD") == 0) ml_add(l, k, k + 1, NULL);
			break;
		default: ml_add(l, i, k, "NNORMAL"); break;
		}
		i = k;
	}
}

static int is_index_noun(const char *pos) {
	if (pos == NULL) return 0;
	if (strcmp(pos, "FW") == 0) return 1;
	return pos[0] == 'N' && strcmp(pos, "NNUM") != 0 && strncmp(pos, "NSUFFIX", 7) != 0;
}
static int is_chunk_part(const char *pos) {
	return pos != NULL && (is_index_noun(pos) || strcmp(pos, "NNUM") == 0 || strncmp(pos, "NSUFFIX", 7) == 0);
}

enum { OUT_TAGGED, OUT_INDEX, OUT_RULE, OUT_DETAIL };

static jstring run(JNIEnv *env, jstring in, int what) {
	if (in == NULL) return NULL;
	int n;
	jchar *s = jtext(env, in, &n);
	mlist l = { 0 };
	analyze(&l, s, n);
	jbuf out = { 0 };
	int inLine = 0;
	for (int i = 0; i < l.n; i++) {
		morpheme *m = &l.m[i];
		if (m->pos == NULL) {
			if (inLine && what != OUT_RULE && what != OUT_DETAIL) jb_add(&out, '\n');
			inLine = 0;
			continue;
		}
		if (what == OUT_TAGGED) {
			jb_ascii(&out, inLine ? " " : "JPN ");
			jb_addn(&out, s + m->a, m->b - m->a);
			jb_add(&out, '[');
			jb_addn(&out, s + m->a, m->b - m->a);
			jb_add(&out, '/'); jb_ascii(&out, m->pos);
			jb_add(&out, ':'); jb_int(&out, m->a);
			jb_add(&out, ':'); jb_int(&out, m->b - 1);
			jb_add(&out, ']');
			inLine = 1;
		} else if (what == OUT_INDEX) {
			if (!is_index_noun(m->pos)) continue;
			if (inLine) jb_add(&out, ' ');
			jb_addn(&out, s + m->a, m->b - m->a);
			inLine = 1;
		} else if (what == OUT_DETAIL) {
			if (!is_index_noun(m->pos)) continue;
			jb_addn(&out, s + m->a, m->b - m->a);
			jb_add(&out, '\t'); jb_ascii(&out, m->pos);
			jb_add(&out, '\t'); jb_int(&out, m->a);
			jb_add(&out, '\t'); jb_int(&out, m->b - 1);
			jb_add(&out, '\n');
		} else {
			/* the longest stretch of adjacent chunk parts holding at least one real noun */
			if (!is_chunk_part(m->pos)) continue;
			int k = i, noun = 0;
			while (k < l.n && is_chunk_part(l.m[k].pos) && (k == i || l.m[k].a == l.m[k - 1].b)) noun |= is_index_noun(l.m[k++].pos);
			if (noun) {
				jb_addn(&out, s + m->a, l.m[k - 1].b - m->a);
				jb_add(&out, '\n');
			}
			i = k - 1;
		}
	}
	if (inLine && (what == OUT_TAGGED || what == OUT_INDEX)) jb_add(&out, '\n');
	free(l.m);
	free(s);
	return jb_string(env, &out);
}

#define JPN(name) Java_com_syrovia_tms3_languageanalyzer_japan_CSMJTag25_1JNI_##name

JNIEXPORT void JNICALL JPN(initialize)(JNIEnv *env, jobject self) { if (!loaded) load(NULL); }

JNIEXPORT jboolean JNICALL JPN(loadDictionary)(JNIEnv *env, jobject self, jstring dicPath) {
	char *dir = jutf8(env, dicPath);
	int ok = load(dir);
	free(dir);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL JPN(unloadDictionary)(JNIEnv *env, jobject self) { unload(); return JNI_TRUE; }
JNIEXPORT void JNICALL JPN(functionTraceOn)(JNIEnv *env, jobject self) { trace = 1; }
JNIEXPORT void JNICALL JPN(setTransWordUse)(JNIEnv *env, jobject self, jboolean use) { transword = use ? 1 : 0; }
JNIEXPORT jboolean JNICALL JPN(getTransWordUse)(JNIEnv *env, jobject self) { return transword ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT jstring JNICALL JPN(getTaggedString)(JNIEnv *env, jobject self, jstring in) { return run(env, in, OUT_TAGGED); }
JNIEXPORT jstring JNICALL JPN(getIndexString)(JNIEnv *env, jobject self, jstring in) { return run(env, in, OUT_INDEX); }
JNIEXPORT jstring JNICALL JPN(getIndexRuleBaseString)(JNIEnv *env, jobject self, jstring in) { return run(env, in, OUT_RULE); }
JNIEXPORT jstring JNICALL JPN(getIndexDetail)(JNIEnv *env, jobject self, jstring in) { return run(env, in, OUT_DETAIL); }
