package boot;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.imageio.ImageIO;

/**
 * Player test harness: lays out a disc from player/disc.json (plus test layouts) and the disc's
 * data, plays it headless in libbluray through player/run.sh, and reads what came out.
 */
final class Player {
   /**
    * All script and output paths are relative to the working directory, so the tests must run from
    * the project root.
    */
   static final File ROOT = new File(System.getProperty("user.dir"));
   /**
    * Used in the binding unit path, in resume file names and in the BD-Live server config, so
    * these all refer to one disc.
    */
   static final String DISC_ID = "f0c5d15c0000000000000000000000a1";
   final File dir;
   final File disc;

   private Player(File dir) {
      this.dir = dir;
      this.disc = new File(dir, "disc");
   }

   /** A new disc named after the test, from the project's layout and the given test layouts. */
   static Player disc(String name, String... layouts) throws Exception {
      // One folder per name, wiped first so no state from an earlier run leaks in. Test names must
      // therefore be unique.
      Player p = new Player(new File(ROOT, "target/it/" + name));
      delete(p.dir);
      p.dir.mkdirs();
      List<String> cmd = new ArrayList<String>();
      cmd.add("python3");
      cmd.add("player/mkdisc.py");
      cmd.add("--layout");
      cmd.add("player/disc.json");
      for (String layout : layouts) {
         cmd.add("--layout");
         cmd.add("src/test/resources/it/" + layout + ".json");
      }
      // JAR 00000 holds the built xlets and 00001 the test xlets. The disc's data files come from
      // src/main/disc.
      String[] rest = {"--out", p.disc.getPath(), "--stream", stream().getPath(), "--jar", "00000=target/xlets.jar",
            "--jar", "00001=" + testJar().getPath(), "--data", "src/main/disc"};
      for (String s : rest) {
         cmd.add(s);
      }
      // A timeout or a non-zero exit throws with the script's output in the message.
      exec(cmd, new File(p.dir, "mkdisc.txt"), 60);
      return p;
   }

   /** Writes a file of the disc, relative to its root. */
   Player set(String path, String text) throws IOException {
      File f = new File(disc, path);
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
      return this;
   }

