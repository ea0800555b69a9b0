/*
 * Shared helpers of the C stand-ins in stubs/native (included, not built on its own): a growable
 * UTF-16 buffer for building Java strings, character classes, and reading small UTF-8 word lists
 * (one entry a line; a line with ';' after its first character is a comment, as the Java loaders
 * of the same files treat it).
 */
#ifndef JNI_TEXT_H
#define JNI_TEXT_H

#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { jchar *p; int n, cap; } jbuf;

static inline void jb_add(jbuf *b, jchar c) {
	if (b->n + 1 > b->cap) {
		b->cap = b->cap ? b->cap * 2 : 256;
		b->p = (jchar *) realloc(b->p, sizeof(jchar) * b->cap);
	}
	b->p[b->n++] = c;
}
static inline void jb_addn(jbuf *b, const jchar *s, int n) { for (int i = 0; i < n; i++) jb_add(b, s[i]); }
static inline void jb_ascii(jbuf *b, const char *s) { while (*s) jb_add(b, (jchar) (unsigned char) *s++); }
static inline void jb_int(jbuf *b, int v) { char t[16]; snprintf(t, sizeof t, "%d", v); jb_ascii(b, t); }
static inline jstring jb_string(JNIEnv *env, jbuf *b) {
	static const jchar empty[1] = { 0 };
	jstring s = (*env)->NewString(env, b->p ? b->p : empty, b->n);
	free(b->p);
	b->p = NULL; b->n = b->cap = 0;
	return s;
}

/* A copy of a Java string's UTF-16 units; NULL for a null string. */
static inline jchar *jtext(JNIEnv *env, jstring s, int *len) {
	if (s == NULL) { *len = 0; return NULL; }
	*len = (*env)->GetStringLength(env, s);
	jchar *t = (jchar *) malloc(sizeof(jchar) * (*len + 1));
	(*env)->GetStringRegion(env, s, 0, *len, t);
	t[*len] = 0;
	return t;
}
/* A Java string as UTF-8 (for paths). */
static inline char *jutf8(JNIEnv *env, jstring s) {
	if (s == NULL) return NULL;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

enum { C_SPACE, C_HANGUL, C_LATIN, C_DIGIT, C_HANJA, C_HIRA, C_KATA, C_LETTER, C_SYMBOL };

static inline int char_class(jchar c) {
	if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == 0x3000 || c == 0xA0) return C_SPACE;
	if ((c >= 0xAC00 && c <= 0xD7A3) || (c >= 0x3131 && c <= 0x318E) || (c >= 0x1100 && c <= 0x11FF)) return C_HANGUL;
	if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) return C_LATIN;
	if (c >= '0' && c <= '9') return C_DIGIT;
	if ((c >= 0x4E00 && c <= 0x9FFF) || (c >= 0x3400 && c <= 0x4DBF) || (c >= 0xF900 && c <= 0xFAFF) || c == 0x3005) return C_HANJA;
	if (c >= 0x3041 && c <= 0x309F) return C_HIRA;
	if ((c >= 0x30A0 && c <= 0x30FF && c != 0x30FB) || (c >= 0xFF66 && c <= 0xFF9F)) return C_KATA;
	if ((c >= 0xC0 && c <= 0x24F) || (c >= 0x370 && c <= 0x52F)) return C_LETTER;
	return C_SYMBOL;
}

/* A list of UTF-16 words. */
typedef struct { jchar **w; int *len; int n; } wordlist;

static inline void wl_clear(wordlist *l) {
	for (int i = 0; i < l->n; i++) free(l->w[i]);
	free(l->w); free(l->len);
	l->w = NULL; l->len = NULL; l->n = 0;
}
static inline void wl_add(wordlist *l, const jchar *s, int n) {
	l->w = (jchar **) realloc(l->w, sizeof(jchar *) * (l->n + 1));
	l->len = (int *) realloc(l->len, sizeof(int) * (l->n + 1));
	l->w[l->n] = (jchar *) malloc(sizeof(jchar) * (n + 1));
	memcpy(l->w[l->n], s, sizeof(jchar) * n);
	l->w[l->n][n] = 0;
	l->len[l->n++] = n;
}
/* Index of s[0..n) in the list, or -1. */
static inline int wl_find(const wordlist *l, const jchar *s, int n) {
	for (int i = 0; i < l->n; i++)
		if (l->len[i] == n && memcmp(l->w[i], s, sizeof(jchar) * n) == 0) return i;
	return -1;
}

