/*
 * Runs the Android build steps in one pass of main. It unshades the plugin jar through remapJar.
 * It unpacks each AAR into its own directory and the AAR's jars into a class output directory,
 * patches resource XML with patchResForAapt1, and rewrites class files through remapClass and
 * jetify. It then runs aapt and writes the library R sources. Each step compares file modification
 * times, and the per-AAR stamps live under the class output directories, so emptying those
 * directories forces a fresh unpack. Every failure surfaces as an exception, except aapt's, which
 * ends the process with aapt's exit code.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build, run by exec-maven-plugin with the JDK's source launcher (java AarTool.java ...).
 * Each step is skipped when its outputs are newer than its inputs.
 *  1. Unshades the Kotlin Android Extensions compiler plugin: Maven Central has it only for kotlin-compiler-embeddable
 *     (com.intellij relocated to org.jetbrains.kotlin.com.intellij), while kotlin-maven-plugin runs kotlin-compiler.
 *  2. Unpacks every AAR that maven-dependency-plugin copied (classes.jar, libs/*.jar, res/, assets/, R.txt, manifest)
 *     and puts their classes into target/classes (main AARs) or target/test-classes (test-only AARs): Maven puts no
 *     AAR on a class path, but every compiler and surefire has the output directories on theirs.
 *  3. Jetifies the android.support names left in non-AndroidX AARs (SmartRefreshLayout 2.0.5 is built against the
 *     support library: android.support.v4.view.NestedScrollingParent, ...), as AGP's Jetifier would.
 *  4. Rewrites the AARs' res/ XML forms that aapt 1 rejects (see patchResForAapt1).
 *  5. Runs Debian's aapt (Android 10, API 29): R.java for the app, and resources.ap_ (resources.arsc, compiled XML,
 *     assets, manifest) that Robolectric loads in its binary resources mode; then writes an R class for every library
 *     package (see the comment there).
 * Class files are rewritten in their constant pool only (class-name strings): everything else stays byte for byte.
 *
 * args: mainAarDir allAarDir unpackDir classesDir testClassesDir appResDir manifest rJavaDir apk frameworkRes appPackage
 *       shadedPluginJar unshadedPluginJar
 */
