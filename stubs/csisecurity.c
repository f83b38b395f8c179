/* substituto em C da biblioteca nativa csisecurity, que nao se tem */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* chave de getOriginalMsg */
#define CSI_KEY "fensaro-ctfclient-csisecurity-01"
#define FN(t, nome) JNIEXPORT t JNICALL Java_com_fensaro_ctfclient_tools_util_CSISecurity_##nome
#define STR(j) (*env)->GetStringUTFChars(env, j, NULL)

/* bytes do segmento [hex] que comeca em s, ou -1 */
static int segmento(const char *s) {
	int h = *s == '[' ? strspn(s + 1, "0123456789abcdef") : 0;
	return h && h % 2 == 0 && s[1 + h] == ']' ? h / 2 : -1;
}

/* msg com cada segmento trocado por '*' (k NULL) ou pelos bytes decodificados com k, '?' os nao imprimiveis */
static jstring troca(JNIEnv *env, jstring msg, const char *k) {
	const char *s = STR(msg);
	char *saida = malloc(strlen(s) + 1), *o = saida;
	for (int n; *s; s += n < 0 ? 1 : 2 * n + 2)
		if ((n = segmento(s)) < 0)
			*o++ = *s;
		else
			for (unsigned int i = 0, b; i < n; i++) {
				sscanf(s + 1 + 2 * i, "%2x", &b);
				b ^= k ? k[i % strlen(k)] : 0;
				*o++ = !k ? '*' : b >= 0x20 && b <= 0x7e ? b : '?';
			}
	*o = 0;
	jstring r = (*env)->NewStringUTF(env, saida);
	free(saida);
	return r;
}

FN(jstring, getPrintableMsg)(JNIEnv *env, jobject o, jstring msg) {
	return troca(env, msg, NULL);
}

/* so aceita a chave de CSISecurity.createKey: rrrr, (rrrr/100 ^ rrrr%100)%10, (dia ^ dia da semana)%10 */
FN(jstring, getOriginalMsg)(JNIEnv *env, jobject o, jstring msg, jstring chave) {
	struct tm *d = localtime(&(time_t) {time(NULL)});
	const char *k = chave ? STR(chave) : "";
	int r = atoi(k) / 100;
	return strlen(k) == 6 && strspn(k, "0123456789") == 6 && k[4] - '0' == (r / 100 ^ r % 100) % 10
		&& k[5] - '0' == (d->tm_mday ^ (d->tm_wday + 1)) % 10 ? troca(env, msg, CSI_KEY) : NULL;
}

/* o java nao recebe o que os prototipos em C escrevem no char*: os metodos int devolvem so seu tamanho, ou -1 */

/* chave de tam caracteres tomados de fonte em sequencia */
FN(jint, makeCryptKey)(JNIEnv *env, jobject o, jstring fonte, jint tam) {
	return *STR(fonte) && tam > 0 ? tam : -1;
}

/* [hex]: dois digitos por byte de dados */
FN(jint, obfuscData)(JNIEnv *env, jobject o, jstring dados, jstring chave) {
	return *STR(chave) ? 2 * strlen(STR(dados)) + 2 : -1;
}

/* um byte por par de digitos de um so segmento */
FN(jint, deobfuscData)(JNIEnv *env, jobject o, jstring dados, jstring chave) {
	const char *d = STR(dados);
	int n = segmento(d);
	return n < 0 || d[2 * n + 2] || !*STR(chave) ? -1 : n;
}

FN(jint, setBuffFile)(JNIEnv *env, jobject o, jstring arq, jstring chave, jstring buf) {
	const char *k = STR(chave), *b = STR(buf);
	FILE *f = fopen(STR(arq), "wb");
	int i = 0;
	for (; f && b[i]; i++)
		fputc(strlen(k) == 32 ? b[i] ^ k[i % 32] : b[i], f);
	return f && !fclose(f) ? i : -1;
}

FN(jint, getBuffFile)(JNIEnv *env, jobject o, jstring arq, jstring chave, jstring buf) {
	FILE *f = fopen(STR(arq), "rb");
	int i = 0;
	while (f && fgetc(f) != EOF)
		i++;
	return f && !fclose(f) ? i : -1;
}
