/*
 * STAND-IN for the vendor's izmjniado library (a Windows ADO/COM bridge that is not in the
 * repository and cannot run on Linux). It implements only the native methods that the driver's
 * JDBC path calls, and does the work for real on SQLite: the connect string's "Data Source" names
 * the SQLite file; the Provider is ignored. COM pointers become int handles into a table.
 * Recordsets are read whole into memory (so every cursor move works); recordsets built on the
 * client side (Fields.append, open() without source) can be edited, and so can the rows of a query
 * on one table when not opened read-only: the edits are written back to that table.
 * Registration (jniReg, jniRunRF) refuses every key: no licence is granted by this stand-in.
 * Built by 003_obtenex/pom.xml with gcc into target/native/libizmjniado.so.
 */
#include <jni.h>
#include <sqlite3.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>
#include <math.h>
#include <stdarg.h>

/* ---------- handles ---------- */

enum { K_CONN = 1, K_RS, K_FIELDS, K_FIELD, K_CMD, K_PARAMS, K_PARAM, K_ERRORS, K_PROPS, K_PROP, K_DSO };
#define MAXH (1 << 21)
typedef struct { int kind, owned; void *p; } Slot;
static Slot *slots;
static int nexth = 1;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static void leave(int *unused) { (void) unused; pthread_mutex_unlock(&g_lock); }
#define ENTER pthread_mutex_lock(&g_lock); int _g __attribute__((cleanup(leave))) = 0; (void) _g; (void) cls

/* eComError 1, eNullValue 3, eVConvertError 4, eMiscError 6 */
static void fail(JNIEnv *env, int type, const char *fmt, const char *arg)
{
    char msg[512];
    snprintf(msg, sizeof msg, fmt, arg ? arg : "");
    if ((*env)->ExceptionCheck(env))
        return;
    jclass c = (*env)->FindClass(env, "com/obtenex/adojni/ComException");
    jmethodID m = (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;Ljava/lang/String;II)V");
    jobject e = (*env)->NewObject(env, c, m, (*env)->NewStringUTF(env, msg),
                                  (*env)->NewStringUTF(env, "izmjniado (SQLite stand-in)"), -1, type);
    (*env)->Throw(env, (jthrowable) e);
}

static int newh(int kind, void *p)
{
    if (!slots)
        slots = calloc(MAXH, sizeof(Slot));
    if (nexth >= MAXH)
        return 0;
    slots[nexth].kind = kind;
    slots[nexth].owned = 1;
    slots[nexth].p = p;
    return nexth++;
}

/* A handle on an object owned elsewhere (a collection item); releasing it frees nothing. */
static int borrow(int kind, void *p)
{
    int h = newh(kind, p);
    if (h) slots[h].owned = 0;
    return h;
}

static void *get(JNIEnv *env, jint h, int kind)
{
    if (h <= 0 || h >= nexth || slots[h].kind != kind || !slots[h].p) {
        fail(env, 6, "invalid or released object handle%s", "");
        return NULL;
    }
    return slots[h].p;
}

static char *jdup(JNIEnv *env, jstring s)
{
    if (!s)
        return NULL;
    const char *u = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(u);
    (*env)->ReleaseStringUTFChars(env, s, u);
    return r;
}

/* ---------- values ---------- */

typedef struct { int t; sqlite3_int64 i; double d; char *s; int n; } Val;   /* t: SQLITE_* type */

static void vfree(Val *v) { free(v->s); memset(v, 0, sizeof *v); v->t = SQLITE_NULL; }
static void vcopy(Val *to, const Val *from)
{
    *to = *from;
    if (from->s) { to->s = malloc(from->n + 1); memcpy(to->s, from->s, from->n); to->s[from->n] = 0; }
}
static void vtext(Val *v, const char *s, int n)
{
    vfree(v);
    v->t = SQLITE_TEXT; v->n = n < 0 ? (int) strlen(s) : n;
    v->s = malloc(v->n + 1); memcpy(v->s, s, v->n); v->s[v->n] = 0;
}
static void vfrom_sqlite(Val *v, sqlite3_value *sv)
{
    memset(v, 0, sizeof *v);
    v->t = sqlite3_value_type(sv);
    if (v->t == SQLITE_INTEGER) v->i = sqlite3_value_int64(sv);
    else if (v->t == SQLITE_FLOAT) v->d = sqlite3_value_double(sv);
    else if (v->t == SQLITE_TEXT || v->t == SQLITE_BLOB) {
        const void *b = v->t == SQLITE_TEXT ? (const void *) sqlite3_value_text(sv) : sqlite3_value_blob(sv);
        v->n = sqlite3_value_bytes(sv);
        v->s = malloc(v->n + 1);
        if (v->n) memcpy(v->s, b, v->n);
        v->s[v->n] = 0;
    }
}
static void vbind(sqlite3_stmt *st, int i, const Val *v)
{
    switch (v->t) {
    case SQLITE_INTEGER: sqlite3_bind_int64(st, i, v->i); break;
    case SQLITE_FLOAT: sqlite3_bind_double(st, i, v->d); break;
    case SQLITE_TEXT: sqlite3_bind_text(st, i, v->s, v->n, SQLITE_TRANSIENT); break;
    case SQLITE_BLOB: sqlite3_bind_blob(st, i, v->s, v->n, SQLITE_TRANSIENT); break;
    default: sqlite3_bind_null(st, i);
    }
}

/* OLE dates (days since 1899-12-30) <-> ISO text, computed by SQLite's date functions. */
static sqlite3 *datedb;
static int date_sql(const char *sql, const Val *arg, Val *out)
{
    sqlite3_stmt *st;
    int ok = 0;
    if (!datedb)
        sqlite3_open(":memory:", &datedb);
    if (sqlite3_prepare_v2(datedb, sql, -1, &st, NULL) != SQLITE_OK)
        return 0;
    vbind(st, 1, arg);
    if (sqlite3_step(st) == SQLITE_ROW && sqlite3_column_type(st, 0) != SQLITE_NULL) {
        vfrom_sqlite(out, sqlite3_column_value(st, 0));
        ok = 1;
    }
    sqlite3_finalize(st);
    return ok;
}
/* A date without time of day is stored as 'YYYY-MM-DD', others as 'YYYY-MM-DD HH:MM:SS'. */
static void vdate(Val *v, double ole)
{
    Val a = { SQLITE_FLOAT, 0, ole, NULL, 0 }, out;
    vfree(v);
    if (date_sql("SELECT CASE WHEN ?1 = CAST(?1 AS INTEGER) THEN date(?1 + 2415018.5)"
                 " ELSE datetime(?1 + 2415018.5) END", &a, &out))
        *v = out;
}

static jstring c_string(JNIEnv *env, Val *v, int type)
{
    char buf[64];
    (void) type;
    switch (v->t) {
    case SQLITE_INTEGER: snprintf(buf, sizeof buf, "%lld", (long long) v->i); return (*env)->NewStringUTF(env, buf);
    case SQLITE_FLOAT:
        snprintf(buf, sizeof buf, "%.15g", v->d);
        if (strtod(buf, NULL) != v->d) snprintf(buf, sizeof buf, "%.17g", v->d);
        return (*env)->NewStringUTF(env, buf);
    case SQLITE_TEXT: case SQLITE_BLOB: return (*env)->NewStringUTF(env, v->s);
    }
    return NULL;
}
/* Numbers; a NULL throws eNullValue, which the JDBC layer reads as SQL NULL. */
static int num(JNIEnv *env, Val *v, sqlite3_int64 *li, double *d)
{
    char *end;
    switch (v->t) {
    case SQLITE_INTEGER: *li = v->i; *d = (double) v->i; return 1;
    case SQLITE_FLOAT: *d = v->d; *li = (sqlite3_int64) v->d; return 1;
    case SQLITE_TEXT:
        if (!strcasecmp(v->s, "true")) { *li = 1; *d = 1; return 1; }
        if (!strcasecmp(v->s, "false")) { *li = 0; *d = 0; return 1; }
        *d = strtod(v->s, &end);
        *li = (sqlite3_int64) *d;
        if (end != v->s && *end == 0) {
            if (!strchr(v->s, '.') && !strchr(v->s, 'e') && !strchr(v->s, 'E')) *li = strtoll(v->s, NULL, 10);
            return 1;
        }
        fail(env, 4, "cannot convert '%s' to a number", v->s);
        return 0;
    case SQLITE_NULL: fail(env, 3, "value is NULL%s", ""); return 0;
    }
    fail(env, 4, "cannot convert binary data to a number%s", "");
    return 0;
}
#define NUMCONV(NAME, JT, EXPR) \
    static JT NAME(JNIEnv *env, Val *v, int type) { sqlite3_int64 li; double d; (void) type; \
        return num(env, v, &li, &d) ? (JT) (EXPR) : (JT) 0; }
NUMCONV(c_bool, jboolean, li != 0 || d != 0)
NUMCONV(c_byte, jbyte, li)
NUMCONV(c_short, jshort, li)
NUMCONV(c_int, jint, li)
NUMCONV(c_long, jlong, li)
NUMCONV(c_float, jfloat, d)
NUMCONV(c_double, jdouble, d)
NUMCONV(c_currency, jlong, llround(d * 10000))

