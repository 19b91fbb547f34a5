#define _DEFAULT_SOURCE
/* bdjrun: play a BD-J disc folder headless with libbluray, the way a player would.
 *   bdjrun [options] DISC_DIR SECONDS OUT.png
 * Prints libbluray events to stdout as "[   t.ttt] NAME param" (other lines start with "#"),
 * and saves the ARGB overlay (IG over PG over dark grey) as OUT.png at the end.
 * Build: gcc -O1 -o bdjrun bdjrun.c $(pkg-config --cflags --libs libbluray) -lpthread */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <limits.h>
#include <time.h>
#include <pthread.h>
#include <libbluray/bluray.h>
#include <libbluray/overlay.h>
#include <libbluray/keys.h>
#include <libbluray/log_control.h>

#define W 1920
#define H 1080
#define MAXKEYS 256
static uint32_t ig[W * H], pg[W * H];
static int plane_open[2];
static pthread_mutex_t mtx = PTHREAD_MUTEX_INITIALIZER;
static struct timespec t0;
static FILE *logfile;

static double now(void) {
    struct timespec t; clock_gettime(CLOCK_MONOTONIC, &t);
    return (t.tv_sec - t0.tv_sec) + (t.tv_nsec - t0.tv_nsec) / 1e9;
}
static void sleep_s(double s) {
    struct timespec ts; ts.tv_sec = (time_t)s; ts.tv_nsec = (long)((s - ts.tv_sec) * 1e9);
    nanosleep(&ts, NULL);
}
static void lock(BD_ARGB_BUFFER *b)   { (void)b; pthread_mutex_lock(&mtx); }
static void unlock(BD_ARGB_BUFFER *b) { (void)b; pthread_mutex_unlock(&mtx); }
static void log_cb(const char *msg) { fprintf(logfile, "[%8.3f] %s", now(), msg); fflush(logfile); }

static void argb_cb(void *h, const BD_ARGB_OVERLAY *const ov) {
    (void)h;
    if (ov->cmd != BD_ARGB_OVERLAY_INIT && ov->cmd != BD_ARGB_OVERLAY_CLOSE) return;
    plane_open[ov->plane & 1] = ov->cmd == BD_ARGB_OVERLAY_INIT;
    printf("# [%8.3f] overlay %s %s %dx%d\n", now(), ov->plane == BD_OVERLAY_IG ? "IG" : "PG",
           ov->cmd == BD_ARGB_OVERLAY_INIT ? "INIT" : "CLOSE", ov->w, ov->h);
}

static uint32_t keycode(const char *s) {
    static const char *n[] = {"enter", "up", "down", "left", "right", "red", "green", "yellow", "blue"};
    static const uint32_t c[] = {BD_VK_ENTER, BD_VK_UP, BD_VK_DOWN, BD_VK_LEFT, BD_VK_RIGHT,
                                 BD_VK_RED, BD_VK_GREEN, 405 /* BD_VL_YELLOW in keys.h */, BD_VK_BLUE};
    for (unsigned i = 0; i < sizeof(n) / sizeof(n[0]); i++) if (!strcmp(s, n[i])) return c[i];
    return (uint32_t)strtoul(s, NULL, 0);   /* "0".."9" are BD_VK_0..9; other numbers as given */
}

