/*
 * Shared part of the C stand-ins for the two Korean named-entity recognizer libraries ("NER_JNI"
 * behind com.syrovia.tms.nlp.ner.ETRI_NER_JNI, "ner_jni" behind com.syrovia.tms3.ie.ner.NER_JNI).
 * The real recognizer and its trained resources can't be had; this one finds entities in the
 * input text by
 *   - the words of the resource folder's ne.dic (UTF-8, "word<TAB>TYPE" a line, longest match
 *     first), TYPE being one of the fine ETRI types the Java tables map (PS_NAME, OGG_ECONOMY...);
 *   - numbers followed by a unit: 년 DT_YEAR, 월 DT_MONTH, 일 DT_DAY, 시 TI_HOUR, 분 TI_MINUTE,
 *     초 TI_SECOND, 원/달러/엔/유로 (after an optional 만/억/조) QT_PRICE, % QT_PERCENTAGE,
 *     살/세 QT_AGE, 명 QT_MAN_COUNT, 개 QT_COUNT.
 * Text crosses JNI as EUC-KR bytes; it is turned into UTF-8 with iconv and back.
 */
#include <jni.h>
#include <errno.h>
#include <iconv.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

typedef struct { char *word; char *type; } ne_entry;
typedef struct { int start, end; const char *type; } ne_span; /* byte offsets in the UTF-8 text */

static ne_entry *ne_dic = NULL;
static int ne_dic_n = 0;

static void ne_unload(void) {
	for (int i = 0; i < ne_dic_n; i++) { free(ne_dic[i].word); free(ne_dic[i].type); }
	free(ne_dic);
	ne_dic = NULL;
	ne_dic_n = 0;
}

/* Loads dir/ne.dic; the dictionary is optional. Returns 0 when dir is no folder. */
static int ne_load(const char *dir) {
	struct stat st;
	if (dir == NULL || stat(dir, &st) != 0 || !S_ISDIR(st.st_mode)) return 0;
	ne_unload();
	char path[4096];
	snprintf(path, sizeof path, "%s/ne.dic", dir);
	FILE *f = fopen(path, "r");
	if (f == NULL) return 1;
	char line[1024];
	while (fgets(line, sizeof line, f)) {
		line[strcspn(line, "\r\n")] = 0;
		char *tab = strchr(line, '\t');
		if (line[0] == '#' || tab == NULL || tab == line || tab[1] == 0) continue;
		*tab = 0;
		ne_dic = (ne_entry *) realloc(ne_dic, sizeof(ne_entry) * (ne_dic_n + 1));
		ne_dic[ne_dic_n].word = strdup(line);
		ne_dic[ne_dic_n].type = strdup(tab + 1);
		ne_dic_n++;
	}
	fclose(f);
	return 1;
}

/* Converts n bytes from one charset to the other; the result is NUL-terminated, *outn its length. */
static char *ne_convert(const char *to, const char *from, const char *in, size_t n, size_t *outn) {
	iconv_t cd = iconv_open(to, from);
	size_t cap = n * 2 + 16, left = cap - 1;
	char *out = (char *) malloc(cap), *o = out;
	if (cd == (iconv_t) -1) { memcpy(out, in, n); out[n] = 0; *outn = n; return out; }
	char *i = (char *) in;
	size_t inleft = n;
	while (inleft > 0) {
		if (iconv(cd, &i, &inleft, &o, &left) == (size_t) -1) {
			if (errno == E2BIG) {
				size_t used = o - out;
				cap *= 2;
				out = (char *) realloc(out, cap);
				o = out + used;
				left = cap - 1 - used;
			} else { i++; inleft--; } /* a byte that can't be converted is dropped */
		}
	}
	*o = 0;
	*outn = o - out;
	iconv_close(cd);
	return out;
}

static int starts(const char *s, const char *p) { return strncmp(s, p, strlen(p)) == 0; }