public class AarTool {
  public static void main(String[] a) throws Exception {
    Path mainAars = Paths.get(a[0]), allAars = Paths.get(a[1]), unpack = Paths.get(a[2]);
    Path classes = Paths.get(a[3]), testClasses = Paths.get(a[4]);
    Path appRes = Paths.get(a[5]), manifest = Paths.get(a[6]), rOut = Paths.get(a[7]), apk = Paths.get(a[8]);
    String framework = a[9], appPkg = a[10];
    Path shadedPlugin = Paths.get(a[11]), unshadedPlugin = Paths.get(a[12]);
    // Rebuilt when the unshaded jar is missing or the shaded jar is newer; equal times count as up
    // to date.
    if (!Files.exists(unshadedPlugin) || Files.getLastModifiedTime(shadedPlugin).compareTo(Files.getLastModifiedTime(unshadedPlugin)) > 0) {
      Files.createDirectories(unshadedPlugin.getParent());
      // Both forms are rewritten: slash names occur in descriptors and class references, dotted
      // names in plain string constants.
      remapJar(shadedPlugin, unshadedPlugin, s -> s.replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/")
          .replace("org.jetbrains.kotlin.com.intellij.", "com.intellij."));
      System.out.println("AarTool: wrote " + unshadedPlugin);
    }

    // Only file names are compared, so an AAR counts as main when a file of the same name sits in
    // mainAars; every other file in allAars is test-only.
    Set<String> mainNames = list(mainAars).stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
    List<Path> resDirs = new ArrayList<>();
    resDirs.add(appRes);
    List<Path> assetDirs = new ArrayList<>();
    // The assets directory beside the app's res goes first, so its files win in the merge below.
    if (Files.isDirectory(appRes.resolveSibling("assets"))) assetDirs.add(appRes.resolveSibling("assets"));
    // The TreeSet drops duplicate packages and keeps them sorted, so the R sources come out in a
    // stable order.
    TreeSet<String> pkgs = new TreeSet<>();
    int unpacked = 0;
    for (Path aar : list(allAars)) {
      String file = aar.getFileName().toString();
      // Drops the last four characters, e.g. foo.aar gives foo; this name keys both the unpack
      // directory and the stamp.
      String name = file.substring(0, file.length() - ".aar".length());
      boolean main = mainNames.contains(file);
      Path dir = unpack.resolve(name);
      Path classesOut = main ? classes : testClasses;
      // The stamp sits inside the class output it stands for, so wiping that output also clears
      // the stamps and every AAR going there is unpacked again.
      Path stamp = classesOut.resolve(".aar-stamps").resolve(name);
      if (!Files.exists(stamp) || Files.getLastModifiedTime(aar).compareTo(Files.getLastModifiedTime(stamp)) > 0) {
        // Clearing the old directory drops files that a newer AAR no longer contains.
        deleteTree(dir);
        // Only these entries are extracted; any other entry of the AAR is skipped.
        unzip(Files.newInputStream(aar), dir, n -> n.equals("classes.jar") || n.equals("AndroidManifest.xml")
            || n.equals("R.txt") || n.startsWith("res/") || n.startsWith("assets/") || (n.startsWith("libs/") && n.endsWith(".jar")));
        // Runs on every fresh unpack, before aapt reads these files.
        patchResForAapt1(dir.resolve("res"));
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        // list returns the jars sorted, and unzip overwrites existing files, so a class present in
        // several jars ends up as the copy unzipped last.
        if (Files.isDirectory(dir.resolve("libs"))) jars.addAll(list(dir.resolve("libs")));
        // File names starting with these prefixes are taken as AndroidX already and skip the
        // constant-pool pass.
        boolean jetify = !name.startsWith("androidx.") && !name.startsWith("com.google.android.material.");
        for (Path jar : jars) {
          unzip(Files.newInputStream(jar), classesOut, n -> !n.startsWith("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class"));
          if (jetify) {
            // The jar's entry names tell which extracted files to rewrite; the copies in
            // classesOut are rewritten in place.
            try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(jar.toFile())) {
              for (ZipEntry e : Collections.list(z.entries())) {
                if (!e.getName().endsWith(".class")) continue;
                Path f = classesOut.resolve(e.getName());
                byte[] b = Files.readAllBytes(f);
                byte[] j = remapClass(b, AarTool::jetify);
                // remapClass returns the very same array when nothing changed, so this identity
                // test skips writing untouched classes and keeps their timestamps.
                if (j != b) Files.write(f, j);
              }
            }
          }
        }
        Files.createDirectories(stamp.getParent());
        // The empty stamp is written last, so an exception earlier leaves it missing or old and
        // the AAR is unpacked again on the next run.
        Files.write(stamp, new byte[0]);
        unpacked++;
      }
      // Test-only AARs contribute classes only: their res, assets and packages never reach aapt.
      if (!main) continue;
      Path res = dir.resolve("res");
      // A res tree holding only empty directories is not passed to aapt.
      boolean hasRes = Files.isDirectory(res) && hasFiles(res);
      if (hasRes) resDirs.add(res);
      if (Files.isDirectory(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
      Path rTxt = dir.resolve("R.txt");
      // A package gets an R when its AAR has resources or a non-empty R.txt; the app's own package
      // is left out because aapt writes that R itself.
      if (hasRes || (Files.exists(rTxt) && Files.size(rTxt) > 0)) {
        String pkg = packageOf(dir.resolve("AndroidManifest.xml"));
        if (pkg != null && !pkg.equals(appPkg)) pkgs.add(pkg);
      }
    }
    if (unpacked > 0) System.out.println("AarTool: unpacked " + unpacked + " AARs");

    // aapt, unless resources.ap_ is newer than every input
    long newest = Files.getLastModifiedTime(manifest).toMillis();
    // newestIn also counts directory entries, so adding or deleting a file is seen through the
    // directory's own timestamp.
    for (Path r : resDirs) newest = Math.max(newest, newestIn(r));
    for (Path r : assetDirs) newest = Math.max(newest, newestIn(r));
    // Both the apk and the R directory must exist; an apk exactly as new as the newest input
    // counts as current.
    if (Files.exists(apk) && Files.exists(rOut) && Files.getLastModifiedTime(apk).toMillis() >= newest) {
      return;
    }
    // the app's res/, copied with forward id references made explicit: aapt 2 accepts "@id/x" before x is declared,
    // aapt 1 wants "@+id/x" (same meaning)
    Path appResCopy = apk.resolveSibling("app-res");
    // Cleared first so files deleted from the app's res do not linger in the copy.
    deleteTree(appResCopy);
    try (Stream<Path> s = Files.walk(appRes)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path out = appResCopy.resolve(appRes.relativize(f).toString());
        Files.createDirectories(out.getParent());
        // Directories whose names begin with values, qualified ones included, are copied as they
        // are; so is every non-XML file such as an image.
        if (f.toString().endsWith(".xml") && !f.getParent().getFileName().toString().startsWith("values")) {
          String x = new String(Files.readAllBytes(f), "UTF-8");
          Files.write(out, x.replace("\"@id/", "\"@+id/").getBytes("UTF-8"));
        } else {
          Files.copy(f, out);
        }
      }
    }
    // Index 0 held appRes, so aapt reads the rewritten copy while the source tree stays untouched.
    resDirs.set(0, appResCopy);
    deleteTree(rOut);
    Files.createDirectories(rOut);
    // With the old apk gone, a failed aapt run leaves nothing for the timestamp check above to
    // accept, so the next run tries again.
    Files.deleteIfExists(apk);
    // -f overwrites existing output, and -m makes package directories for R.java under the -J
    // directory.
    List<String> cmd = new ArrayList<>(Arrays.asList(
        "aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--min-sdk-version", "21", "--target-sdk-version", "29",
        "-M", manifest.toString(), "-I", framework));
    // One -S per res directory in list order: the app's copy first, then the main AARs' res sorted
    // by file name.
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    // assets: the app's src/main/assets first, then every AAR's (the first copy of a path wins)
    Path mergedAssets = apk.resolveSibling("merged-assets");
    deleteTree(mergedAssets);
    for (Path assets : assetDirs) {
      try (Stream<Path> s = Files.walk(assets)) {
        for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
          Path out = mergedAssets.resolve(assets.relativize(f).toString());
          // A path already copied is skipped; assetDirs holds the app first and then the AARs by
          // name, so the earliest copy wins.
          if (Files.exists(out)) continue;
          Files.createDirectories(out.getParent());
          Files.copy(f, out);
        }
      }
    }
    // The merged directory exists only if at least one asset file was copied; otherwise -A is left
    // off.
    if (Files.isDirectory(mergedAssets)) { cmd.add("-A"); cmd.add(mergedAssets.toString()); }
    // --output-text-symbols writes R.txt into the apk's directory.
    cmd.addAll(Arrays.asList("-J", rOut.toString(), "-F", apk.toString(),
        "--output-text-symbols", apk.getParent().toString()));
    // The exact command line is saved beside the apk before aapt starts, so it is there even when
    // aapt fails.
    Files.write(apk.resolveSibling("aapt-command.txt"), String.join(" ", cmd).getBytes());
    // inheritIO sends aapt's output and errors straight to this process's streams.
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    int rc = p.waitFor();
    // The tool exits with aapt's own code and skips the R step, so the launching build sees the
    // failure.
    if (rc != 0) { System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd)); System.exit(rc); }

    // R classes for the library packages. "aapt --extra-packages" would write a full copy of the app's R.java
    // (1.8 MB here) for each of them; instead the app R's nested classes are made non-final and each library's
    // R.<type> extends the app's: library bytecode reads e.g. androidx.appcompat.R$attr.colorPrimary with getstatic,
    // which the JVM resolves through the superclass, with the same values --extra-packages would give.
    Path appR = rOut.resolve(appPkg.replace('.', '/')).resolve("R.java");
    // The app's R.java sits under its package path, e.g. com.x gives com/x/R.java inside rOut.
    String r = new String(Files.readAllBytes(appR), "UTF-8");
    // Requires exactly four spaces of indent, the depth of R's direct nested classes as aapt
    // writes them; it collects type names such as attr, id or layout.
    Matcher tm = Pattern.compile("(?m)^    public static final class (\\w+) \\{").matcher(r);
    List<String> types = new ArrayList<>();
    while (tm.find()) types.add(tm.group(1));
    // Only the class declaration lines lose final, through the same pattern, so the rewritten
    // classes are exactly those in types; the fields keep their modifiers.
    Files.write(appR, r.replaceAll("(?m)^    public static final class (\\w+) \\{", "    public static class $1 {").getBytes("UTF-8"));
    for (String pkg : pkgs) {
      // For package androidx.appcompat and types attr and id, the source holds a final R with a
      // private constructor and, per type, public static final class attr extends <appPkg>.R.attr
      // { private attr() {} }.
      StringBuilder sb = new StringBuilder("/* generated by AarTool: resources of " + pkg + " live in " + appPkg + ".R */\n");
      sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
      for (String t : types) {
        sb.append("  public static final class ").append(t).append(" extends ").append(appPkg).append(".R.").append(t)
            .append(" { private ").append(t).append("() {} }\n");
      }
      sb.append("}\n");
      // Written under rOut beside the app's R, so it compiles together with it.
      Path f = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.write(f, sb.toString().getBytes("UTF-8"));
    }
    // The res count includes the app's own copy.
    System.out.println("AarTool: aapt compiled " + resDirs.size() + " res dirs; R for " + appPkg + " and " + pkgs.size() + " library packages");
  }

  /**
   * AARs hold res/ XML as AGP (aapt2) wrote it; aapt 1 rejects some of its forms, rewritten here:
   * forward references {@code "@id/x"} in layouts become {@code "@+id/x"}, and in res/values
   * {@code <id name="x"/>} becomes {@code <item type="id" name="x"/>}, and a declare-styleable that re-declares the
   * format of a framework attribute ({@code <attr format="float" name="android:alpha"/>}) loses the format.
   */
  static void patchResForAapt1(Path res) throws IOException {
    // An AAR without res/ is left alone.
    if (!Files.isDirectory(res)) return;
    // Matches the self-closing form and an empty open-close pair, with any whitespace before the
    // close, and captures the name.
    Pattern id = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    // Matches any attr start tag whose name begins with android:, capturing everything between
    // <attr and >, a trailing slash included.
    Pattern androidAttr = Pattern.compile("<attr\\b([^>]*\\bname=\"android:[^\"]+\"[^>]*)>");
    Pattern format = Pattern.compile("\\s+format=\"[^\"]*\"");
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) {
      // The walk is collected and closed before any file is rewritten.
      files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    for (Path f : files) {
      String x = new String(Files.readAllBytes(f), "UTF-8");
      if (!f.getParent().getFileName().toString().startsWith("values")) {
        // layouts etc.: forward references "@id/x" (aapt 2 accepts them) become "@+id/x" for aapt 1
        String y = x.replace("\"@id/", "\"@+id/");
        if (!y.equals(x)) Files.write(f, y.getBytes("UTF-8"));
        continue;
      }
      // This applies to every values file, and the attr rewrite below applies to every attr named
      // android:..., inside a declare-styleable or not.
      String y = id.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
      Matcher m = androidAttr.matcher(y);
      StringBuffer sb = new StringBuffer();
      while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement("<attr" + format.matcher(m.group(1)).replaceAll("") + ">"));
      m.appendTail(sb);
      y = sb.toString();
      // Files are written only when something changed, so the others stay as unpacked.
      if (!y.equals(x)) Files.write(f, y.getBytes("UTF-8"));
    }
  }

  /** The support-library names that the AARs here use, with their AndroidX names (a subset of Jetifier's map). */
  static final Map<String, String> JETIFIER = new HashMap<>();
  static {
    // Keys are full slash-separated class names, looked up exactly; nested classes follow their
    // outer name, since SUPPORT_NAME stops before a dollar sign.
    String[][] m = {
      {"android/support/annotation/", "androidx/annotation/"},
      {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
      {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
      {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
      {"android/support/v4/app/FragmentActivity", "androidx/fragment/app/FragmentActivity"},
      {"android/support/v4/app/FragmentManager", "androidx/fragment/app/FragmentManager"},
      {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
      {"android/support/v4/view/NestedScrollingChild", "androidx/core/view/NestedScrollingChild"},
      {"android/support/v4/view/NestedScrollingChildHelper", "androidx/core/view/NestedScrollingChildHelper"},
      {"android/support/v4/view/NestedScrollingParent", "androidx/core/view/NestedScrollingParent"},
      {"android/support/v4/view/NestedScrollingParentHelper", "androidx/core/view/NestedScrollingParentHelper"},
      {"android/support/v4/view/ScrollingView", "androidx/core/view/ScrollingView"},
      {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
      {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
      {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
      {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };
    for (String[] e : m) JETIFIER.put(e[0], e[1]);
  }
  /**
   * Group 1 is the separator after android, and the backreference demands the same one after
   * support, so mixed forms never match. The match must end in a letter, digit or underscore. For
   * Landroid/support/v7/widget/RecyclerView$LayoutManager; it is
   * android/support/v7/widget/RecyclerView, and the $ part and semicolon stay outside it.
   */
  static final Pattern SUPPORT_NAME = Pattern.compile("android([/.])support\\1[A-Za-z0-9_/.]*[A-Za-z0-9_]");

  static String jetify(String s) {
    // A string with neither form comes back as the same instance, which remapClass's comparison
    // treats as unchanged.
    if (!s.contains("android/support/") && !s.contains("android.support.")) return s;
    Matcher m = SUPPORT_NAME.matcher(s);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      // Dotted matches are looked up in slash form; the separator is restored when writing back.
      String sep = m.group(1), name = m.group().replace('.', '/'), mapped = null;
      if (JETIFIER.containsKey(name)) mapped = JETIFIER.get(name);
      else if (name.startsWith("android/support/annotation/")) mapped = "androidx/annotation/" + name.substring("android/support/annotation/".length());
      // An unknown name is logged and kept, so that part of the string comes out equal to its
      // input.
      if (mapped == null) { System.out.println("AarTool: jetifier: no AndroidX name for " + m.group()); mapped = name; }
      // For example, android.support.v4.view.ViewPager is looked up as
      // android/support/v4/view/ViewPager and written back as androidx.viewpager.widget.ViewPager.
      m.appendReplacement(sb, Matcher.quoteReplacement(sep.equals(".") ? mapped.replace('/', '.') : mapped));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  /** Rewrites the CONSTANT_Utf8 entries of a class file with f; returns b itself when nothing changed. */
  static byte[] remapClass(byte[] b, java.util.function.UnaryOperator<String> f) throws IOException {
    java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(b));
    java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream(b.length + 1024);
    java.io.DataOutputStream out = new java.io.DataOutputStream(bo);
    // Copies the magic number, then the minor and major version, unchanged.
    out.writeInt(in.readInt());
    out.writeShort(in.readUnsignedShort());
    out.writeShort(in.readUnsignedShort());
    // The count is one more than the number of slots: valid indices run from 1 to n - 1.
    int n = in.readUnsignedShort();
    out.writeShort(n);
    boolean changed = false;
    for (int i = 1; i < n; i++) {
      int tag = in.readUnsignedByte();
      out.writeByte(tag);
      switch (tag) {
        // Utf8 entries use modified UTF-8 with a two-byte length, the format readUTF and writeUTF
        // use; writeUTF throws if the new text encodes to more than 65535 bytes.
        case 1: { String s = in.readUTF(); String t = f.apply(s); changed |= !t.equals(s); out.writeUTF(t); break; }
        // Entries with a fixed four-byte body are copied as they are.
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
        // Long and double take two pool slots, hence the extra i++; e.g. a long at index 5 makes
        // the next entry index 7.
        case 5: case 6: out.writeLong(in.readLong()); i++; break;
        // Entries with a single two-byte index.
        case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
        // A method handle is a one-byte kind followed by a two-byte index.
        case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
        default: throw new IOException("unknown constant pool tag " + tag);
      }
    }
    // Nothing changed: the original array comes back and the partial copy is dropped.
    if (!changed) return b;
    byte[] buf = new byte[8192];
    int r;
    while ((r = in.read(buf)) > 0) out.write(buf, 0, r);
    return bo.toByteArray();
  }

  /**
   * Only .class entries are rewritten; other entries keep their bytes. Each entry is written as a
   * new ZipEntry under its old name, so times, comments and extra fields are not carried over.
   */
  static void remapJar(Path from, Path to, java.util.function.UnaryOperator<String> f) throws IOException {
    try (ZipInputStream z = new ZipInputStream(Files.newInputStream(from));
         java.util.zip.ZipOutputStream o = new java.util.zip.ZipOutputStream(Files.newOutputStream(to))) {
      ZipEntry e;
      while ((e = z.getNextEntry()) != null) {
        byte[] b = z.readAllBytes();
        if (e.getName().endsWith(".class")) b = remapClass(b, f);
        o.putNextEntry(new ZipEntry(e.getName()));
        o.write(b);
        o.closeEntry();
      }
    }
  }

  /**
   * Regular files only, sorted by path, so AAR, jar and asset order is the same on every run; a
   * missing directory gives an empty list.
   */
  static List<Path> list(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return new ArrayList<>();
    try (Stream<Path> s = Files.list(dir)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
  }

  static boolean hasFiles(Path dir) throws IOException {
    // Walks the whole tree, so a file in any subdirectory counts.
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  /**
   * Returns 0 for a missing tree; a path whose time cannot be read counts as 0, and the
   * directory's own time is included.
   */
  static long newestIn(Path dir) throws IOException {
    if (!Files.exists(dir)) return 0;
    try (Stream<Path> s = Files.walk(dir)) {
      return s.mapToLong(p -> { try { return Files.getLastModifiedTime(p).toMillis(); } catch (IOException e) { return 0; } }).max().orElse(0);
    }
  }

  /**
   * Returns the first package="..." value in the manifest text, or null when the file or the
   * attribute is missing.
   */
  static String packageOf(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
    return m.find() ? m.group(1) : null;
  }

  /**
   * Takes ownership of in and closes it. Directory entries are skipped and parent directories are
   * made as needed. An existing file is overwritten, so later jars win over earlier ones. An entry
   * whose normalized path leaves dest, such as ../x, stops the run with an IOException.
   */
  static void unzip(InputStream in, Path dest, java.util.function.Predicate<String> want) throws IOException {
    try (ZipInputStream z = new ZipInputStream(in)) {
      ZipEntry e;
      while ((e = z.getNextEntry()) != null) {
        String n = e.getName();
        if (e.isDirectory() || !want.test(n)) continue;
        Path out = dest.resolve(n).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad entry " + n);
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * Reverse order puts every child before its parent, e.g. a/b/c, then a/b, then a, so each
   * directory is empty when it is deleted; a missing tree is a no-op.
   */
  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
