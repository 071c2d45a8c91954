/*
 * Native side of alten.SDKMobile.base.XMLTOJSON.LibXMLJSON.xml2json: turns an XML document into JSON.
 * An element becomes an object holding its attributes and children by name, its text under "$";
 * an element with only text becomes that string; children that repeat a name become an array.
 * The result is {"rootName": ...}. Comments, processing instructions and DOCTYPE are skipped.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct Node {
	char *name;
	char **attr; /* name, value pairs */
	int nattr;
	char *text;
	struct Node **kids;
	int nkids;
} Node;

typedef struct { char *p; size_t len, cap; } Buf;

static void put(Buf *b, const char *s, size_t n) {
	if (b->len + n + 1 > b->cap) {
		b->cap = (b->len + n + 1) * 2;
		b->p = realloc(b->p, b->cap);
	}
	memcpy(b->p + b->len, s, n);
	b->len += n;
	b->p[b->len] = 0;
}

static void puts_(Buf *b, const char *s) { put(b, s, strlen(s)); }

static const char *skip_ws(const char *s) {
	while (*s == ' ' || *s == '\t' || *s == '\n' || *s == '\r') s++;
	return s;
}

/* Copies s[0..n) with the five predefined entities and numeric references decoded. */
static char *decode(const char *s, size_t n) {
	Buf b = {0};
	put(&b, "", 0);
	for (size_t i = 0; i < n; i++) {
		if (s[i] == '&') {
			const char *e = memchr(s + i, ';', n - i);
			if (e) {
				size_t k = e - (s + i);
				const char *ent = s + i + 1;
				char c = 0;
				if (!strncmp(ent, "lt;", 3)) c = '<';
				else if (!strncmp(ent, "gt;", 3)) c = '>';
				else if (!strncmp(ent, "amp;", 4)) c = '&';
				else if (!strncmp(ent, "quot;", 5)) c = '"';
				else if (!strncmp(ent, "apos;", 5)) c = '\'';
				else if (*ent == '#') {
					unsigned long v = ent[1] == 'x' ? strtoul(ent + 2, NULL, 16) : strtoul(ent + 1, NULL, 10);
					char u[6];
					int m;
					if (v < 0x80) { u[0] = v; m = 1; }
					else if (v < 0x800) { u[0] = 0xC0 | (v >> 6); u[1] = 0x80 | (v & 0x3F); m = 2; }
					else if (v < 0x10000) { u[0] = 0xE0 | (v >> 12); u[1] = 0x80 | ((v >> 6) & 0x3F); u[2] = 0x80 | (v & 0x3F); m = 3; }
					else {
						/* JNI strings are modified UTF-8: a character past U+FFFF goes as its two surrogates, 3 bytes each */
						unsigned long hi = 0xD800 | ((v - 0x10000) >> 10), lo = 0xDC00 | ((v - 0x10000) & 0x3FF);
						u[0] = 0xE0 | (hi >> 12); u[1] = 0x80 | ((hi >> 6) & 0x3F); u[2] = 0x80 | (hi & 0x3F);
						u[3] = 0xE0 | (lo >> 12); u[4] = 0x80 | ((lo >> 6) & 0x3F); u[5] = 0x80 | (lo & 0x3F); m = 6;
					}
					put(&b, u, m);
					i += k;
					continue;
				}
				if (c) { put(&b, &c, 1); i += k; continue; }
			}
		}
		put(&b, s + i, 1);
	}
	return b.p;
}

static const char *skip_misc(const char *s) {
	for (;;) {
		s = skip_ws(s);
		if (!strncmp(s, "<?", 2)) { const char *e = strstr(s, "?>"); s = e ? e + 2 : s + strlen(s); }
		else if (!strncmp(s, "<!--", 4)) { const char *e = strstr(s, "-->"); s = e ? e + 3 : s + strlen(s); }
		else if (!strncmp(s, "<!DOCTYPE", 9)) { const char *e = strchr(s, '>'); s = e ? e + 1 : s + strlen(s); }
		else return s;
	}
}

static const char *name_end(const char *s) {
	while (*s && !strchr(" \t\r\n/>=", *s)) s++;
	return s;
}