/* The unit after a number at s: its byte length and type, or 0. */
static int ne_unit(const char *s, const char **type) {
	static const char *units[][2] = {
		{ "년", "DT_YEAR" }, { "월", "DT_MONTH" }, { "일", "DT_DAY" }, { "시", "TI_HOUR" },
		{ "분", "TI_MINUTE" }, { "초", "TI_SECOND" }, { "원", "QT_PRICE" }, { "달러", "QT_PRICE" },
		{ "엔", "QT_PRICE" }, { "유로", "QT_PRICE" }, { "%", "QT_PERCENTAGE" }, { "살", "QT_AGE" },
		{ "세", "QT_AGE" }, { "명", "QT_MAN_COUNT" }, { "개", "QT_COUNT" }, { NULL, NULL } };
	int mult = 0;
	if (starts(s, "만") || starts(s, "억") || starts(s, "조")) mult = 3;
	for (int u = 0; units[u][0]; u++)
		if (starts(s + mult, units[u][0]) && (mult == 0 || strcmp(units[u][1], "QT_PRICE") == 0)) {
			*type = units[u][1];
			return mult + (int) strlen(units[u][0]);
		}
	return 0;
}

/* Finds the entities of a UTF-8 text, in text order; returns their count. */
static int ne_find(const char *t, ne_span **spans) {
	int n = 0, cap = 0, len = (int) strlen(t);
	*spans = NULL;
	for (int i = 0; i < len;) {
		int best = 0;
		const char *type = NULL;
		for (int d = 0; d < ne_dic_n; d++) {
			int wl = (int) strlen(ne_dic[d].word);
			if (wl > best && starts(t + i, ne_dic[d].word)) { best = wl; type = ne_dic[d].type; }
		}
		if (best == 0 && t[i] >= '0' && t[i] <= '9' && (i == 0 || !(t[i - 1] >= '0' && t[i - 1] <= '9'))) {
			int j = i;
			while (j < len && ((t[j] >= '0' && t[j] <= '9') || ((t[j] == ',' || t[j] == '.') && t[j + 1] >= '0' && t[j + 1] <= '9'))) j++;
			int u = ne_unit(t + j, &type);
			if (u > 0) best = j + u - i;
		}
		if (best > 0) {
			if (n == cap) { cap = cap ? cap * 2 : 16; *spans = (ne_span *) realloc(*spans, sizeof(ne_span) * cap); }
			(*spans)[n].start = i; (*spans)[n].end = i + best; (*spans)[n].type = type;
			n++;
			i += best;
		} else {
			i++;
			while (i < len && (t[i] & 0xC0) == 0x80) i++; /* to the next UTF-8 character */
		}
	}
	return n;
}

static jbyteArray ne_bytes(JNIEnv *env, const char *s, size_t n) {
	jbyteArray a = (*env)->NewByteArray(env, (jsize) n);
	(*env)->SetByteArrayRegion(env, a, 0, (jsize) n, (const jbyte *) s);
	return a;
}

/* The UTF-8 text of EUC-KR bytes from Java. */
static char *ne_from_java(JNIEnv *env, jbyteArray src) {
	if (src == NULL) return strdup("");
	jsize n = (*env)->GetArrayLength(env, src);
	jbyte *b = (*env)->GetByteArrayElements(env, src, NULL);
	size_t outn;
	char *utf8 = ne_convert("UTF-8", "EUC-KR", (const char *) b, (size_t) n, &outn);
	(*env)->ReleaseByteArrayElements(env, src, b, JNI_ABORT);
	return utf8;
}

/* EUC-KR bytes for Java of a UTF-8 text. */
static jbyteArray ne_to_java(JNIEnv *env, const char *utf8) {
	size_t n;
	char *euc = ne_convert("EUC-KR", "UTF-8", utf8, strlen(utf8), &n);
	jbyteArray a = ne_bytes(env, euc, n);
	free(euc);
	return a;
}

/* A growing string */
typedef struct { char *s; size_t n, cap; } ne_buf;

static void nb_add(ne_buf *b, const char *s, size_t n) {
	if (b->n + n + 1 > b->cap) {
		b->cap = (b->n + n + 1) * 2;
		b->s = (char *) realloc(b->s, b->cap);
	}
	memcpy(b->s + b->n, s, n);
	b->n += n;
	b->s[b->n] = 0;
}

static void nb_str(ne_buf *b, const char *s) { nb_add(b, s, strlen(s)); }
