/*
 * Everything reads the static arg map, which main fills first; frameworkAttrs caches the
 * framework's attribute names in fw on first use. Two stamps gate the costly work. The AAR paths
 * with their sizes decide whether AARs are unpacked again. That key plus the aapt command and
 * every input file's path, time and size decide whether aapt reruns. Unpacking comes first because
 * the command picks up each unpacked res folder and R.txt.
 */
import java.io.*; import java.nio.file.*; import java.util.*; import java.util.regex.*; import java.util.stream.*; import java.util.zip.*;
/** Maven generate-sources step (exec:exec, JDK source launcher): AAR classes -> target/classes (test-only AARs -> test-classes);
 *  AAR + app res rewritten for aapt v1; aapt -> R.java + resource apk; library R filtered by R.txt; test_config.properties. */
public class AndroidPrep {
  static final Map<String, String> arg = new HashMap<>();
  static Set<String> fw;   // public android:attr names of the framework-res.apk given to aapt -I
  public static void main(String[] a) throws Exception {
    // Each argument splits at its first '=', so a value may contain '='; a repeated key keeps its
    // last value.
    for (String s : a) arg.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    Path target = Paths.get(arg.get("target")), work = target.resolve("android"), gen = Paths.get(arg.get("genDir"));
    Path manifest = Paths.get(arg.get("manifest")), res = Paths.get(arg.get("res")), assets = Paths.get(arg.get("assets"));
    Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes"), apk = work.resolve("resources.ap_");
    List<Path> main = list("mainAars"), test = list("testAars");
    // An AAR on both classpaths is unpacked only once, into classes.
    test.removeAll(main);
    // 1. unpack the AARs once per set of AAR files (the stamp lives in both output dirs: gone when they are)
    String libKey = Stream.concat(main.stream(), test.stream()).map(p -> p + "|" + p.toFile().length()).collect(Collectors.joining("\n"));
    // A missing stamp reads as "", so wiping either output dir forces a new unpack whenever there
    // are AARs.
    Path stamp = Paths.get("META-INF", "aar-libs.stamp");
    if (!libKey.equals(read(classes.resolve(stamp))) || !libKey.equals(read(testClasses.resolve(stamp)))) {
      for (Path d : List.of(work.resolve("aar"), classes, testClasses)) delete(d);   // javac then rebuilds the app's classes
      for (Path aar : main) unpack(aar, work.resolve("aar").resolve(name(aar)), classes);
      for (Path aar : test) unpack(aar, work.resolve("aar").resolve(name(aar)), testClasses);
      // Stamps are written only after all unpacking, so a run that fails midway redoes it.
      for (Path c : List.of(classes, testClasses)) { Files.createDirectories(c.resolve("META-INF")); Files.writeString(c.resolve(stamp), libKey); }
    }
    // 2. aapt: app res first, then the AARs' res in Maven's resolution order (an earlier -S wins)
    Path appRes = work.resolve("app-res"), aaptManifest = work.resolve("AndroidManifest.xml");
    // -m puts R.java under package dirs in genDir, and --output-text-symbols writes work/R.txt for
    // writeLibraryRs.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", aaptManifest.toString(),
        "-I", arg.get("framework"), "-J", gen.toString(), "--custom-package", arg.get("rPackage"), "-F", apk.toString(), "--output-text-symbols", work.toString(), "-S", appRes.toString()));
    // AARs sharing a package add their R.txt to one list and get one merged R.
    Map<String, List<Path>> libRTxt = new LinkedHashMap<>();   // library package -> its R.txt
    for (Path aar : main) {
      Path d = work.resolve("aar").resolve(name(aar)), rtxt = d.resolve("R.txt");
      if (Files.isDirectory(d.resolve("res"))) cmd.addAll(List.of("-S", d.resolve("res").toString()));
      Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(d.resolve("AndroidManifest.xml")));
      // With no manifest package (a missing manifest reads as "") or an empty R.txt, the AAR gets
      // no library R, though its res still goes to aapt.
      if (Files.exists(rtxt) && Files.size(rtxt) > 0 && m.find()) libRTxt.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(rtxt);
    }
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    String extra = arg.getOrDefault("extraPackages", "").trim();   // the app's other packages get full R copies
    if (!extra.isEmpty()) cmd.addAll(List.of("--extra-packages", extra));
    // Any change in the AAR key, the command text, or a file's path, time or size under manifest,
    // res or assets reruns aapt.
    String appKey = libKey + cmd + inputs(manifest, res, assets);
    if (!appKey.equals(read(work.resolve("app.stamp"))) || !Files.exists(apk) || !Files.isDirectory(gen)) {
      // aapt reads a rewritten copy, never the source folder; wiping the copy first drops files
      // deleted from res.
      delete(appRes); copy(res, appRes); fixRes(appRes);
      // With false, fixXml only turns @id/ into @+id/, drops android: attributes unknown to the
      // framework and renames $ references.
      Files.writeString(aaptManifest, fixXml(read(manifest), false));   // Robolectric reads the original manifest
      delete(gen); Files.createDirectories(gen);
      Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
      // inheritIO sends aapt's output to the console; the saved command can be rerun by hand.
      if (run(cmd).waitFor() != 0) throw new IllegalStateException("aapt failed, see " + work.resolve("aapt-command.txt"));
      writeLibraryRs(work.resolve("R.txt"), libRTxt, gen);
      // Written last, so a failed aapt run keeps the old stamp and retries next time.
      Files.writeString(work.resolve("app.stamp"), appKey);
    }
    // 3. Robolectric's build-system API: 4.18.1 reads these three keys (binary resources from the apk)
    Path props = Files.createDirectories(testClasses.resolve("com/android/tools")).resolve("test_config.properties");
    Files.writeString(props, "android_merged_manifest=" + manifest.toAbsolutePath() + "\nandroid_resource_apk="
        + apk.toAbsolutePath() + "\nandroid_custom_package=" + arg.get("rPackage") + "\n");
    // 4. native stand-ins: stubs/native/NAME.c or stubs/native/NAME/*.c -> target/native/libNAME.so (gcc, JNI headers)
    buildNatives(Paths.get(arg.get("nativeSrc")), target.resolve("native"));
  }
  /**
   * First runs NativeStubs.java with this JDK's java launcher to fill native-src. It then compiles
   * each top-level .c file, or directory of .c files, in src or native-src into one .so. A library
   * is skipped when its .so is at least as new as every one of its sources.
   */
  static void buildNatives(Path src, Path out) throws Exception {
    Files.createDirectories(out);
    Path jdk = Paths.get(System.getProperty("java.home")), base = src.getParent().getParent(), gen = out.resolveSibling("native-src");
    // the SDK's native libraries: C stand-ins written from the Java native declarations into target/native-src
    List<String> stubs = List.of(jdk.resolve("bin/java").toString(), base.resolve("buildtools/NativeStubs.java").toString(), base.toString(), gen.toString());
    if (new ProcessBuilder(stubs).inheritIO().start().waitFor() != 0) throw new IllegalStateException("failed: " + stubs);
    for (Path p : Stream.concat(walk(src).stream(), walk(gen).stream()).collect(Collectors.toList())) {
      // walk returns every depth; only direct children count, and a directory brings in all .c
      // files beneath it.
      if (!p.getParent().equals(src) && !p.getParent().equals(gen)) continue;
      List<Path> c = Files.isDirectory(p) ? walk(p).stream().filter(f -> f.toString().endsWith(".c")).collect(Collectors.toList())
          : p.toString().endsWith(".c") ? List.of(p) : List.of();
      if (c.isEmpty()) continue;
      Path so = out.resolve("lib" + p.getFileName().toString().replaceFirst("\\.c$", "") + ".so");
      // Sources last changed at 100 and 250 with a .so from 300 skip gcc; touching one source to
      // 400 rebuilds.
      long newest = 0; for (Path f : c) newest = Math.max(newest, f.toFile().lastModified());
      if (Files.exists(so) && so.toFile().lastModified() >= newest) continue;
      // include and include/linux hold the running JDK's jni.h and jni_md.h.
      List<String> cmd = new ArrayList<>(List.of("gcc", "-shared", "-fPIC", "-O0", "-w", "-I" + jdk.resolve("include"),
          "-I" + jdk.resolve("include/linux"), "-o", so.toString()));
      for (Path f : c) cmd.add(f.toString());
      if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("gcc failed: " + cmd);
    }
  }
  /** aapt2-only syntax and API 30+ references rewritten into what aapt v1 with framework API 29 links. */
  static void fixRes(Path res) throws IOException {
    // The walk is sorted, so a folder precedes its files; files of a deleted folder stay listed
    // but fail both tests, being neither top-level nor still present.
    for (Path d : walk(res)) {   // -v30 and up name API 30+ resources (@android:color/system_*, android:lStar)
      Matcher m = Pattern.compile("-v(\\d+)$").matcher(d.getFileName().toString());
      // Only top-level folders count: values-v31 and drawable-v30 go, values-night-v29 stays.
      if (d.getParent().equals(res) && m.find() && Integer.parseInt(m.group(1)) >= 30) delete(d);
      else if (Files.isRegularFile(d) && d.getFileName().toString().startsWith("$"))   // aapt2's $x__0.xml: '$' invalid
        Files.move(d, d.resolveSibling("aapt_" + d.getFileName().toString().substring(1)));
    }
    List<Path> xml = walk(res).stream().filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
    Map<String, String> macros = new HashMap<>();   // <macro> is aapt2-only: inline every @macro/name
    // All macros are gathered before any rewrite, so a file may use one defined in another file; a
    // duplicate name keeps the last body found.
    for (Path p : xml) if (isValues(p)) {
      Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL).matcher(read(p));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    for (Path p : xml) { String o = read(p), t = fixXml(o, isValues(p));
      // Up to ten passes resolve macros whose bodies name other macros; an unknown name is left as
      // written, so the loop simply runs out.
      for (int i = 0; i < 10 && t.contains("@macro/"); i++)
        t = Pattern.compile("@macro/([\\w.]+)").matcher(t).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
      if (!t.equals(o)) Files.writeString(p, t);
    }
  }
  static String fixXml(String t, boolean values) throws IOException {
    Set<String> fw = frameworkAttrs();
    if (values) {
      // E.g. <dimen name="gap">50%</dimen> becomes a fraction item; the macro definitions removed
      // here were already collected by fixRes.
      t = t.replaceAll("(?s)\\s*<macro name=\"[^\"]+\">.*?</macro>", "")
           .replaceAll("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>")            // aapt2 shorthand
           .replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")  // "has already been defined"
           .replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"")
           .replaceAll("<dimen name=\"([^\"]+)\">\\s*(-?[0-9.]+%p?)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      // framework attrs newer than API 29: a local attr keeps the styleable's R field (X_android_lStar); style items go
      t = Pattern.compile("<attr name=\"android:(\\w+)\"\\s*/>").matcher(t).replaceAll(m -> fw.contains(m.group(1)) ? m.group()
          : "<attr name=\"android_" + m.group(1) + "\" format=\"float|integer|boolean|dimension|color|reference|string\"/>");
      // Style items for attributes absent from fw are removed together with their leading
      // whitespace.
      t = Pattern.compile("(?s)\\s*<item name=\"android:(\\w+)\"[^>]*?(/>|>.*?</item>)").matcher(t)
          .replaceAll(m -> fw.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
    } else t = t.replace("\"@id/", "\"@+id/");     // aapt v1: an id used before its @+id in the same file
    // Needs whitespace right before android:, so the xmlns:android declaration never matches.
    t = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(t)   // XML attributes newer than API 29
        .replaceAll(m -> fw.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
    // Matches the renames in fixRes: @drawable/$foo__0 becomes @drawable/aapt_foo__0.
    return t.replaceAll("(@[a-z]+/)\\$", "$1aapt_");
  }
  /** One R per library package: only the names in its own R.txt, with the final ids (a full copy is ~2.7 MB of source). */
  static void writeLibraryRs(Path finalRTxt, Map<String, List<Path>> libRTxt, Path gen) throws IOException {
    Map<String, String[]> fin = new HashMap<>();   // "type name" -> {int|int[], type, name, value}
    // At most four fields, so an int[] value keeps its spaces; shorter lines are skipped, and a
    // later duplicate of type and name wins.
    for (String l : Files.readAllLines(finalRTxt)) { String[] f = l.split(" ", 4); if (f.length == 4) fin.put(f[1] + " " + f[2], f); }
    for (Map.Entry<String, List<Path>> e : libRTxt.entrySet()) {
      Map<String, TreeMap<String, String>> byType = new TreeMap<>();
      for (Path rtxt : e.getValue()) for (String l : Files.readAllLines(rtxt)) {
        // Only the library's type and name count; the value always comes from the final table.
        String[] f = l.split(" ", 4), g = f.length == 4 ? fin.get(f[1] + " " + f[2]) : null;
        if (g == null) continue;                       // not in the final table (e.g. only in a dropped -v31 folder)
        String v = g[0].equals("int[]") ? "{ " + g[3].replaceAll("^\\{|\\}$", "").trim() + " }" : g[3];
        // Output is sorted by type then name, and names repeated across one package's R.txt files
        // collapse to one field.
        byType.computeIfAbsent(g[1], k -> new TreeMap<>()).put(g[2], "    public static final " + g[0] + " " + g[2] + " = " + v + ";\n");
      }
      StringBuilder b = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
      byType.forEach((type, f) -> b.append("  public static final class " + type + " {\n").append(String.join("", f.values())).append("  }\n"));
      Files.writeString(Files.createDirectories(gen.resolve(e.getKey().replace('.', '/'))).resolve("R.java"), b.append("}\n"));
    }
  }
  /**
   * Needs arg filled. Dumps the framework apk with aapt once and keeps every android:attr spec
   * name; fixXml calls this for each file, so later calls reuse the set.
   */
  static Set<String> frameworkAttrs() throws IOException {
    if (fw != null) return fw;
    String dump = new String(run(List.of("aapt", "dump", "resources", arg.get("framework"))).getInputStream().readAllBytes());
    Matcher m = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+)").matcher(dump);
    for (fw = new HashSet<>(); m.find(); ) fw.add(m.group(1));
    // An empty set would make fixXml drop every android: attribute.
    if (fw.isEmpty()) throw new IllegalStateException("no attrs in " + arg.get("framework") + ": apt-get install -y aapt android-framework-res");
    return fw;
  }
  static Process run(List<String> cmd) throws IOException {
    ProcessBuilder b = new ProcessBuilder(cmd);
    // A dump merges stderr into stdout for the caller to read; other commands print to the
    // console. Index 1 is aapt's subcommand.
    try { return cmd.get(1).equals("dump") ? b.redirectErrorStream(true).start() : b.inheritIO().start(); }
    catch (IOException e) { throw new IllegalStateException("no aapt: apt-get install -y aapt android-framework-res", e); }
  }
  /**
   * classes.jar and jars directly in libs/ are extracted over classesOut in sorted order, later
   * entries replacing same-named ones; the AAR's res is then rewritten in place.
   */
  static void unpack(Path aar, Path dir, Path classesOut) throws IOException {
    unzip(aar, dir);
    for (Path j : walk(dir)) if (j.equals(dir.resolve("classes.jar")) || j.getParent().equals(dir.resolve("libs"))) unzip(j, classesOut);
    if (Files.isDirectory(dir.resolve("res"))) fixRes(dir.resolve("res"));
  }
  static String name(Path aar) { return aar.getFileName().toString().replaceFirst("\\.aar$", ""); }   // artifactId-version (unique here)
  static boolean isValues(Path p) { return p.getParent().getFileName().toString().startsWith("values"); }
  /**
   * Splits on the platform path separator and drops blanks; a missing file gives an empty list.
   * The list is mutable for main's removeAll.
   */
  static List<Path> list(String key) throws IOException {   // a file written by dependency:build-classpath
    return Arrays.stream(read(Paths.get(arg.get(key))).trim().split(File.pathSeparator))
        .filter(s -> !s.isBlank()).map(Paths::get).collect(Collectors.toCollection(ArrayList::new));
  }
  static String inputs(Path... roots) throws IOException {
    StringBuilder b = new StringBuilder();
    for (Path r : roots) for (Path p : walk(r)) if (Files.isRegularFile(p)) b.append(p).append(p.toFile().lastModified()).append(p.toFile().length());
    return b.toString();
  }
  static String read(Path p) throws IOException { return Files.exists(p) ? Files.readString(p) : ""; }
  static List<Path> walk(Path p) throws IOException {
    if (!Files.exists(p)) return new ArrayList<>();
    try (Stream<Path> s = Files.walk(p)) { return s.sorted().collect(Collectors.toList()); }
  }
  static void unzip(Path zip, Path to) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      // Entries whose normalized path leaves to are skipped, as are directory entries, since
      // parents are created per file.
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) { Path out = to.resolve(e.getName()).normalize();
        if (!e.isDirectory() && out.startsWith(to)) { Files.createDirectories(out.getParent()); Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); } }
    }
  }
  static void copy(Path from, Path to) throws IOException {
    for (Path p : walk(from)) { Path q = to.resolve(from.relativize(p).toString());
      if (Files.isDirectory(p)) Files.createDirectories(q); else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING); }
  }
  static void delete(Path p) throws IOException { List<Path> l = walk(p); Collections.reverse(l); for (Path q : l) Files.delete(q); }
}