static jdouble c_date(JNIEnv *env, Val *v, int type)
{
    Val out;
    (void) type;
    if (v->t == SQLITE_NULL) { fail(env, 3, "value is NULL%s", ""); return 0; }
    if (v->t == SQLITE_INTEGER || v->t == SQLITE_FLOAT) return v->t == SQLITE_INTEGER ? (double) v->i : v->d;
    if (v->t == SQLITE_TEXT && date_sql("SELECT julianday(?1) - 2415018.5", v, &out)) return out.d;
    fail(env, 4, "cannot convert '%s' to a date", v->t == SQLITE_TEXT ? v->s : "binary data");
    return 0;
}
static jbyteArray c_bytes(JNIEnv *env, Val *v, int type)
{
    jstring s;
    (void) type;
    if (v->t == SQLITE_NULL) return NULL;
    if (v->t == SQLITE_INTEGER || v->t == SQLITE_FLOAT) {
        s = c_string(env, v, type);
        const char *u = (*env)->GetStringUTFChars(env, s, NULL);
        jbyteArray a = (*env)->NewByteArray(env, strlen(u));
        (*env)->SetByteArrayRegion(env, a, 0, strlen(u), (const jbyte *) u);
        (*env)->ReleaseStringUTFChars(env, s, u);
        return a;
    }
    jbyteArray a = (*env)->NewByteArray(env, v->n);
    (*env)->SetByteArrayRegion(env, a, 0, v->n, (const jbyte *) v->s);
    return a;
}
static jobject c_bigdec(JNIEnv *env, Val *v, int type)
{
    jstring s = c_string(env, v, type);
    if (!s) return NULL;
    jclass c = (*env)->FindClass(env, "java/math/BigDecimal");
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;)V"), s);
}
static jint c_vartype(JNIEnv *env, Val *v, int type)
{
    (void) env;
    switch (v->t) {
    case SQLITE_NULL: return 1;                        /* VT_NULL */
    case SQLITE_INTEGER: return type == 11 ? 11 : 20;  /* VT_BOOL, VT_I8 */
    case SQLITE_FLOAT: return type == 7 ? 7 : 5;       /* VT_DATE, VT_R8 */
    case SQLITE_TEXT: return type == 7 ? 7 : 8;        /* VT_DATE, VT_BSTR */
    }
    return 0x2011;                                     /* VT_ARRAY | VT_UI1 */
}
static jobject box(JNIEnv *env, const char *cls, const char *sig, ...)
{
    va_list ap;
    jclass c = (*env)->FindClass(env, cls);
    va_start(ap, sig);
    jobject o = (*env)->NewObjectV(env, c, (*env)->GetMethodID(env, c, "<init>", sig), ap);
    va_end(ap);
    return o;
}
/* JDBC object of the value: Integer/Long, Double, Boolean, String, byte[], Timestamp for dates. */
static jobject c_object(JNIEnv *env, Val *v, int type)
{
    if (v->t == SQLITE_NULL) return NULL;
    if (type == 7 || type == 133 || type == 135) {
        jdouble d = c_date(env, v, type);
        if ((*env)->ExceptionCheck(env)) return NULL;
        jobject od = box(env, "com/obtenex/adojni/Date", "(D)V", d);
        jclass c = (*env)->GetObjectClass(env, od);
        return (*env)->CallObjectMethod(env, od, (*env)->GetMethodID(env, c, "getSqlTimestamp", "()Ljava/sql/Timestamp;"));
    }
    if (type == 11 && v->t == SQLITE_INTEGER) return box(env, "java/lang/Boolean", "(Z)V", (jboolean) (v->i != 0));
    if (v->t == SQLITE_INTEGER)
        return v->i == (jint) v->i && type != 20 ? box(env, "java/lang/Integer", "(I)V", (jint) v->i)
                                               : box(env, "java/lang/Long", "(J)V", (jlong) v->i);
    if (v->t == SQLITE_FLOAT) return box(env, "java/lang/Double", "(D)V", v->d);
    if (v->t == SQLITE_TEXT) return (*env)->NewStringUTF(env, v->s);
    return c_bytes(env, v, type);
}

static void s_string(JNIEnv *env, Val *v, jstring s)
{
    if (!s) { vfree(v); return; }
    const char *u = (*env)->GetStringUTFChars(env, s, NULL);
    vtext(v, u, -1);
    (*env)->ReleaseStringUTFChars(env, s, u);
}
static void s_int(Val *v, sqlite3_int64 i) { vfree(v); v->t = SQLITE_INTEGER; v->i = i; }
static void s_double(Val *v, double d) { vfree(v); v->t = SQLITE_FLOAT; v->d = d; }
static void s_bytes(JNIEnv *env, Val *v, jbyteArray a)
{
    vfree(v);
    if (!a) return;
    v->t = SQLITE_BLOB; v->n = (*env)->GetArrayLength(env, a);
    v->s = malloc(v->n + 1);
    (*env)->GetByteArrayRegion(env, a, 0, v->n, (jbyte *) v->s);
    v->s[v->n] = 0;
}
static int isa(JNIEnv *env, jobject o, const char *cls) { return (*env)->IsInstanceOf(env, o, (*env)->FindClass(env, cls)); }
static jobject call(JNIEnv *env, jobject o, const char *name, const char *sig)
{
    return (*env)->CallObjectMethod(env, o, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig));
}
static void s_object(JNIEnv *env, Val *v, jobject o)
{
    jclass c;
    if (!o) { vfree(v); return; }
    c = (*env)->GetObjectClass(env, o);
    if (isa(env, o, "java/lang/String")) s_string(env, v, (jstring) o);
    else if (isa(env, o, "java/lang/Boolean"))
        s_int(v, (*env)->CallBooleanMethod(env, o, (*env)->GetMethodID(env, c, "booleanValue", "()Z")));
    else if (isa(env, o, "java/lang/Double") || isa(env, o, "java/lang/Float"))
        s_double(v, (*env)->CallDoubleMethod(env, o, (*env)->GetMethodID(env, c, "doubleValue", "()D")));
    else if (isa(env, o, "java/lang/Integer") || isa(env, o, "java/lang/Long") || isa(env, o, "java/lang/Short")
             || isa(env, o, "java/lang/Byte"))
        s_int(v, (*env)->CallLongMethod(env, o, (*env)->GetMethodID(env, c, "longValue", "()J")));
    else if (isa(env, o, "[B")) s_bytes(env, v, (jbyteArray) o);
    else if (isa(env, o, "com/obtenex/adojni/Date"))
        vdate(v, (*env)->CallDoubleMethod(env, o, (*env)->GetMethodID(env, c, "getValue", "()D")));
    else if (isa(env, o, "java/util/Date")) {
        jobject od = box(env, "com/obtenex/adojni/Date", "(Ljava/util/Date;)V", o);
        vdate(v, (*env)->CallDoubleMethod(env, od, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, od), "getValue", "()D")));
    } else s_string(env, v, (jstring) call(env, o, "toString", "()Ljava/lang/String;"));
}

/* ---------- objects ---------- */

typedef struct { sqlite3 *db; char *connstr, *source, *provider; int mode, timeout, isolation, trans; } Conn;
typedef struct { char *name, *origin; int type, size, attrs; } Col;   /* origin: the table's column name */
typedef struct {
    int conn, state, ncols, nrows, cap, pos, deleted, cursorType, lockType, cursorLocation, maxRecords, cacheSize;
    int clientSide, newRow, editRow;
    Col *cols; Val **rows; Val *backup;
    char *table;   /* the one table of a query ("db"."name"), else NULL */
} Rs;
typedef struct { int rs, col; } FieldRef;
struct Param { char *name; int type, dir, size, scale, precision; Val v; };
typedef struct Param Param;
typedef struct { int n, cap; Param **items; } Params;
typedef struct { int conn, type, timeout, prepared; char *text; Params params; } Cmd;
typedef struct { int conn; } Ref;
typedef struct { int conn; int item; } PropRef;

static const char *PROPS[] = { "Data Source", "DBMS Name", "DBMS Version", "User Name", "Provider Name" };
#define NPROPS 5

/* ADO type of a declared SQLite column type; 0 when there is none. */
static int adotype(const char *decl, int *size)
{
    char up[128];
    int i, n = 0;
    const char *p;
    *size = 0;
    if (!decl || !*decl) return 0;
    for (i = 0; decl[i] && i < 127; i++) up[i] = toupper((unsigned char) decl[i]);
    up[i] = 0;
    if ((p = strchr(up, '('))) n = atoi(p + 1);
    if (strstr(up, "BIGINT")) { *size = 8; return 20; }
    if (strstr(up, "INT")) { *size = 4; return 3; }
    if (strstr(up, "BOOL") || strstr(up, "BIT")) { *size = 2; return 11; }
    if (strstr(up, "DATE") || strstr(up, "TIME")) { *size = 8; return 7; }
    if (strstr(up, "CHAR") || strstr(up, "CLOB") || strstr(up, "TEXT")) {
        *size = n > 0 ? n : 1073741823;
        return n > 0 ? 202 : 203;
    }
    if (strstr(up, "BLOB") || strstr(up, "BINARY")) { *size = n > 0 ? n : 1073741823; return n > 0 ? 204 : 205; }
    if (strstr(up, "REAL") || strstr(up, "FLOA") || strstr(up, "DOUB")) { *size = 8; return 5; }
    *size = 19;
    return 131;
}
static void sql_adotype(sqlite3_context *ctx, int argc, sqlite3_value **argv)
{
    int size;
    (void) argc;
    sqlite3_result_int(ctx, adotype((const char *) sqlite3_value_text(argv[0]), &size));
}