/* UTF-8 bytes to UTF-16 units (BMP; longer sequences become U+FFFD). Returns the unit count. */
static inline int utf8_to_16(const char *u, int bytes, jchar *out) {
	int n = 0;
	for (int i = 0; i < bytes;) {
		unsigned char c = (unsigned char) u[i];
		if (c < 0x80) { out[n++] = c; i++; }
		else if ((c & 0xE0) == 0xC0 && i + 1 < bytes) { out[n++] = ((c & 0x1F) << 6) | (u[i + 1] & 0x3F); i += 2; }
		else if ((c & 0xF0) == 0xE0 && i + 2 < bytes) { out[n++] = ((c & 0x0F) << 12) | ((u[i + 1] & 0x3F) << 6) | (u[i + 2] & 0x3F); i += 3; }
		else { out[n++] = 0xFFFD; i += ((c & 0xF8) == 0xF0) ? 4 : 1; }
	}
	return n;
}
static inline void wl_add_ascii_utf8(wordlist *l, const char *u) {
	int b = (int) strlen(u);
	jchar *t = (jchar *) malloc(sizeof(jchar) * (b + 1));
	int n = utf8_to_16(u, b, t);
	wl_add(l, t, n);
	free(t);
}

/*
 * Calls fn(line, len, ctx) for each trimmed, non-empty UTF-16 line of a UTF-8 file that is not a
 * comment (';' after the first character, or '#' first). Returns 0 when the file can't be read.
 */
static inline int read_lines(const char *path, void (*fn)(const jchar *, int, void *), void *ctx) {
	FILE *f = fopen(path, "rb");
	if (f == NULL) return 0;
	char line[4096];
	jchar w[4096];
	while (fgets(line, sizeof line, f) != NULL) {
		int b = (int) strlen(line);
		if (b >= 3 && (unsigned char) line[0] == 0xEF && (unsigned char) line[1] == 0xBB && (unsigned char) line[2] == 0xBF) {
			memmove(line, line + 3, b - 2); b -= 3;
		}
		int n = utf8_to_16(line, b, w), s = 0;
		while (n > 0 && char_class(w[n - 1]) == C_SPACE) n--;
		while (s < n && char_class(w[s]) == C_SPACE) s++;
		if (s >= n || w[s] == '#') continue;
		int comment = 0;
		for (int i = s + 1; i < n; i++) if (w[i] == ';') comment = 1;
		if (comment) continue;
		fn(w + s, n - s, ctx);
	}
	fclose(f);
	return 1;
}
static inline void add_line_to_list(const jchar *s, int n, void *ctx) { wl_add((wordlist *) ctx, s, n); }

/* A word list whose words each carry an ASCII tag, read from "word<TAB>TAG" lines. */
typedef struct { wordlist words; char **tag; } taggedlist;

/* read_lines callback (ctx: the taggedlist): adds a line's word with its tag; other lines are skipped. */
static inline void tl_add_line(const jchar *s, int n, void *ctx) {
	taggedlist *l = (taggedlist *) ctx;
	int t = 0;
	while (t < n && s[t] != '\t') t++;
	if (t == 0 || t >= n - 1) return;
	char tag[64];
	int k = 0;
	for (int i = t + 1; i < n && k < 63; i++) if (s[i] > ' ' && s[i] < 0x80) tag[k++] = (char) s[i];
	tag[k] = 0;
	if (k == 0) return;
	wl_add(&l->words, s, t);
	l->tag = (char **) realloc(l->tag, sizeof(char *) * l->words.n);
	l->tag[l->words.n - 1] = strdup(tag);
}
static inline void tl_clear(taggedlist *l) {
	for (int i = 0; i < l->words.n; i++) free(l->tag[i]);
	free(l->tag);
	l->tag = NULL;
	wl_clear(&l->words);
}

/* Loads dir/name into the list; with no readable file, the built-in entries (UTF-8) are used. */
static inline int wl_load(wordlist *l, const char *dir, const char *name, const char **builtin) {
	char path[4096];
	wl_clear(l);
	if (dir != NULL && name != NULL) {
		snprintf(path, sizeof path, "%s/%s", dir, name);
		if (read_lines(path, add_line_to_list, l) && l->n > 0) return 1;
	}
	for (int i = 0; builtin[i] != NULL; i++) wl_add_ascii_utf8(l, builtin[i]);
	return 0;
}

/* Length of the longest list entry that ends s[0..n) and leaves at least minrest units before it. */
static inline int longest_suffix(const wordlist *l, const jchar *s, int n, int minrest) {
	int best = 0;
	for (int i = 0; i < l->n; i++) {
		int k = l->len[i];
		if (k > best && n - k >= minrest && memcmp(s + n - k, l->w[i], sizeof(jchar) * k) == 0) best = k;
	}
	return best;
}

#endif