/* PNG with deflate "stored" blocks: no zlib needed */
static uint32_t crc_tab[256];
static uint32_t crc(uint32_t c, const unsigned char *p, size_t n) {
    while (n--) c = crc_tab[(c ^ *p++) & 0xff] ^ (c >> 8);
    return c;
}
static void be32(unsigned char *p, uint32_t v) { p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v; }
static void chunk(FILE *f, const char *type, const unsigned char *d, uint32_t n) {
    unsigned char b[4];
    be32(b, n); fwrite(b, 1, 4, f); fwrite(type, 1, 4, f); fwrite(d, 1, n, f);
    be32(b, ~crc(crc(~0u, (const unsigned char *)type, 4), d, n)); fwrite(b, 1, 4, f);
}
static int write_png(const char *path, const unsigned char *raw, size_t n) {
    for (uint32_t i = 0; i < 256; i++) {
        uint32_t c = i;
        for (int k = 0; k < 8; k++) c = c & 1 ? 0xedb88320u ^ (c >> 1) : c >> 1;
        crc_tab[i] = c;
    }
    size_t blocks = (n + 65534) / 65535, zn = 2 + n + 5 * blocks + 4, o = 0;
    unsigned char *z = malloc(zn), hdr[13];
    uint32_t a = 1, b = 0;
    z[o++] = 0x78; z[o++] = 0x01;
    for (size_t i = 0; i < n; i += 65535) {
        unsigned len = n - i < 65535 ? (unsigned)(n - i) : 65535;
        z[o++] = i + len == n; z[o++] = len; z[o++] = len >> 8; z[o++] = ~len; z[o++] = ~len >> 8;
        memcpy(z + o, raw + i, len); o += len;
    }
    for (size_t i = 0; i < n; i++) { a = (a + raw[i]) % 65521; b = (b + a) % 65521; }
    be32(z + o, (b << 16) | a);
    FILE *f = fopen(path, "wb");
    if (!f) { perror(path); free(z); return -1; }
    fwrite("\x89PNG\r\n\x1a\n", 1, 8, f);
    be32(hdr, W); be32(hdr + 4, H);
    hdr[8] = 8; hdr[9] = 2; hdr[10] = hdr[11] = hdr[12] = 0;   /* 8-bit RGB */
    chunk(f, "IHDR", hdr, 13); chunk(f, "IDAT", z, (uint32_t)zn); chunk(f, "IEND", NULL, 0);
    free(z);
    return fclose(f);
}

static void usage(void) {
    fprintf(stderr, "usage: bdjrun [--parental N] [--country XX] [--region N] [--menu-lang xxx]\n"
            "  [--audio-lang xxx] [--subtitle-lang xxx] [--key T:NAME]... [--log FILE]\n"
            "  DISC_DIR SECONDS OUT.png\n");
    exit(2);
}

