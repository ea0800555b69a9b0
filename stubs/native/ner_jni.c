/*
 * Stand-in for the native Korean named-entity recognizer library "ner_jni", loaded by
 * com.syrovia.tms3.ie.ner.NER_JNI (System.loadLibrary). The real recognizer can't be had; the
 * entities are found from the input by ner_rules.h (ne.dic of the resource folder, numbers with
 * units). getNE takes the text as KSC5601 (EUC-KR) bytes and returns, in the same charset,
 *   <?xml version="1.0" encoding="EUC-KR"?><result><sent><text>..</text><ner><ne type="TYPE">word</ne>...</ner></sent>...</result>
 * one <sent> a sentence (ended by . ? ! or a line break).
 */
#include "ner_rules.h"

static void add_escaped(ne_buf *b, const char *s, int n) {
	for (int i = 0; i < n; i++) {
		if (s[i] == '<') nb_str(b, "&lt;");
		else if (s[i] == '>') nb_str(b, "&gt;");
		else if (s[i] == '&') nb_str(b, "&amp;");
		else if (s[i] == '"') nb_str(b, "&quot;");
		else nb_add(b, s + i, 1);
	}
}

static void add_sentence(ne_buf *b, const char *s, int n) {
	char *sent = strndup(s, n);
	ne_span *sp;
	int k = ne_find(sent, &sp);
	nb_str(b, "<sent><text>");
	add_escaped(b, sent, n);
	nb_str(b, "</text><ner>");
	for (int i = 0; i < k; i++) {
		nb_str(b, "<ne type=\"");
		nb_str(b, sp[i].type);
		nb_str(b, "\">");
		add_escaped(b, sent + sp[i].start, sp[i].end - sp[i].start);
		nb_str(b, "</ne>");
	}
	nb_str(b, "</ner></sent>\n");
	free(sp);
	free(sent);
}

JNIEXPORT jboolean JNICALL Java_com_syrovia_tms3_ie_ner_NER_1JNI_initialize(JNIEnv *env, jobject self, jstring path) {
	if (path == NULL) return JNI_FALSE;
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	int ok = ne_load(p);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_syrovia_tms3_ie_ner_NER_1JNI_unInitialize(JNIEnv *env, jobject self) {
	ne_unload();
	return JNI_TRUE;
}

JNIEXPORT jbyteArray JNICALL Java_com_syrovia_tms3_ie_ner_NER_1JNI_getNE(JNIEnv *env, jclass cls, jbyteArray src) {
	char *t = ne_from_java(env, src);
	ne_buf b = { NULL, 0, 0 };
	nb_str(&b, "<?xml version=\"1.0\" encoding=\"EUC-KR\"?>\n<result>\n");
	int len = (int) strlen(t), from = 0;
	for (int i = 0; i <= len; i++) {
		int end = i == len || t[i] == '\n' || ((t[i] == '.' || t[i] == '?' || t[i] == '!') && (t[i + 1] == ' ' || t[i + 1] == '\n' || t[i + 1] == 0));
		if (!end) continue;
		int a = from, z = (t[i] == '\n' || i == len) ? i : i + 1;
		while (a < z && (t[a] == ' ' || t[a] == '\t' || t[a] == '\r')) a++;
		if (z > a) add_sentence(&b, t + a, z - a);
		from = i + 1;
	}
	nb_str(&b, "</result>\n");
	jbyteArray out = ne_to_java(env, b.s);
	free(b.s);
	free(t);
	return out;
}