static Rs *rs_new(void)
{
    Rs *r = calloc(1, sizeof(Rs));
    r->cursorType = 0; r->lockType = 1; r->cursorLocation = 2; r->newRow = r->editRow = -1; r->pos = 0;
    return r;
}
static void rs_clear(Rs *r)
{
    int i, j;
    for (i = 0; i < r->nrows; i++) { for (j = 0; j < r->ncols; j++) vfree(&r->rows[i][j]); free(r->rows[i]); }
    free(r->rows); r->rows = NULL; r->nrows = r->cap = 0;
    if (r->backup) { for (j = 0; j < r->ncols; j++) vfree(&r->backup[j]); free(r->backup); r->backup = NULL; }
    r->state = 0; r->newRow = r->editRow = -1; r->deleted = 0;
}
static Val *rs_addrow(Rs *r)
{
    int j;
    if (r->nrows == r->cap) { r->cap = r->cap ? 2 * r->cap : 16; r->rows = realloc(r->rows, r->cap * sizeof(Val *)); }
    r->rows[r->nrows] = calloc(r->ncols ? r->ncols : 1, sizeof(Val));
    for (j = 0; j < r->ncols; j++) r->rows[r->nrows][j].t = SQLITE_NULL;
    return r->rows[r->nrows++];
}
static void rs_freecols(Rs *r)
{
    int j;
    for (j = 0; j < r->ncols; j++) { free(r->cols[j].name); free(r->cols[j].origin); }
    free(r->cols); r->cols = NULL;
    sqlite3_free(r->table); r->table = NULL;
}
/* Reads the rows of a stepped statement into r (first step already done with result rc). */
static int rs_fill(JNIEnv *env, Rs *r, sqlite3_stmt *st, int rc)
{
    int j, many = 0;
    rs_clear(r);
    rs_freecols(r);
    r->ncols = sqlite3_column_count(st);
    r->cols = calloc(r->ncols ? r->ncols : 1, sizeof(Col));
    for (j = 0; j < r->ncols; j++) {
        const char *o = sqlite3_column_origin_name(st, j);
        char *t = o ? sqlite3_mprintf("\"%w\".\"%w\"", sqlite3_column_database_name(st, j), sqlite3_column_table_name(st, j)) : NULL;
        r->cols[j].name = strdup(sqlite3_column_name(st, j));
        r->cols[j].origin = o ? strdup(o) : NULL;
        r->cols[j].type = adotype(sqlite3_column_decltype(st, j), &r->cols[j].size);
        r->cols[j].attrs = 0x20;   /* adFldIsNullable */
        if (t && !r->table) { r->table = t; t = NULL; }
        else if (t && strcmp(t, r->table)) many = 1;
        sqlite3_free(t);
    }
    if (many) { sqlite3_free(r->table); r->table = NULL; }
    for (j = 0; j < r->ncols; j++)
        if (r->table && r->cols[j].origin && r->lockType != 1) r->cols[j].attrs |= 0x4;   /* adFldUpdatable */
    for (; rc == SQLITE_ROW && (r->maxRecords <= 0 || r->nrows < r->maxRecords); rc = sqlite3_step(st)) {
        Val *row = rs_addrow(r);
        for (j = 0; j < r->ncols; j++) vfrom_sqlite(&row[j], sqlite3_column_value(st, j));
    }
    if (rc != SQLITE_ROW && rc != SQLITE_DONE) {
        fail(env, 1, "%s", sqlite3_errmsg(sqlite3_db_handle(st)));
        return 0;
    }
    /* Columns without a declared type take the type of their first value. */
    for (j = 0; j < r->ncols; j++) {
        int i, t = SQLITE_NULL;
        if (r->cols[j].type) continue;
        for (i = 0; i < r->nrows && t == SQLITE_NULL; i++) t = r->rows[i][j].t;
        r->cols[j].type = t == SQLITE_INTEGER ? 20 : t == SQLITE_FLOAT ? 5 : t == SQLITE_BLOB ? 205 : 202;
        r->cols[j].size = t == SQLITE_INTEGER || t == SQLITE_FLOAT ? 8 : 255;
    }
    r->state = 1; r->pos = 0;
    r->cursorType = r->cursorType < 0 ? 0 : r->cursorType;
    return 1;
}

/* Prepares sql (parameters from vals), runs it; row results go into a new recordset handle. */
static int run(JNIEnv *env, Conn *c, int connh, const char *sql, Val *vals, int nvals, jintArray affected,
               int options, Rs *into)
{
    sqlite3_stmt *st = NULL;
    const char *tail = sql;
    int result = 0, i, rc, changes = -1;
    if (!c->db) { fail(env, 1, "connection is closed%s", ""); return 0; }
    while (tail && *tail) {
        if (sqlite3_prepare_v2(c->db, tail, -1, &st, &tail) != SQLITE_OK) {
            fail(env, 1, "%s", sqlite3_errmsg(c->db));
            return 0;
        }
        if (!st) break;   /* only white space or comments left */
        for (i = 0; i < nvals && i < sqlite3_bind_parameter_count(st); i++) vbind(st, i + 1, &vals[i]);
        rc = sqlite3_step(st);
        if (sqlite3_column_count(st) > 0 && !(options & 0x80)) {
            Rs *r = into ? into : rs_new();
            r->conn = connh;
            if (!rs_fill(env, r, st, rc)) { sqlite3_finalize(st); return 0; }
            if (!into) result = newh(K_RS, r); else result = 1;
        } else {
            while (rc == SQLITE_ROW) rc = sqlite3_step(st);
            if (rc != SQLITE_DONE) { fail(env, 1, "%s", sqlite3_errmsg(c->db)); sqlite3_finalize(st); return 0; }
            changes = sqlite3_column_count(st) > 0 ? -1 : sqlite3_changes(c->db);
        }
        sqlite3_finalize(st);
    }
    if (affected && (*env)->GetArrayLength(env, affected) > 0) {
        jint n = changes;
        (*env)->SetIntArrayRegion(env, affected, 0, 1, &n);
    }
    return result;
}

/* ---------- adojni ---------- */

JNIEXPORT void JNICALL Java_com_obtenex_adojni_ComWrapper_jniRelease(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    int j;
    if (h <= 0 || h >= nexth || !slots[h].p) return;
    void *p = slots[h].p;
    slots[h].p = NULL;
    if (!slots[h].owned) return;
    switch (slots[h].kind) {
    case K_CONN: { Conn *c = p; if (c->db) sqlite3_close(c->db); free(c->connstr); free(c->source); free(c->provider); break; }
    case K_RS: { Rs *r = p; rs_clear(r); rs_freecols(r); break; }
    case K_CMD: {
        Cmd *m = p;
        for (j = 0; j < m->params.n; j++) { free(m->params.items[j]->name); vfree(&m->params.items[j]->v); free(m->params.items[j]); }
        free(m->params.items); free(m->text);
        break;
    }
    case K_PARAM: free(((Param *) p)->name); vfree(&((Param *) p)->v); break;
    }
    free(p);
}

JNIEXPORT void JNICALL Java_com_obtenex_adojni_DllInit_jniSetTM(JNIEnv *env, jclass cls, jint tm)
{
    ENTER;
    (void) env; (void) tm;   /* no COM apartments here: the threading model changes nothing */
}

JNIEXPORT void JNICALL Java_com_obtenex_adojni_DllInit_jniReg(JNIEnv *env, jclass cls, jint reg, jint ver)
{
    ENTER;
    (void) reg; (void) ver;
    fail(env, 6, "registration refused: the izmjniado stand-in accepts no key%s", "");
}

JNIEXPORT void JNICALL Java_com_obtenex_adojni_DllInit_jniRunRF(JNIEnv *env, jclass cls, jint reg)
{
    ENTER;
    (void) reg;
    fail(env, 6, "royalty-free registration refused: the izmjniado stand-in accepts no key%s", "");
}

JNIEXPORT jbyteArray JNICALL Java_com_obtenex_adojni_Guid_initNew(JNIEnv *env, jclass cls)
{
    ENTER;
    unsigned char b[16];
    sqlite3_randomness(16, b);
    b[7] = (b[7] & 0x0F) | 0x40;   /* version 4 (Data3 is little-endian) */
    b[8] = (b[8] & 0x3F) | 0x80;
    jbyteArray a = (*env)->NewByteArray(env, 16);
    (*env)->SetByteArrayRegion(env, a, 0, 16, (jbyte *) b);
    return a;
}

/* ---------- ado.Connection ---------- */

#define CONN(h) Conn *c = get(env, h, K_CONN); if (!c)

JNIEXPORT jint JNICALL Java_com_obtenex_ado_Connection_jniCreate(JNIEnv *env, jclass cls)
{
    ENTER;
    (void) env;
    Conn *c = calloc(1, sizeof(Conn));
    c->mode = 0; c->timeout = 30; c->isolation = 0x100000;   /* adXactSerializable */
    return newh(K_CONN, c);
}