int main(int argc, char **argv) {
    clock_gettime(CLOCK_MONOTONIC, &t0);
    int parental = -1, region = -1, nkeys = 0, i;
    const char *country = NULL, *mlang = NULL, *alang = NULL, *slang = NULL, *logpath = NULL;
    double key_t[MAXKEYS]; char *key_n[MAXKEYS];
    for (i = 1; i < argc && !strncmp(argv[i], "--", 2); i += 2) {
        const char *o = argv[i], *v = argv[i + 1];
        if (!v) usage();
        if (!strcmp(o, "--parental")) parental = atoi(v);
        else if (!strcmp(o, "--region")) region = (int)strtol(v, NULL, 0);
        else if (!strcmp(o, "--country")) country = v;
        else if (!strcmp(o, "--menu-lang")) mlang = v;
        else if (!strcmp(o, "--audio-lang")) alang = v;
        else if (!strcmp(o, "--subtitle-lang")) slang = v;
        else if (!strcmp(o, "--log")) logpath = v;
        else if (!strcmp(o, "--key") && strchr(v, ':') && nkeys < MAXKEYS) {
            key_t[nkeys] = atof(v); key_n[nkeys++] = strchr(v, ':') + 1;
        } else usage();
    }
    if (argc - i != 3) usage();
    double secs = atof(argv[i + 1]);
    const char *out = argv[i + 2];

    if (logpath) {   /* mask: BD_DEBUG_MASK if set, else critical | BD-J | bluray | nav */
        if (!(logfile = fopen(logpath, "w"))) { perror(logpath); return 1; }
        const char *m = getenv("BD_DEBUG_MASK");
        bd_set_debug_handler(log_cb);
        bd_set_debug_mask(m ? (uint32_t)strtoul(m, NULL, 0) : DBG_CRIT | DBG_BDJ | DBG_BLURAY | DBG_NAV);
    }
    char root[PATH_MAX];
    if (!realpath(argv[i], root)) { perror(argv[i]); return 1; }   /* must be absolute */
    BLURAY *bd = bd_open(root, NULL);
    if (!bd) { printf("# bd_open failed\n"); return 1; }
    const BLURAY_DISC_INFO *di = bd_get_disc_info(bd);
    printf("# disc %s: bluray_detected=%d first_play_supported=%d titles=%u bdj_detected=%d "
           "libjvm_detected=%d bdj_handled=%d\n", root, di->bluray_detected, di->first_play_supported,
           di->num_titles, di->bdj_detected, di->libjvm_detected, di->bdj_handled);

    if (parental >= 0) bd_set_player_setting(bd, BLURAY_PLAYER_SETTING_PARENTAL, parental);
    if (region >= 0) bd_set_player_setting(bd, BLURAY_PLAYER_SETTING_REGION_CODE, region);
    if (country) bd_set_player_setting_str(bd, BLURAY_PLAYER_SETTING_COUNTRY_CODE, country);
    if (mlang) bd_set_player_setting_str(bd, BLURAY_PLAYER_SETTING_MENU_LANG, mlang);
    if (alang) bd_set_player_setting_str(bd, BLURAY_PLAYER_SETTING_AUDIO_LANG, alang);
    if (slang) bd_set_player_setting_str(bd, BLURAY_PLAYER_SETTING_PG_LANG, slang);

    BD_ARGB_BUFFER buf; memset(&buf, 0, sizeof(buf));
    buf.lock = lock; buf.unlock = unlock;
    buf.buf[BD_OVERLAY_IG] = ig; buf.buf[BD_OVERLAY_PG] = pg;
    buf.width = W; buf.height = H;
    bd_register_argb_overlay_proc(bd, NULL, argb_cb, &buf);
    bd_get_event(bd, NULL);   /* init event queue */

    printf("# [%8.3f] bd_play() = %d\n", now(), bd_play(bd));
    fflush(stdout);

    static unsigned char data[6144];
    double t_anchor = -1, pos_anchor = 0, last_pos = 0;
    int last_eot = 0;
    BD_EVENT ev;
    while (now() < secs) {   /* read paced to real time by the title position; poll events meanwhile */
        double ahead = t_anchor < 0 ? 0 : (last_pos - pos_anchor) - (now() - t_anchor);
        int n = 0;
        if (ahead > 0) bd_get_event(bd, &ev);
        else n = bd_read_ext(bd, data, sizeof(data), &ev);
        for (int more = 1; more && ev.event != BD_EVENT_NONE; more = bd_get_event(bd, &ev)) {
            if (ev.event == BD_EVENT_IDLE) continue;
            if (ev.event == BD_EVENT_END_OF_TITLE && last_eot) continue;   /* repeats until something happens */
            last_eot = ev.event == BD_EVENT_END_OF_TITLE;
            if (ev.event == BD_EVENT_PLAYLIST) t_anchor = -1;   /* new playlist: pace from its start */
            printf("[%8.3f] %s %u\n", now(), bd_event_name(ev.event), ev.param);
        }
        for (int k = 0; k < nkeys; k++)
            if (key_n[k] && now() >= key_t[k]) {
                uint32_t c = keycode(key_n[k]);
                printf("# [%8.3f] key %s (%u) = %d\n", now(), key_n[k], c, bd_user_input(bd, -1, c));
                key_n[k] = NULL;
            }
        if (n > 0) {   /* re-anchor at start and on jumps */
            double pos = bd_tell_time(bd) / 90000.0;
            if (t_anchor < 0 || pos < last_pos || pos > last_pos + 1) { t_anchor = now(); pos_anchor = pos; }
            last_pos = pos;
        } else sleep_s(ahead > 0 && ahead < 0.02 ? ahead : 0.02);
        fflush(stdout);
    }

    unsigned char *raw = malloc((size_t)H * (1 + 3 * W)), *p = raw;
    long opaque = 0;
    pthread_mutex_lock(&mtx);
    for (int y = 0; y < H; y++) {
        *p++ = 0;   /* filter: none */
        for (int x = 0; x < W; x++) {
            uint32_t ip = plane_open[BD_OVERLAY_IG] ? ig[y * W + x] : 0, pp = plane_open[BD_OVERLAY_PG] ? pg[y * W + x] : 0;
            for (int c = 0; c < 3; c++) {   /* PG over grey, then IG over that */
                unsigned sh = 16 - 8 * c, a = pp >> 24, v = ((pp >> sh & 0xff) * a + 0x40 * (255 - a)) / 255;
                a = ip >> 24;
                *p++ = (unsigned char)(((ip >> sh & 0xff) * a + v * (255 - a)) / 255);
            }
            if ((ip | pp) >> 24) opaque++;
        }
    }
    pthread_mutex_unlock(&mtx);
    int r = write_png(out, raw, (size_t)H * (1 + 3 * W));
    printf("# [%8.3f] wrote %s (%ld non-transparent pixels)\n", now(), out, opaque);
    free(raw);
    bd_close(bd);
    printf("# [%8.3f] closed\n", now());
    return r ? 1 : 0;
}