   /** Adds a line to a properties file of BDMV/JAR/88888; a later key wins. */
   Player prop(String file, String line) throws IOException {
      File f = new File(disc, "BDMV/JAR/88888/" + file);
      // The file must already exist on the disc, or readAllBytes throws. Its text should end with
      // a newline, or the new line joins the last one.
      return set("BDMV/JAR/88888/" + file, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) + line + "\n");
   }

   /** Points the disc's BD-Live host at this machine's port. */
   Player host(int port) throws IOException {
      // Replaces the whole host.prf, so this is the only host listed.
      return set("BDMV/JAR/88888/host.prf", "<hosts><host>localhost:" + port + "</host></hosts>\n");
   }

   /** A blank placeholder image of one colour. */
   Player png(String path, int w, int h, int rgb) throws IOException {
      // TYPE_INT_RGB has no alpha, so every pixel is fully opaque.
      BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < h; y++) {
         for (int x = 0; x < w; x++) {
            image.setRGB(x, y, rgb);
         }
      }
      File f = new File(disc, path);
      f.getParentFile().mkdirs();
      ImageIO.write(image, "png", f);
      return this;
   }

   /** The player's persistent storage folder of the disc's organization. */
   File persistent() {
      return new File(dir, "out/state/data/bluray/dvb.persistent.root/7fff0001");
   }

   /** The binding unit folder of the disc. */
   File bindingUnit() {
      return new File(dir, "out/state/cache/bluray/bluray.bindingunit.root/7fff0001/" + DISC_ID);
   }

   /** Plays the disc for the given seconds with run.sh options (player settings, keys, --simulator). */
   Run play(int seconds, String... options) throws Exception {
      List<String> cmd = new ArrayList<String>();
      cmd.add("bash");
      cmd.add("player/run.sh");
      cmd.add("--seconds");
      cmd.add(String.valueOf(seconds));
      for (String o : options) {
         cmd.add(o);
      }
      // run.sh gets the disc and the output folder through DISC and OUT. The folder is created
      // before the script starts.
      ProcessBuilder pb = new ProcessBuilder(cmd).directory(ROOT);
      pb.environment().put("DISC", disc.getPath());
      pb.environment().put("OUT", new File(dir, "out").getPath());
      new File(dir, "out").mkdirs();
      // Allows the play time plus 60 seconds for player startup and shutdown.
      exec(pb, new File(dir, "run.txt"), seconds + 60);
      return new Run(new File(dir, "out"));
   }

   /** What a run left: the player's events and log, and the screen at the end. */
   static final class Run {
      final String events;
      final String log;
      final BufferedImage screen;

      /**
       * All three files must exist; a run that leaves any of them missing fails here.
       */
      Run(File out) throws IOException {
         events = read(new File(out, "events.txt"));
         log = read(new File(out, "player.log"));
         screen = ImageIO.read(new File(out, "screen.png"));
      }

      /** The events of one kind, e.g. "TITLE", in order: their params. */
      List<String> events(String kind) {
         List<String> found = new ArrayList<String>();
         // Only lines starting with "[" and having at least three fields count. The kind is the
         // second-to-last field and the result is the last, e.g. "[..] PLAYLIST 10" gives "10".
         for (String line : events.split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (line.startsWith("[") && f.length >= 3 && f[f.length - 2].equals(kind)) {
               found.add(f[f.length - 1]);
            }
         }
         return found;
      }

      /** The values the probe xlet printed, e.g. probe("gpr1888"), from its last line. */
      String probe(String key) {
         // Only the last PROBE line is read, up to " END". "PROBE title=3 gpr1888=-1 END" gives
         // probe("title") = "3". A PROBE with no " END" after it makes substring throw.
         int line = log.lastIndexOf("PROBE ");
         if (line < 0) {
            return null;
         }
         String text = log.substring(line, log.indexOf(" END", line));
         for (String kv : text.split(" ")) {
            // Matching key plus "=" keeps probe("gpr188") from matching gpr1888.
            if (kv.startsWith(key + "=")) {
               return kv.substring(key.length() + 1);
            }
         }
         return null;
      }

      int rgb(int x, int y) {
         // Drops the alpha byte so results compare with plain 0xRRGGBB values.
         return screen.getRGB(x, y) & 0xffffff;
      }

      /** The position of the first log line with the text after the given position, or -1. */
      int at(String text, int from) {
         // The result is a character index into the log, not a line number. It can be passed back
         // as from to search past an earlier hit.
         return log.indexOf(text, from);
      }
   }

   /** The BD-Live service stand-in, on a free port of this machine. */
   static final class BdLive implements AutoCloseable {
      final int port;
      final File analytics;
      private final Process process;

      BdLive(Player p, String config) throws Exception {
         // The port is found by binding port 0 and releasing it for the server.
         try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
         }
         File conf = new File(p.dir, "bdlive.json");
         Files.write(conf.toPath(), config.getBytes(StandardCharsets.UTF_8));
         analytics = new File(p.dir, "analytics.jsonl");
         process = new ProcessBuilder("python3", "stubs/bdlive/server.py", "--port", String.valueOf(port),
               "--config", conf.getPath(), "--analytics", analytics.getPath()).directory(ROOT).redirectErrorStream(true)
               .redirectOutput(new File(p.dir, "bdlive.txt")).start();
         // Polls up to 100 times at 100 ms, about ten seconds, for "serving". It goes on even if
         // that never appears.
         for (int i = 0; i < 100 && !read(new File(p.dir, "bdlive.txt")).contains("serving"); i++) {
            Thread.sleep(100);
         }
         // The disc is pointed at the server only after the wait.
         p.host(port);
      }

      String analytics() throws IOException {
         // Empty until the server has written its first analytics line.
         return analytics.exists() ? read(analytics) : "";
      }

      public void close() {
         // destroy does not wait for the process to end.
         process.destroy();
      }
   }

   /** A server config holding one package of the given version for the disc. */
   static String update(int version, String cards, String features) {
      // cards and features are inserted inside braces as raw JSON, so callers pass member text
      // such as "\"a\": 1" or an empty string.
      return "{\"packages\": [{\"disc\": \"" + DISC_ID + "\", \"version\": " + version + ", \"files\": {\"update.bumf\": \"<bumf/>\","
            + " \"update.busf\": \"signature\", \"BDMV/JAR/88888/extra.txt\": \"new\"}, \"manifest\": \"update.bumf\","
            + " \"signature\": \"update.busf\", \"cards\": {" + cards + "}}], \"features\": {\"" + DISC_ID + "\": {"
            + features + "}}}";
   }

   static String read(File f) throws IOException {
      // ISO-8859-1 maps every byte to one char, so any output decodes without error and indexes
      // match byte offsets.
      return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
   }

   private static File stream() throws Exception {
      // The stream is regenerated on every disc call, with a 120-second limit.
      File stream = new File(ROOT, "target/player/test.m2ts");
      stream.getParentFile().mkdirs();
      List<String> cmd = new ArrayList<String>();
      cmd.add("sh");
      cmd.add("player/stream.sh");
      cmd.add(stream.getPath());
      exec(cmd, new File(ROOT, "target/player/stream.txt"), 120);
      return stream;
   }

   /** The test xlets (probe, IXC example) with the remote interface they call, as disc JAR 00001. */
   private static synchronized File testJar() throws IOException {
      // The jar is rebuilt from compiled classes on every call. synchronized keeps two callers
      // from writing it at the same time.
      File jar = new File(ROOT, "target/it/test-xlets.jar");
      jar.getParentFile().mkdirs();
      try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
         add(out, new File(ROOT, "target/test-classes"), "probe/ProbeXlet.class");
         add(out, new File(ROOT, "target/test-classes"), "probe/IxcExampleXlet.class");
         // The anonymous inner class is a separate class file and needs its own entry.
         add(out, new File(ROOT, "target/test-classes"), "probe/IxcExampleXlet$1.class");
         add(out, new File(ROOT, "target/classes"), "framework/title/TitleChangeHandler.class");
      }
      return jar;
   }

   private static void add(JarOutputStream out, File base, String name) throws IOException {
      out.putNextEntry(new JarEntry(name));
      try (InputStream in = new FileInputStream(new File(base, name))) {
         byte[] buf = new byte[8192];
         for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
         }
      }
      out.closeEntry();
   }

   private static void exec(List<String> cmd, File output, int seconds) throws Exception {
      exec(new ProcessBuilder(cmd).directory(ROOT), output, seconds);
   }

   private static void exec(ProcessBuilder pb, File output, int seconds) throws Exception {
      Process process = pb.redirectErrorStream(true).redirectOutput(output).start();
      // exitValue is reached only once waitFor returns true; on a process still running it would
      // throw instead.
      if (!process.waitFor(seconds, TimeUnit.SECONDS) || process.exitValue() != 0) {
         process.destroy();
         throw new IOException(pb.command() + " failed:\n" + read(output));
      }
   }

   private static void delete(File f) {
      // listFiles gives null for plain files and missing paths, which ends the recursion. Failed
      // deletes are ignored.
      File[] children = f.listFiles();
      if (children != null) {
         for (File c : children) {
            delete(c);
         }
      }
      f.delete();
   }

   static void write(File f, byte[] data) throws IOException {
      // Creates missing parent folders and overwrites any existing file.
      f.getParentFile().mkdirs();
      try (OutputStream out = new FileOutputStream(f)) {
         out.write(data);
      }
   }
}