/* Value of key in an ADO connect string; values may be quoted with [..] or "..". */
static char *connvalue(const char *s, const char *key)
{
    while (s && *s) {
        const char *eq = strchr(s, '='), *k = s, *v, *end;
        char close;
        if (!eq) return NULL;
        while (*k == ' ' || *k == ';') k++;
        v = eq + 1;
        while (*v == ' ') v++;
        close = *v == '[' ? ']' : *v == '"' ? '"' : 0;
        if (close) { v++; end = strchr(v, close); if (!end) end = v + strlen(v); }
        else { end = strchr(v, ';'); if (!end) end = v + strlen(v); }
        int klen = (int) (eq - k);
        while (klen > 0 && k[klen - 1] == ' ') klen--;
        if ((int) strlen(key) == klen && !strncasecmp(k, key, klen)) {
            int n = (int) (end - v);
            while (!close && n > 0 && v[n - 1] == ' ') n--;
            char *r = malloc(n + 1); memcpy(r, v, n); r[n] = 0;
            return r;
        }
        s = strchr(close ? end : end, ';');
        if (s) s++;
    }
    return NULL;
}

JNIEXPORT void JNICALL Java_com_obtenex_ado_Connection_jniOpen(JNIEnv *env, jclass cls, jint h, jstring cs,
                                                              jstring user, jstring pwd, jint options)
{
    ENTER;
    (void) user; (void) pwd; (void) options;
    CONN(h) return;
    char *s = jdup(env, cs);
    char *src = connvalue(s, "Data Source");
    if (!src && c->source) src = strdup(c->source);
    if (!src || !*src) { fail(env, 1, "the connect string names no Data Source%s", ""); free(s); free(src); return; }
    int flags = (c->mode & 3) == 1 ? SQLITE_OPEN_READONLY : SQLITE_OPEN_READWRITE | SQLITE_OPEN_CREATE;
    if (sqlite3_open_v2(src, &c->db, flags, NULL) != SQLITE_OK) {
        fail(env, 1, "cannot open %s", src);
        sqlite3_close(c->db); c->db = NULL; free(s); free(src);
        return;
    }
    sqlite3_busy_timeout(c->db, c->timeout * 1000);
    sqlite3_create_function(c->db, "adotype", 1, SQLITE_UTF8, NULL, sql_adotype, NULL, NULL);
    free(c->connstr); c->connstr = s;
    free(c->source); c->source = src;
}

JNIEXPORT void JNICALL Java_com_obtenex_ado_Connection_jniClose(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CONN(h) return;
    if (c->db) sqlite3_close_v2(c->db);
    c->db = NULL; c->trans = 0;
}

