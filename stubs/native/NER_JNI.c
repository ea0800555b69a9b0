/*
 * Stand-in for the native Korean named-entity recognizer library "NER_JNI", loaded by
 * com.syrovia.tms.nlp.ner.ETRI_NER_JNI (System.loadLibrary). The real recognizer can't be had;
 * the entities are found from the input by ner_rules.h (ne.dic of the resource folder, numbers
 * with units). initMorph/initNER load the folder, doPreNER takes the EUC-KR text, doATR tags it,
 * getNERString returns it in EUC-KR with each entity written <word:TYPE>, getNERToFile writes it
 * to a file, clearDoc forgets the text, closeNER/closeMorph unload.
 */
#include "ner_rules.h"

static char *doc = NULL;    /* UTF-8 text given by doPreNER */
static char *tagged = NULL; /* UTF-8 result of doATR */

static void clear_doc(void) {
	free(doc); doc = NULL;
	free(tagged); tagged = NULL;
}

static void load_rsc(JNIEnv *env, jstring path) {
	if (path == NULL) return;
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	if (!ne_load(p)) fprintf(stderr, "NER_JNI: no resource folder %s\n", p);
	(*env)->ReleaseStringUTFChars(env, path, p);
}

JNIEXPORT void JNICALL Java_com_syrovia_tms_nlp_ner_ETRI_1NER_1JNI_initNER(JNIEnv *env, jobject self, jstring path) {
	load_rsc(env, path);
}

JNIEXPORT void JNICALL Java_com_syrovia_tms_nlp_ner_ETRI_1NER_1JNI_initMorph(JNIEnv *env, jobject self, jstring path) {
	load_rsc(env, path);
}

JNIEXPORT void JNICALL Java_com_syrovia_tms_nlp_ner_ETRI_1NER_1JNI_doPreNER(JNIEnv *env, jobject self, jbyteArray src) {
	clear_doc();
	doc = ne_from_java(env, src);
}

JNIEXPORT void JNICALL Java_com_syrovia_tms_nlp_ner_ETRI_1NER_1JNI_doATR(JNIEnv *env, jobject self) {
	ne_buf b = { NULL, 0, 0 };
	ne_span *sp;
	const char *t = doc ? doc : "";
	int n = ne_find(t, &sp), at = 0;
	nb_str(&b, "");
	for (int i = 0; i < n; i++) {
		nb_add(&b, t + at, sp[i].start - at);
		nb_str(&b, "<");
		nb_add(&b, t + sp[i].start, sp[i].end - sp[i].start);
		nb_str(&b, ":");
		nb_str(&b, sp[i].type);
		nb_str(&b, ">");
		at = sp[i].end;
	}
	nb_str(&b, t + at);
	free(sp);
	free(tagged);
	tagged = b.s;
}

JNIEXPORT jbyteArray JNICALL Java_com_syrovia_tms_nlp_ner_ETRI_1NER_1JNI_getNERString(JNIEnv *env, jobject self) {
	return ne_to_java(env, tagged ? tagged : "");
}

JNIEXPORT void JNICALL Java_com_syrovia_tms_nlp_ner_ETRI_1NER_1JNI_getNERToFile(JNIEnv *env, jobject self, jstring file) {
	const char *p = (*env)->GetStringUTFChars(env, file, NULL);
	FILE *f = fopen(p, "w");
	if (f != NULL) {
		size_t n;
		char *euc = ne_convert("EUC-KR", "UTF-8", tagged ? tagged : "", tagged ? strlen(tagged) : 0, &n);
		fwrite(euc, 1, n, f);
		free(euc);
		fclose(f);
	}
	(*env)->ReleaseStringUTFChars(env, file, p);
}

JNIEXPORT void JNICALL Java_com_syrovia_tms_nlp_ner_ETRI_1NER_1JNI_clearDoc(JNIEnv *env, jobject self) {
	clear_doc();
}

JNIEXPORT void JNICALL Java_com_syrovia_tms_nlp_ner_ETRI_1NER_1JNI_closeNER(JNIEnv *env, jobject self) {
	clear_doc();
	ne_unload();
}

JNIEXPORT void JNICALL Java_com_syrovia_tms_nlp_ner_ETRI_1NER_1JNI_closeMorph(JNIEnv *env, jobject self) {
	clear_doc();
}