/* Parses the element at s; returns NULL on malformed input, else the node, with *end after it. */
static Node *parse(const char *s, const char **end) {
	if (*s != '<') return NULL;
	Node *n = calloc(1, sizeof(Node));
	const char *e = name_end(++s);
	if (e == s) return NULL;
	n->name = strndup(s, e - s);
	s = e;
	for (;;) {
		s = skip_ws(s);
		if (*s == '/' && s[1] == '>') { *end = s + 2; return n; }
		if (*s == '>') { s++; break; }
		e = name_end(s);
		if (e == s) return NULL;
		char *an = strndup(s, e - s);
		s = skip_ws(e);
		if (*s != '=') return NULL;
		s = skip_ws(s + 1);
		char q = *s;
		if (q != '"' && q != '\'') return NULL;
		e = strchr(s + 1, q);
		if (!e) return NULL;
		n->attr = realloc(n->attr, sizeof(char *) * 2 * (n->nattr + 1));
		n->attr[2 * n->nattr] = an;
		n->attr[2 * n->nattr + 1] = decode(s + 1, e - s - 1);
		n->nattr++;
		s = e + 1;
	}
	Buf text = {0};
	put(&text, "", 0);
	for (;;) {
		if (!*s) return NULL;
		if (!strncmp(s, "</", 2)) {
			e = name_end(s + 2);
			if ((size_t)(e - s - 2) != strlen(n->name) || strncmp(s + 2, n->name, e - s - 2)) return NULL;
			e = strchr(e, '>');
			if (!e) return NULL;
			*end = e + 1;
			break;
		}
		if (!strncmp(s, "<![CDATA[", 9)) {
			e = strstr(s, "]]>");
			if (!e) return NULL;
			put(&text, s + 9, e - s - 9);
			s = e + 3;
		} else if (!strncmp(s, "<!--", 4) || !strncmp(s, "<?", 2)) {
			s = skip_misc(s);
		} else if (*s == '<') {
			Node *k = parse(s, &s);
			if (!k) return NULL;
			n->kids = realloc(n->kids, sizeof(Node *) * (n->nkids + 1));
			n->kids[n->nkids++] = k;
		} else {
			e = strchr(s, '<');
			if (!e) return NULL;
			char *t = decode(s, e - s);
			put(&text, t, strlen(t));
			free(t);
			s = e;
		}
	}
	/* text that is only white space between children is dropped; other text is trimmed */
	const char *t0 = skip_ws(text.p);
	size_t tl = strlen(t0);
	while (tl && strchr(" \t\r\n", t0[tl - 1])) tl--;
	n->text = tl ? strndup(t0, tl) : NULL;
	free(text.p);
	return n;
}

static void str(Buf *b, const char *s) {
	puts_(b, "\"");
	for (; *s; s++) {
		char esc[8];
		switch (*s) {
		case '"': puts_(b, "\\\""); break;
		case '\\': puts_(b, "\\\\"); break;
		case '\n': puts_(b, "\\n"); break;
		case '\r': puts_(b, "\\r"); break;
		case '\t': puts_(b, "\\t"); break;
		default:
			if ((unsigned char)*s < 0x20) { snprintf(esc, sizeof esc, "\\u%04x", *s); puts_(b, esc); }
			else put(b, s, 1);
		}
	}
	puts_(b, "\"");
}

static void value(Buf *b, Node *n) {
	if (!n->nattr && !n->nkids) {
		if (n->text) str(b, n->text); else puts_(b, "null");
		return;
	}
	int first = 1;
	puts_(b, "{");
	for (int i = 0; i < n->nattr; i++) {
		if (!first) puts_(b, ",");
		first = 0;
		str(b, n->attr[2 * i]);
		puts_(b, ":");
		str(b, n->attr[2 * i + 1]);
	}
	for (int i = 0; i < n->nkids; i++) {
		int seen = 0, count = 0;
		for (int j = 0; j < n->nkids; j++) {
			if (strcmp(n->kids[j]->name, n->kids[i]->name)) continue;
			if (j < i) seen = 1;
			count++;
		}
		if (seen) continue;
		if (!first) puts_(b, ",");
		first = 0;
		str(b, n->kids[i]->name);
		puts_(b, ":");
		if (count == 1) { value(b, n->kids[i]); continue; }
		puts_(b, "[");
		for (int j = i, k = 0; j < n->nkids; j++) {
			if (strcmp(n->kids[j]->name, n->kids[i]->name)) continue;
			if (k++) puts_(b, ",");
			value(b, n->kids[j]);
		}
		puts_(b, "]");
	}
	if (n->text) {
		if (!first) puts_(b, ",");
		puts_(b, "\"$\":");
		str(b, n->text);
	}
	puts_(b, "}");
}

static void release(Node *n) {
	if (!n) return;
	for (int i = 0; i < 2 * n->nattr; i++) free(n->attr[i]);
	for (int i = 0; i < n->nkids; i++) release(n->kids[i]);
	free(n->attr); free(n->kids); free(n->text); free(n->name); free(n);
}

JNIEXPORT jstring JNICALL Java_alten_SDKMobile_base_XMLTOJSON_LibXMLJSON_xml2json(JNIEnv *env, jclass cls, jstring xml) {
	if (!xml) return NULL;
	const char *in = (*env)->GetStringUTFChars(env, xml, NULL);
	const char *end;
	Node *root = parse(skip_misc(in), &end);
	jstring out = NULL;
	if (root && !*skip_misc(end)) {
		Buf b = {0};
		puts_(&b, "{");
		str(&b, root->name);
		puts_(&b, ":");
		value(&b, root);
		puts_(&b, "}");
		out = (*env)->NewStringUTF(env, b.p);
		free(b.p);
	}
	release(root);
	(*env)->ReleaseStringUTFChars(env, xml, in);
	return out;
}