JNIEXPORT jint JNICALL Java_com_obtenex_ado_Connection_jniGetState(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CONN(h) return 0;
    return c->db ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_com_obtenex_ado_Connection_jniExecute(JNIEnv *env, jclass cls, jint h, jstring sql,
                                                                 jintArray affected, jint options)
{
    ENTER;
    CONN(h) return 0;
    char *s = jdup(env, sql);
    int r = run(env, c, h, s, NULL, 0, affected, options == -1 ? 0 : options, NULL);
    free(s);
    return r;
}

static void exec(JNIEnv *env, Conn *c, const char *sql)
{
    char *err = NULL;
    if (!c->db) { fail(env, 1, "connection is closed%s", ""); return; }
    if (sqlite3_exec(c->db, sql, NULL, NULL, &err) != SQLITE_OK) { fail(env, 1, "%s", err); sqlite3_free(err); }
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Connection_jniBeginTrans(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CONN(h) return 0;
    exec(env, c, "BEGIN");
    return ++c->trans;
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Connection_jniCommitTrans(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CONN(h) return;
    exec(env, c, "COMMIT");
    c->trans = 0;
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Connection_jniRollbackTrans(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CONN(h) return;
    exec(env, c, "ROLLBACK");
    c->trans = 0;
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Connection_jniGetMode(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CONN(h) return 0;
    return c->mode;
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Connection_jniSetMode(JNIEnv *env, jclass cls, jint h, jint mode)
{
    ENTER;
    CONN(h) return;
    if (c->db) { fail(env, 1, "the mode can only be set before open%s", ""); return; }
    c->mode = mode;
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Connection_jniGetIsolationLevel(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CONN(h) return 0;
    return c->isolation;
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Connection_jniSetIsolationLevel(JNIEnv *env, jclass cls, jint h, jint level)
{
    ENTER;
    CONN(h) return;
    /* SQLite transactions are serializable; read uncommitted (0x100) maps to its pragma */
    c->isolation = level;
    if (c->db)
        sqlite3_exec(c->db, level == 0x100 ? "PRAGMA read_uncommitted = 1" : "PRAGMA read_uncommitted = 0", NULL, NULL, NULL);
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Connection_jniGetCommandTimeout(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CONN(h) return 0;
    return c->timeout;
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Connection_jniSetCommandTimeout(JNIEnv *env, jclass cls, jint h, jint t)
{
    ENTER;
    CONN(h) return;
    c->timeout = t;
    if (c->db) sqlite3_busy_timeout(c->db, t * 1000);
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Connection_jniCancel(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CONN(h) return;
    if (c->db) sqlite3_interrupt(c->db);
}
JNIEXPORT jstring JNICALL Java_com_obtenex_ado_Connection_jniGetDefaultDatabase(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CONN(h) return NULL;
    return (*env)->NewStringUTF(env, "main");
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Connection_jniSetDefaultDatabase(JNIEnv *env, jclass cls, jint h, jstring db)
{
    ENTER;
    CONN(h) return;
    char *s = jdup(env, db);
    if (s && strcmp(s, "main")) fail(env, 1, "unknown database %s", s);
    free(s);
}
JNIEXPORT jstring JNICALL Java_com_obtenex_ado_Connection_jniGetProvider(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CONN(h) return NULL;
    return (*env)->NewStringUTF(env, c->provider ? c->provider : "");
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Connection_jniSetProvider(JNIEnv *env, jclass cls, jint h, jstring p)
{
    ENTER;
    CONN(h) return;
    free(c->provider);
    c->provider = jdup(env, p);
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Connection_jniGetErrors(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CONN(h) return 0;
    Ref *r = malloc(sizeof(Ref)); r->conn = h;
    return newh(K_ERRORS, r);
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Connection_jniGetDSO(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CONN(h) return 0;
    Ref *r = malloc(sizeof(Ref)); r->conn = h;
    return newh(K_DSO, r);
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Connection_jniGetProperties(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CONN(h) return 0;
    Ref *r = malloc(sizeof(Ref)); r->conn = h;
    return newh(K_PROPS, r);
}

/* Schema rowsets as queries on sqlite_master and the pragma functions; ?1.. are the restrictions. */
static const char *schema_sql(int schema)
{
    switch (schema) {
    case 1: /* adSchemaCatalogs: the databases of the connection */
        return "SELECT name AS CATALOG_NAME, NULL AS DESCRIPTION FROM pragma_database_list"
               " WHERE (?1 IS NULL OR name = ?1) ORDER BY name";
    case 17: /* adSchemaSchemata: SQLite has none */
        return "SELECT NULL AS CATALOG_NAME, NULL AS SCHEMA_NAME, NULL AS SCHEMA_OWNER WHERE 0";
    case 20: /* adSchemaTables */
        return "SELECT NULL AS TABLE_CATALOG, NULL AS TABLE_SCHEMA, name AS TABLE_NAME,"
               " CASE type WHEN 'view' THEN 'VIEW' ELSE 'TABLE' END AS TABLE_TYPE, NULL AS DESCRIPTION"
               " FROM sqlite_master WHERE type IN ('table', 'view') AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\'"
               " AND (?3 IS NULL OR name = ?3) AND (?4 IS NULL OR ?4 = TABLE_TYPE) ORDER BY TABLE_TYPE, name";
    case 4: /* adSchemaColumns */
        return "SELECT NULL AS TABLE_CATALOG, NULL AS TABLE_SCHEMA, m.name AS TABLE_NAME, p.name AS COLUMN_NAME,"
               " p.cid + 1 AS ORDINAL_POSITION, p.dflt_value AS COLUMN_DEFAULT, p.\"notnull\" = 0 AND p.pk = 0 AS IS_NULLABLE,"
               " adotype(p.type) AS DATA_TYPE,"
               " CASE WHEN adotype(p.type) IN (202, 203, 204, 205) THEN CAST(substr(p.type, instr(p.type, '(') + 1) AS INTEGER) END"
               " AS CHARACTER_MAXIMUM_LENGTH, NULL AS CHARACTER_OCTET_LENGTH,"
               " CASE adotype(p.type) WHEN 3 THEN 10 WHEN 20 THEN 19 WHEN 5 THEN 15 WHEN 131 THEN 19 END AS NUMERIC_PRECISION,"
               " CASE adotype(p.type) WHEN 131 THEN 0 END AS NUMERIC_SCALE, NULL AS DESCRIPTION"
               " FROM sqlite_master m, pragma_table_info(m.name) p WHERE m.type IN ('table', 'view')"
               " AND (?3 IS NULL OR m.name = ?3) AND (?4 IS NULL OR p.name = ?4) ORDER BY m.name, p.cid";
    case 28: /* adSchemaPrimaryKeys */
        return "SELECT NULL AS TABLE_CATALOG, NULL AS TABLE_SCHEMA, m.name AS TABLE_NAME, p.name AS COLUMN_NAME,"
               " p.pk AS ORDINAL, 'PrimaryKey' AS PK_NAME FROM sqlite_master m, pragma_table_info(m.name) p"
               " WHERE m.type = 'table' AND p.pk > 0 AND (?3 IS NULL OR m.name = ?3) ORDER BY m.name, p.pk";
    case 12: /* adSchemaIndexes */
        return "SELECT NULL AS TABLE_CATALOG, NULL AS TABLE_SCHEMA, m.name AS TABLE_NAME, NULL AS INDEX_CATALOG,"
               " il.name AS INDEX_NAME, il.origin = 'pk' AS PRIMARY_KEY, il.\"unique\" AS \"UNIQUE\", 1 AS TYPE,"
               " ii.seqno + 1 AS ORDINAL_POSITION, ii.name AS COLUMN_NAME, NULL AS CARDINALITY, NULL AS PAGES,"
               " NULL AS FILTER_CONDITION FROM sqlite_master m, pragma_index_list(m.name) il, pragma_index_info(il.name) ii"
               " WHERE m.type = 'table' AND (?3 IS NULL OR il.name = ?3) AND (?5 IS NULL OR m.name = ?5)"
               " ORDER BY il.\"unique\" DESC, il.name, ii.seqno";
    case 27: /* adSchemaForeignKeys */
        return "SELECT NULL AS PK_TABLE_CATALOG, NULL AS PK_TABLE_SCHEMA, f.\"table\" AS PK_TABLE_NAME,"
               " f.\"to\" AS PK_COLUMN_NAME, NULL AS FK_TABLE_CATALOG, NULL AS FK_TABLE_SCHEMA, m.name AS FK_TABLE_NAME,"
               " f.\"from\" AS FK_COLUMN_NAME, f.seq + 1 AS ORDINAL, NULL AS PK_NAME, NULL AS FK_NAME"
               " FROM sqlite_master m, pragma_foreign_key_list(m.name) f WHERE m.type = 'table'"
               " AND (?3 IS NULL OR f.\"table\" = ?3) AND (?6 IS NULL OR m.name = ?6) ORDER BY m.name, f.id, f.seq";
    case 16: /* adSchemaProcedures: SQLite has none */
        return "SELECT NULL AS PROCEDURE_CATALOG, NULL AS PROCEDURE_SCHEMA, NULL AS PROCEDURE_NAME,"
               " NULL AS PROCEDURE_TYPE, NULL AS DESCRIPTION WHERE 0";
    case 26: /* adSchemaProcedureParameters */
        return "SELECT NULL AS PROCEDURE_CATALOG, NULL AS PROCEDURE_SCHEMA, NULL AS PROCEDURE_NAME,"
               " NULL AS PARAMETER_NAME, NULL AS ORDINAL_POSITION, NULL AS PARAMETER_TYPE, NULL AS PARAMETER_DEFAULT,"
               " NULL AS IS_NULLABLE, NULL AS DATA_TYPE, NULL AS CHARACTER_OCTET_LENGTH, NULL AS NUMERIC_PRECISION,"
               " NULL AS NUMERIC_SCALE, NULL AS DESCRIPTION, NULL AS TYPE_NAME WHERE 0";
    }
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_obtenex_ado_Connection_jniOpenSchema(JNIEnv *env, jclass cls, jint h, jint schema,
                                                                    jobjectArray criteria)
{
    ENTER;
    int i, n = criteria ? (*env)->GetArrayLength(env, criteria) : 0, r;
    Val vals[8];
    CONN(h) return 0;
    const char *sql = schema_sql(schema);
    if (!sql) { fail(env, 1, "schema rowset %s is not provided by the SQLite stand-in", ""); return 0; }
    memset(vals, 0, sizeof vals);
    for (i = 0; i < 8; i++) vals[i].t = SQLITE_NULL;
    for (i = 0; i < n && i < 8; i++) s_object(env, &vals[i], (*env)->GetObjectArrayElement(env, criteria, i));
    r = run(env, c, h, sql, vals, 8, NULL, 0, NULL);
    for (i = 0; i < 8; i++) vfree(&vals[i]);
    return r;
}

/* ---------- Errors, DSO, Properties ---------- */

JNIEXPORT jint JNICALL Java_com_obtenex_ado_Errors_jniGetCount(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    get(env, h, K_ERRORS);
    return 0;   /* failures are thrown as ComException; SQLite reports no warnings */
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Errors_jniClear(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    get(env, h, K_ERRORS);
}

JNIEXPORT jobjectArray JNICALL Java_com_obtenex_oledb_DSO_jniGetLiteralInfoA(JNIEnv *env, jclass cls, jint h, jintArray ids)
{
    ENTER;
    if (!get(env, h, K_DSO)) return NULL;
    jclass c = (*env)->FindClass(env, "com/obtenex/oledb/IDBInfo$LiteralInfo");
    jmethodID m = (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;IZI)V");
    int i, n = (*env)->GetArrayLength(env, ids);
    jint *id = (*env)->GetIntArrayElements(env, ids, NULL);
    jobjectArray a = (*env)->NewObjectArray(env, n, c, NULL);
    for (i = 0; i < n; i++) {
        /* 0x0F quote prefix, 0x1C quote suffix, 0x03 catalog separator */
        const char *v = id[i] == 0x0F || id[i] == 0x1C ? "\"" : id[i] == 0x03 ? "." : NULL;
        jobject o = (*env)->NewObject(env, c, m, v ? (*env)->NewStringUTF(env, v) : NULL, NULL, NULL, id[i],
                                      (jboolean) (v != NULL), 0);
        (*env)->SetObjectArrayElement(env, a, i, o);
    }
    (*env)->ReleaseIntArrayElements(env, ids, id, JNI_ABORT);
    return a;
}
JNIEXPORT jstring JNICALL Java_com_obtenex_oledb_DSO_jniGetKeywords(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    if (!get(env, h, K_DSO)) return NULL;
    int i, n = sqlite3_keyword_count(), len;
    const char *kw;
    char *buf = calloc(1, 8 * n + 1);
    for (i = 0; i < n; i++) {
        sqlite3_keyword_name(i, &kw, &len);
        if (i) strcat(buf, ",");
        strncat(buf, kw, len);
    }
    jstring s = (*env)->NewStringUTF(env, buf);
    free(buf);
    return s;
}

JNIEXPORT jint JNICALL Java_com_obtenex_ado_Properties_jniGetCount(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    return get(env, h, K_PROPS) ? NPROPS : 0;
}
static jint prop_item(JNIEnv *env, jint h, int i)
{
    Ref *r = get(env, h, K_PROPS);
    if (!r) return 0;
    if (i < 0 || i >= NPROPS) { fail(env, 1, "Item cannot be found in the collection%s", ""); return 0; }
    PropRef *p = malloc(sizeof(PropRef)); p->conn = r->conn; p->item = i;
    return newh(K_PROP, p);
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Properties_jniGetItem__II(JNIEnv *env, jclass cls, jint h, jint i)
{
    ENTER;
    return prop_item(env, h, i);
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Properties_jniGetItem__ILjava_lang_String_2(JNIEnv *env, jclass cls, jint h, jstring name)
{
    ENTER;
    char *s = jdup(env, name);
    int i;
    for (i = 0; i < NPROPS && strcasecmp(PROPS[i], s); i++) ;
    free(s);
    return prop_item(env, h, i);
}
JNIEXPORT jstring JNICALL Java_com_obtenex_ado_Property_jniGetName(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    PropRef *p = get(env, h, K_PROP);
    return p ? (*env)->NewStringUTF(env, PROPS[p->item]) : NULL;
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Property_jniGetAttributes(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    PropRef *p = get(env, h, K_PROP);
    return p ? (p->item == 0 ? 0x200 | 0x400 : 0x200) : 0;   /* adPropRead, adPropWrite */
}
static jstring prop_value(JNIEnv *env, jint h)
{
    PropRef *p = get(env, h, K_PROP);
    if (!p) return NULL;
    Conn *c = get(env, p->conn, K_CONN);
    if (!c) return NULL;
    switch (p->item) {
    case 0: return c->source ? (*env)->NewStringUTF(env, c->source) : NULL;
    case 1: return (*env)->NewStringUTF(env, "SQLite");
    case 2: return (*env)->NewStringUTF(env, sqlite3_libversion());
    case 3: return (*env)->NewStringUTF(env, "");
    }
    return (*env)->NewStringUTF(env, "izmjniado SQLite stand-in");
}
JNIEXPORT jstring JNICALL Java_com_obtenex_ado_Property_jniGetValueString(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    return prop_value(env, h);
}
JNIEXPORT jobject JNICALL Java_com_obtenex_ado_Property_jniGetValue(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    return prop_value(env, h);
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Property_jniSetValueString(JNIEnv *env, jclass cls, jint h, jstring v)
{
    ENTER;
    PropRef *p = get(env, h, K_PROP);
    if (!p) return;
    Conn *c = get(env, p->conn, K_CONN);
    if (!c) return;
    if (p->item != 0 || c->db) { fail(env, 1, "property %s is read-only", PROPS[p->item]); return; }
    free(c->source);
    c->source = jdup(env, v);
}

/* ---------- ado.Recordset ---------- */

#define RS(h) Rs *r = get(env, h, K_RS); if (!r)

JNIEXPORT jint JNICALL Java_com_obtenex_ado_Recordset_jniCreate(JNIEnv *env, jclass cls)
{
    ENTER;
    (void) env;
    return newh(K_RS, rs_new());
}
/* Open on SQL text through a connection handle; a statement without rows leaves it closed. */
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniOpenSO(JNIEnv *env, jclass cls, jint h, jstring source, jint connh,
                                                               jint cursorType, jint lockType, jint options)
{
    ENTER;
    (void) options;
    RS(h) return;
    Conn *c = get(env, connh, K_CONN);
    if (!c) return;
    r->cursorType = r->cursorLocation == 3 ? 3 : cursorType < 0 ? 0 : cursorType;
    r->lockType = lockType < 0 ? 1 : lockType;
    r->clientSide = 0;
    char *s = jdup(env, source);
    run(env, c, connh, s, NULL, 0, NULL, 0, r);
    free(s);
}
/* Open without source: an empty client-side recordset on the appended fields. */
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniOpenSS(JNIEnv *env, jclass cls, jint h, jstring source, jstring conn,
                                                               jint cursorType, jint lockType, jint options)
{
    ENTER;
    (void) cursorType; (void) lockType; (void) options;
    RS(h) return;
    if (source || conn) { fail(env, 1, "the SQLite stand-in opens SQL only through a Connection object%s", ""); return; }
    rs_clear(r);
    r->state = 1; r->clientSide = 1; r->cursorType = 3; r->lockType = 4; r->pos = 0;
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniClose(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    RS(h) return;
    if (!r->state) { fail(env, 1, "Operation is not allowed when the object is closed.%s", ""); return; }
    rs_clear(r);
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Recordset_jniGetState(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    RS(h) return 0;
    return r->state;
}
static int open_rs(JNIEnv *env, Rs *r)
{
    if (!r->state) fail(env, 1, "Operation is not allowed when the object is closed.%s", "");
    return r->state;
}
JNIEXPORT jboolean JNICALL Java_com_obtenex_ado_Recordset_jniGetEOF(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    RS(h) return 0;
    return open_rs(env, r) && (r->pos >= r->nrows || r->nrows == 0);
}
JNIEXPORT jboolean JNICALL Java_com_obtenex_ado_Recordset_jniGetBOF(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    RS(h) return 0;
    return open_rs(env, r) && (r->pos < 0 || r->nrows == 0);
}
static void rs_moved(Rs *r)
{
    int j;
    if (r->backup) { for (j = 0; j < r->ncols; j++) vfree(&r->backup[j]); free(r->backup); r->backup = NULL; }
    r->newRow = r->editRow = -1;
}
static void rs_move(JNIEnv *env, jint h, int base, int rows, int fromStart)
{
    RS(h) return;
    if (!open_rs(env, r)) return;
    rs_moved(r);
    if (r->deleted && rows > 0 && !fromStart) rows--;   /* the row after a deleted one is already current */
    r->deleted = 0;
    int target = (fromStart ? base : r->pos) + rows;
    r->pos = target < 0 ? -1 : target > r->nrows ? r->nrows : target;
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniMoveNext(JNIEnv *env, jclass cls, jint h) { ENTER; rs_move(env, h, 0, 1, 0); }
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniMovePrevious(JNIEnv *env, jclass cls, jint h) { ENTER; rs_move(env, h, 0, -1, 0); }
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniMoveFirst(JNIEnv *env, jclass cls, jint h) { ENTER; rs_move(env, h, 0, 0, 1); }
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniMoveLast(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    Rs *r = get(env, h, K_RS);
    if (r) rs_move(env, h, r->nrows - 1, 0, 1);
}
/* start: 0 current (adBookmarkCurrent), 1 first, 2 last */
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniMoveI(JNIEnv *env, jclass cls, jint h, jint rows, jint start)
{
    ENTER;
    Rs *r = get(env, h, K_RS);
    if (r) rs_move(env, h, start == 1 ? 0 : start == 2 ? r->nrows - 1 : 0, rows, start != 0);
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Recordset_jniGetRecordCount(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    RS(h) return 0;
    return open_rs(env, r) ? r->nrows : 0;
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Recordset_jniGetAbsolutePosition(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    RS(h) return 0;
    return r->pos < 0 ? -2 : r->pos >= r->nrows ? -3 : r->pos + 1;   /* adPosBOF, adPosEOF */
}
#define RS_PROP(NAME, FIELD) \
    JNIEXPORT jint JNICALL Java_com_obtenex_ado_Recordset_jniGet##NAME(JNIEnv *env, jclass cls, jint h) \
    { ENTER; RS(h) return 0; return r->FIELD; } \
    JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniSet##NAME(JNIEnv *env, jclass cls, jint h, jint v) \
    { ENTER; RS(h) return; r->FIELD = v; }
RS_PROP(CursorLocation, cursorLocation)
RS_PROP(MaxRecords, maxRecords)
RS_PROP(CacheSize, cacheSize)
RS_PROP(CursorType, cursorType)
RS_PROP(LockType, lockType)

JNIEXPORT jint JNICALL Java_com_obtenex_ado_Recordset_jniGetFields(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    RS(h) return 0;
    Ref *f = malloc(sizeof(Ref)); f->conn = h;
    return newh(K_FIELDS, f);
}
static int editable(JNIEnv *env, Rs *r)
{
    if (!open_rs(env, r)) return 0;
    if (!r->clientSide && r->lockType == 1) { fail(env, 1, "the recordset was opened read-only (adLockReadOnly)%s", ""); return 0; }
    if (!r->clientSide && !r->table) { fail(env, 1, "the SQLite stand-in updates only the rows of a query on one table%s", ""); return 0; }
    return 1;
}
/* Writes the edit of a query row to its table, the values as parameters: an INSERT of the new
   row's non-NULL columns, or an UPDATE (del 0) or DELETE (del 1) of one row that has the values read. */
static int write_back(JNIEnv *env, Rs *r, int del)
{
    Conn *c = get(env, r->conn, K_CONN);
    int j, n = 0, ins = !del && r->newRow >= 0, ok = 0;
    Val *row = r->rows[del ? r->pos : ins ? r->newRow : r->editRow], *old = r->backup ? r->backup : row;
    Val **binds = calloc(2 * r->ncols + 1, sizeof(Val *));
    sqlite3_str *q = sqlite3_str_new(NULL);
    sqlite3_stmt *st = NULL;
    if (!c) { free(binds); sqlite3_free(sqlite3_str_finish(q)); return 0; }
    sqlite3_str_appendf(q, ins ? "INSERT INTO %s (" : del ? "DELETE FROM %s" : "UPDATE %s SET ", r->table);
    for (j = 0; j < r->ncols && !del; j++)
        if (r->cols[j].origin && (!ins || row[j].t != SQLITE_NULL)) {
            sqlite3_str_appendf(q, ins ? "%s\"%w\"" : "%s\"%w\" = ?", n ? ", " : "", r->cols[j].origin);
            binds[n++] = &row[j];
        }
    if (ins && !n) { sqlite3_str_reset(q); sqlite3_str_appendf(q, "INSERT INTO %s DEFAULT VALUES", r->table); }
    else if (ins) {
        sqlite3_str_appendall(q, ") VALUES (?");
        for (j = 1; j < n; j++) sqlite3_str_appendall(q, ", ?");
        sqlite3_str_appendall(q, ")");
    } else {
        sqlite3_str_appendf(q, " WHERE rowid = (SELECT rowid FROM %s WHERE 1", r->table);
        for (j = 0; j < r->ncols; j++)
            if (r->cols[j].origin) { sqlite3_str_appendf(q, " AND \"%w\" IS ?", r->cols[j].origin); binds[n++] = &old[j]; }
        sqlite3_str_appendall(q, " LIMIT 1)");
    }
    char *sql = sqlite3_str_finish(q);
    if (!c->db) fail(env, 1, "connection is closed%s", "");
    else if (sqlite3_prepare_v2(c->db, sql, -1, &st, NULL) != SQLITE_OK) fail(env, 1, "%s", sqlite3_errmsg(c->db));
    else {
        for (j = 0; j < n; j++) vbind(st, j + 1, binds[j]);
        if (sqlite3_step(st) != SQLITE_DONE) fail(env, 1, "%s", sqlite3_errmsg(c->db));
        else if (!ins && sqlite3_changes(c->db) == 0)
            fail(env, 1, "the row cannot be found in %s: its values have changed since they were read", r->table);
        else ok = 1;
    }
    sqlite3_finalize(st);
    sqlite3_free(sql);
    free(binds);
    return ok;
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniAddNew(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    RS(h) return;
    if (!editable(env, r)) return;
    rs_moved(r);
    rs_addrow(r);
    r->pos = r->newRow = r->nrows - 1;
    r->deleted = 0;
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniUpdate(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    RS(h) return;
    if (!editable(env, r)) return;
    if (!r->clientSide && (r->newRow >= 0 || r->backup) && !write_back(env, r, 0)) return;
    rs_moved(r);   /* the edits stay */
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniCancelUpdate(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    int j;
    RS(h) return;
    if (!open_rs(env, r)) return;
    if (r->newRow >= 0) {
        for (j = 0; j < r->ncols; j++) vfree(&r->rows[r->newRow][j]);
        free(r->rows[r->newRow]);
        memmove(&r->rows[r->newRow], &r->rows[r->newRow + 1], (r->nrows - r->newRow - 1) * sizeof(Val *));
        r->nrows--;
        r->pos = r->nrows;
    } else if (r->backup) {
        for (j = 0; j < r->ncols; j++) { vfree(&r->rows[r->editRow][j]); r->rows[r->editRow][j] = r->backup[j]; }
        free(r->backup); r->backup = NULL;
    }
    r->newRow = r->editRow = -1;
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniDelete(JNIEnv *env, jclass cls, jint h, jint affect)
{
    ENTER;
    int j;
    (void) affect;
    RS(h) return;
    if (!editable(env, r)) return;
    if (r->pos < 0 || r->pos >= r->nrows || r->deleted) { fail(env, 1, "no current record%s", ""); return; }
    if (!r->clientSide && !write_back(env, r, 1)) return;
    rs_moved(r);
    for (j = 0; j < r->ncols; j++) vfree(&r->rows[r->pos][j]);
    free(r->rows[r->pos]);
    memmove(&r->rows[r->pos], &r->rows[r->pos + 1], (r->nrows - r->pos - 1) * sizeof(Val *));
    r->nrows--;
    r->deleted = 1;
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Recordset_jniNextRecordset(JNIEnv *env, jclass cls, jint h, jintArray affected)
{
    ENTER;
    (void) affected;
    RS(h) return 0;
    return 0;   /* one result per execution */
}

/* The value slot of column i (or the named column) on the current row. */
static int cur_type;
static Val *rs_val(JNIEnv *env, jint h, int i, jstring name, int write)
{
    RS(h) return NULL;
    if (!open_rs(env, r)) return NULL;
    if (name) {
        char *s = jdup(env, name);
        for (i = 0; i < r->ncols && strcasecmp(r->cols[i].name, s); i++) ;
        if (i == r->ncols) { fail(env, 1, "Item %s cannot be found in the collection", s); free(s); return NULL; }
        free(s);
    }
    if (i < 0 || i >= r->ncols) { fail(env, 1, "Item cannot be found in the collection%s", ""); return NULL; }
    if (r->pos < 0 || r->pos >= r->nrows || r->deleted) {
        fail(env, 1, "Either BOF or EOF is True, or the current record has been deleted.%s", "");
        return NULL;
    }
    if (write) {
        if (!editable(env, r)) return NULL;
        if (r->newRow < 0 && !r->backup) {
            int j;
            r->backup = calloc(r->ncols, sizeof(Val));
            for (j = 0; j < r->ncols; j++) vcopy(&r->backup[j], &r->rows[r->pos][j]);
            r->editRow = r->pos;
        }
    }
    cur_type = r->cols[i].type;
    return &r->rows[r->pos][i];
}
#define RS_GET(T, JT, CONV) \
    JNIEXPORT JT JNICALL Java_com_obtenex_ado_Recordset_jniGetCollect##T##I(JNIEnv *env, jclass cls, jint h, jint i) \
    { ENTER; Val *v = rs_val(env, h, i, NULL, 0); return v ? CONV(env, v, cur_type) : (JT) 0; } \
    JNIEXPORT JT JNICALL Java_com_obtenex_ado_Recordset_jniGetCollect##T##S(JNIEnv *env, jclass cls, jint h, jstring n) \
    { ENTER; Val *v = rs_val(env, h, -1, n, 0); return v ? CONV(env, v, cur_type) : (JT) 0; }
#define RS_SET(T, JT, STORE) \
    JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniSetCollect##T##I(JNIEnv *env, jclass cls, jint h, jint i, JT x) \
    { ENTER; Val *v = rs_val(env, h, i, NULL, 1); if (v) { STORE; } } \
    JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniSetCollect##T##S(JNIEnv *env, jclass cls, jint h, jstring n, JT x) \
    { ENTER; Val *v = rs_val(env, h, -1, n, 1); if (v) { STORE; } }
#define ALL_GETTERS(G) \
    G(String, jstring, c_string) G(Boolean, jboolean, c_bool) G(Byte, jbyte, c_byte) G(Short, jshort, c_short) \
    G(Int, jint, c_int) G(Long, jlong, c_long) G(Float, jfloat, c_float) G(Double, jdouble, c_double) \
    G(Date, jdouble, c_date) G(Currency, jlong, c_currency) G(Bytes, jbyteArray, c_bytes) \
    G(BigDecimal, jobject, c_bigdec) G(VarType, jint, c_vartype)
#define ALL_SETTERS(S) \
    S(String, jstring, s_string(env, v, x)) S(Boolean, jboolean, s_int(v, x)) S(Byte, jbyte, s_int(v, x)) \
    S(Short, jshort, s_int(v, x)) S(Int, jint, s_int(v, x)) S(Long, jlong, s_int(v, x)) \
    S(Float, jfloat, s_double(v, x)) S(Double, jdouble, s_double(v, x)) S(Date, jdouble, vdate(v, x)) \
    S(Currency, jlong, s_double(v, x / 10000.0)) S(Bytes, jbyteArray, s_bytes(env, v, x)) \
    S(BigDecimal, jobject, s_object(env, v, x))
ALL_GETTERS(RS_GET)
RS_GET(, jobject, c_object)
RS_GET(Jdbc, jobject, c_object)
ALL_SETTERS(RS_SET)
RS_SET(, jobject, s_object(env, v, x))
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniSetCollectNullI(JNIEnv *env, jclass cls, jint h, jint i)
{ ENTER; Val *v = rs_val(env, h, i, NULL, 1); if (v) vfree(v); }
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniSetCollectNullS(JNIEnv *env, jclass cls, jint h, jstring n)
{ ENTER; Val *v = rs_val(env, h, -1, n, 1); if (v) vfree(v); }

/* ---------- Fields, Field ---------- */

JNIEXPORT jint JNICALL Java_com_obtenex_ado_Fields_jniGetCount(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    Ref *f = get(env, h, K_FIELDS);
    Rs *r = f ? get(env, f->conn, K_RS) : NULL;
    return r ? r->ncols : 0;
}
static jint field_item(JNIEnv *env, jint h, int i, jstring name)
{
    Ref *f = get(env, h, K_FIELDS);
    Rs *r = f ? get(env, f->conn, K_RS) : NULL;
    if (!r) return 0;
    if (name) {
        char *s = jdup(env, name);
        for (i = 0; i < r->ncols && strcasecmp(r->cols[i].name, s); i++) ;
        free(s);
    }
    if (i < 0 || i >= r->ncols) { fail(env, 1, "Item cannot be found in the collection%s", ""); return 0; }
    FieldRef *fr = malloc(sizeof(FieldRef)); fr->rs = f->conn; fr->col = i;
    return newh(K_FIELD, fr);
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Fields_jniGetItem__II(JNIEnv *env, jclass cls, jint h, jint i)
{ ENTER; return field_item(env, h, i, NULL); }
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Fields_jniGetItem__ILjava_lang_String_2(JNIEnv *env, jclass cls, jint h, jstring n)
{ ENTER; return field_item(env, h, -1, n); }
JNIEXPORT void JNICALL Java_com_obtenex_ado_Fields_jniAppend(JNIEnv *env, jclass cls, jint h, jstring name, jint type,
                                                            jint size, jint attrs)
{
    ENTER;
    Ref *f = get(env, h, K_FIELDS);
    Rs *r = f ? get(env, f->conn, K_RS) : NULL;
    if (!r) return;
    if (r->state) { fail(env, 1, "fields can only be appended before open%s", ""); return; }
    r->cols = realloc(r->cols, (r->ncols + 1) * sizeof(Col));
    r->cols[r->ncols].name = jdup(env, name);
    r->cols[r->ncols].origin = NULL;
    r->cols[r->ncols].type = type; r->cols[r->ncols].size = size; r->cols[r->ncols].attrs = attrs | 0x4;   /* adFldUpdatable */
    r->ncols++;
}
static Col *field_col(JNIEnv *env, jint h, Rs **rp)
{
    FieldRef *fr = get(env, h, K_FIELD);
    Rs *r = fr ? get(env, fr->rs, K_RS) : NULL;
    if (rp) *rp = r;
    return r && fr->col < r->ncols ? &r->cols[fr->col] : NULL;
}
JNIEXPORT jstring JNICALL Java_com_obtenex_ado_Field_jniGetName(JNIEnv *env, jclass cls, jint h)
{ ENTER; Col *c = field_col(env, h, NULL); return c ? (*env)->NewStringUTF(env, c->name) : NULL; }
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Field_jniGetType(JNIEnv *env, jclass cls, jint h)
{ ENTER; Col *c = field_col(env, h, NULL); return c ? c->type : 0; }
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Field_jniGetDefinedSize(JNIEnv *env, jclass cls, jint h)
{ ENTER; Col *c = field_col(env, h, NULL); return c ? c->size : 0; }
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Field_jniGetAttributes(JNIEnv *env, jclass cls, jint h)
{ ENTER; Col *c = field_col(env, h, NULL); return c ? c->attrs : 0; }
JNIEXPORT jbyte JNICALL Java_com_obtenex_ado_Field_jniGetPrecision(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    Col *c = field_col(env, h, NULL);
    if (!c) return 0;
    return c->type == 3 ? 10 : c->type == 20 ? 19 : c->type == 5 ? 15 : c->type == 131 ? 19 : (jbyte) 255;
}
JNIEXPORT jbyte JNICALL Java_com_obtenex_ado_Field_jniGetNumericScale(JNIEnv *env, jclass cls, jint h)
{ ENTER; field_col(env, h, NULL); return 0; }
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Field_jniGetActualSize(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    Rs *r;
    FieldRef *fr = get(env, h, K_FIELD);
    if (!fr || !field_col(env, h, &r)) return 0;
    if (r->pos < 0 || r->pos >= r->nrows) return 0;
    Val *v = &r->rows[r->pos][fr->col];
    return v->t == SQLITE_TEXT || v->t == SQLITE_BLOB ? v->n : v->t == SQLITE_NULL ? 0 : 8;
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Field_jniGetProperties(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    fail(env, 1, "field properties are not provided by the SQLite stand-in%s", "");
    return 0;
}

/* ---------- Command, Parameters, Parameter ---------- */

#define CMD(h) Cmd *m = get(env, h, K_CMD); if (!m)

JNIEXPORT jint JNICALL Java_com_obtenex_ado_Command_jniCreate(JNIEnv *env, jclass cls)
{
    ENTER;
    Cmd *m = calloc(1, sizeof(Cmd));
    (void) env;
    m->type = 1; m->timeout = 30;
    return newh(K_CMD, m);
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Command_jniSetActiveConnection(JNIEnv *env, jclass cls, jint h, jint conn)
{ ENTER; CMD(h) return; if (get(env, conn, K_CONN)) m->conn = conn; }
JNIEXPORT void JNICALL Java_com_obtenex_ado_Command_jniSetCommandText(JNIEnv *env, jclass cls, jint h, jstring s)
{ ENTER; CMD(h) return; free(m->text); m->text = jdup(env, s); }
JNIEXPORT jstring JNICALL Java_com_obtenex_ado_Command_jniGetCommandText(JNIEnv *env, jclass cls, jint h)
{ ENTER; CMD(h) return NULL; return m->text ? (*env)->NewStringUTF(env, m->text) : NULL; }
JNIEXPORT void JNICALL Java_com_obtenex_ado_Command_jniSetCommandType(JNIEnv *env, jclass cls, jint h, jint t)
{ ENTER; CMD(h) return; if (t != 1 && t != -1) fail(env, 1, "the SQLite stand-in runs SQL text only (adCmdText)%s", ""); else m->type = t; }
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Command_jniGetCommandType(JNIEnv *env, jclass cls, jint h)
{ ENTER; CMD(h) return 0; return m->type; }
JNIEXPORT void JNICALL Java_com_obtenex_ado_Command_jniSetCommandTimeout(JNIEnv *env, jclass cls, jint h, jint t)
{ ENTER; CMD(h) return; m->timeout = t; }
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Command_jniGetCommandTimeout(JNIEnv *env, jclass cls, jint h)
{ ENTER; CMD(h) return 0; return m->timeout; }
JNIEXPORT void JNICALL Java_com_obtenex_ado_Command_jniSetPrepared(JNIEnv *env, jclass cls, jint h, jboolean b)
{ ENTER; CMD(h) return; m->prepared = b; }
JNIEXPORT jboolean JNICALL Java_com_obtenex_ado_Command_jniGetPrepared(JNIEnv *env, jclass cls, jint h)
{ ENTER; CMD(h) return 0; return (jboolean) m->prepared; }
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Command_jniGetParameters(JNIEnv *env, jclass cls, jint h)
{
    ENTER;
    CMD(h) return 0;
    return borrow(K_PARAMS, &m->params);
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Command_jniCreateParameter(JNIEnv *env, jclass cls, jint h, jstring name, jint type,
                                                                      jint dir, jint size, jobject value)
{
    ENTER;
    CMD(h) return 0;
    Param *p = calloc(1, sizeof(Param));
    p->name = jdup(env, name); p->type = type; p->dir = dir; p->size = size; p->v.t = SQLITE_NULL;
    if (value) s_object(env, &p->v, value);
    return newh(K_PARAM, p);
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Parameters_jniGetCount(JNIEnv *env, jclass cls, jint h)
{ ENTER; Params *p = get(env, h, K_PARAMS); return p ? p->n : 0; }
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Parameters_jniGetItem__II(JNIEnv *env, jclass cls, jint h, jint i)
{
    ENTER;
    Params *p = get(env, h, K_PARAMS);
    if (!p) return 0;
    if (i < 0 || i >= p->n) { fail(env, 1, "Item cannot be found in the collection%s", ""); return 0; }
    return borrow(K_PARAM, p->items[i]);
}
/* The collection takes the parameter over; the appended handle no longer owns it. */
JNIEXPORT void JNICALL Java_com_obtenex_ado_Parameters_jniAppend(JNIEnv *env, jclass cls, jint h, jint ph)
{
    ENTER;
    Params *p = get(env, h, K_PARAMS);
    Param *item = p ? get(env, ph, K_PARAM) : NULL;
    if (!item) return;
    if (!slots[ph].owned) { fail(env, 1, "the parameter is already in a collection%s", ""); return; }
    if (p->n == p->cap) { p->cap = p->cap ? 2 * p->cap : 8; p->items = realloc(p->items, p->cap * sizeof(Param *)); }
    p->items[p->n++] = item;
    slots[ph].owned = 0;
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Parameters_jniDeleteI(JNIEnv *env, jclass cls, jint h, jint i)
{
    ENTER;
    Params *p = get(env, h, K_PARAMS);
    if (!p) return;
    if (i < 0 || i >= p->n) { fail(env, 1, "Item cannot be found in the collection%s", ""); return; }
    free(p->items[i]->name); vfree(&p->items[i]->v); free(p->items[i]);
    memmove(&p->items[i], &p->items[i + 1], (p->n - i - 1) * sizeof(Param *));
    p->n--;
}

static Val *par_val(JNIEnv *env, jint h, int write)
{
    Param *p = get(env, h, K_PARAM);
    (void) write;
    if (!p) return NULL;
    cur_type = p->type;
    return &p->v;
}
#define PAR_GET(T, JT, CONV) \
    JNIEXPORT JT JNICALL Java_com_obtenex_ado_Parameter_jniGetValue##T(JNIEnv *env, jclass cls, jint h) \
    { ENTER; Val *v = par_val(env, h, 0); return v ? CONV(env, v, cur_type) : (JT) 0; }
#define PAR_SET(T, JT, STORE) \
    JNIEXPORT void JNICALL Java_com_obtenex_ado_Parameter_jniSetValue##T(JNIEnv *env, jclass cls, jint h, JT x) \
    { ENTER; Val *v = par_val(env, h, 1); if (v) { STORE; } }
ALL_GETTERS(PAR_GET)
PAR_GET(, jobject, c_object)
ALL_SETTERS(PAR_SET)
PAR_SET(, jobject, s_object(env, v, x))
JNIEXPORT void JNICALL Java_com_obtenex_ado_Parameter_jniSetValueNull(JNIEnv *env, jclass cls, jint h)
{ ENTER; Val *v = par_val(env, h, 1); if (v) vfree(v); }
#define PAR_PROP(NAME, FIELD, JT) \
    JNIEXPORT JT JNICALL Java_com_obtenex_ado_Parameter_jniGet##NAME(JNIEnv *env, jclass cls, jint h) \
    { ENTER; Param *p = get(env, h, K_PARAM); return p ? (JT) p->FIELD : 0; } \
    JNIEXPORT void JNICALL Java_com_obtenex_ado_Parameter_jniSet##NAME(JNIEnv *env, jclass cls, jint h, JT x) \
    { ENTER; Param *p = get(env, h, K_PARAM); if (p) p->FIELD = x; }
PAR_PROP(Type, type, jint)
PAR_PROP(Direction, dir, jint)
PAR_PROP(Size, size, jint)
PAR_PROP(NumericScale, scale, jbyte)
PAR_PROP(Precision, precision, jbyte)

/* Runs the command text with the values of the Parameters collection, or of params when given. */
static int cmd_run(JNIEnv *env, jint h, jintArray affected, jobjectArray params, int options, Rs *into, int *ok)
{
    int i, n, r;
    Val *vals;
    CMD(h) return 0;
    Conn *c = get(env, m->conn, K_CONN);
    if (!c) return 0;
    n = params ? (*env)->GetArrayLength(env, params) : m->params.n;
    vals = calloc(n + 1, sizeof(Val));
    for (i = 0; i < n; i++) {
        vals[i].t = SQLITE_NULL;
        if (params) s_object(env, &vals[i], (*env)->GetObjectArrayElement(env, params, i));
        else vcopy(&vals[i], &m->params.items[i]->v);
    }
    r = run(env, c, m->conn, m->text ? m->text : "", vals, n, affected, options, into);
    for (i = 0; i < n; i++) vfree(&vals[i]);
    free(vals);
    if (ok) *ok = !(*env)->ExceptionCheck(env);
    return r;
}
JNIEXPORT jint JNICALL Java_com_obtenex_ado_Command_jniExecute(JNIEnv *env, jclass cls, jint h, jintArray affected,
                                                              jobjectArray params, jint options)
{
    ENTER;
    return cmd_run(env, h, affected, params, options == -1 ? 0 : options, NULL, NULL);
}
JNIEXPORT void JNICALL Java_com_obtenex_ado_Recordset_jniOpenCmd(JNIEnv *env, jclass cls, jint h, jint cmdh,
                                                                jint cursorType, jint lockType)
{
    ENTER;
    RS(h) return;
    r->cursorType = r->cursorLocation == 3 ? 3 : cursorType < 0 ? 0 : cursorType;
    r->lockType = lockType < 0 ? 1 : lockType;
    r->clientSide = 0;
    cmd_run(env, cmdh, NULL, NULL, 0, r, NULL);
}
