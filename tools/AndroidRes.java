/*
 * Turns the Maven list of Android archives into unpacked classes, one linked resource package,
 * library R classes and the Robolectric settings, running aapt2 directly. main reads key=value
 * arguments into the static opt, base and aapt2 fields. It then works in a fixed order: copy the
 * app sources less the excluded files, unpack every archive in parallel, sanitise library and app
 * resources against the framework's attribute names, compile and link with aapt2, compare the
 * linked ids with a committed R.java, write R.java for each library package, and write
 * test_config.properties. p and run read the static fields, so base must be set before the first p
 * call and aapt2 before the first aapt2 command. A failing aapt2 command, a missing tool or input,
 * or an id mismatch in strict mode ends the process through die with status 1.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Android resource + AAR step for a plain Maven build (no Gradle, no SDK).
 * Run with the JDK's single-file launcher: java tools/AndroidRes.java key=value ...
 *
 * 1. reads the AAR list written by maven-dependency-plugin:list (includeTypes=aar),
 * 2. unpacks each AAR's classes.jar (+ libs/*.jar) into target/classes (test scope:
 *    target/test-classes) so javac, kotlinc and surefire see them,
 * 3. copies each AAR's res/ and sanitises it for Debian's aapt2 2.19 (Android 10):
 *    inlines <macro>s, drops -v30+ qualifier folders, removes android: attrs that
 *    framework-res (API 29) lacks (android:lStar ...),
 * 4. aapt2 compile per library + app, aapt2 link all of them (libraries as overlays,
 *    dependencies first, app last) into one resource APK with --stable-ids taken from
 *    the committed R.java, so resources.arsc ids == R.java ids,
 * 5. checks every id of the committed R.java against the linked table,
 * 6. generates R.java for each library package from the AAR's R.txt + final ids,
 * 7. writes com/android/tools/test_config.properties for Robolectric (binary resources),
 * 8. copies src/main/java less the files named in the exclusion list (build-exclude.txt) to
 *    target/app-src, the folder kotlinc and javac compile (the growing build).
 */
public class AndroidRes {
    /**
     * Options from the command line. An argument with no '=', or with '=' as its first character,
     * is ignored; a repeated key keeps its last value.
     */
    static Map<String, String> opt = new LinkedHashMap<>();
    /**
     * Absolute, normalised project folder; every relative path that p returns is resolved against
     * it.
     */
    static Path base;
    static String aapt2;
    /**
     * Matches an API-level qualifier that ends the folder name or is followed by another dash:
     * "values-v31" gives 31, while "values-v31x" does not match.
     */
    static final Pattern QUAL_V = Pattern.compile("-v(\\d+)(?=-|$)");

    /**
     * One archive from the dependency list. key() (group_artifact) names its unpack folder and its
     * compiled zip; ga() (group:artifact) is what POM dependencies are matched against.
     */
    record Aar(String group, String artifact, String version, String scope, Path file) {
        String key() { return group + "_" + artifact; }
        String ga() { return group + ":" + artifact; }
    }

    public static void main(String[] args) throws Exception {
        long t0 = System.currentTimeMillis();
        for (String a : args) {
            int i = a.indexOf('=');
            // Everything before the first '=' is the key, so "basedir=/a=b" stores "/a=b" under
            // basedir.
            if (i > 0) opt.put(a.substring(0, i), a.substring(i + 1));
        }
        base = Paths.get(opt.getOrDefault("basedir", ".")).toAbsolutePath().normalize();
        Path deps = p("deps", "target/android/aar-deps.txt");
        Path manifest = p("manifest", "src/main/AndroidManifest.xml");
        Path appRes = p("res", "src/main/res");
        // rjava is optional: without it there is a single link pass with no stable ids, and the
        // committed-id check is skipped.
        Path rJava = opt.containsKey("rjava") ? p("rjava", null) : null;
        Path framework = Paths.get(opt.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"));
        aapt2 = opt.containsKey("aapt2") ? opt.get("aapt2") : findAapt2();
        Path work = p("work", "target/android");
        Path classes = p("classes", "target/classes");
        Path testClasses = p("testClasses", "target/test-classes");
        Path gen = p("gen", "target/generated-sources/android-r");
        int maxResVersion = Integer.parseInt(opt.getOrDefault("maxResVersion", "29"));
        boolean strict = Boolean.parseBoolean(opt.getOrDefault("strict", "true"));

        // The source copy runs first, so target/app-src is rewritten even when a later resource
        // step dies.
        copyIncludedSources(p("src", "src/main/java"), p("exclude", "build-exclude.txt"), p("srcOut", "target/app-src"));
        if (!Files.isRegularFile(framework))
            die("framework-res.apk not found at " + framework + " -- run: apt-get install -y aapt android-framework-res");
        // The app package is used in the stable-id lines, to skip library R files in that package,
        // and in test_config.properties.
        String pkg = manifestPackage(Files.readString(manifest));

        // ---- 1. AAR list -------------------------------------------------------------
        List<Aar> aars = readDeps(deps);
        // Earlier unpacked archives, compiled zips and generated R files are removed, so a
        // dependency that left the list leaves nothing behind.
        deleteTree(work.resolve("aar"));
        deleteTree(work.resolve("flat"));
        deleteTree(gen);
        Files.createDirectories(work.resolve("flat"));

        // ---- 2+3. unpack classes, res, R.txt, package --------------------------------
        Map<String, String> pkgOf = new ConcurrentHashMap<>();
        // At least two threads even on one core. Daemon threads keep an idle pool from holding the
        // JVM open if main ends early.
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()),
            r -> { Thread th = new Thread(r); th.setDaemon(true); return th; });
        List<Future<?>> fs = new ArrayList<>();
        for (Aar aar : aars) {
            fs.add(pool.submit(() -> {
                // Test-scope archives put their classes into test-classes only, so main code
                // cannot see them.
                Path out = aar.scope().equals("test") ? testClasses : classes;
                unpackAar(aar, out, work.resolve("aar").resolve(aar.key()), pkgOf);
                return null;
            }));
        }
        // get() waits for every unpack and rethrows the first failure, which stops main before any
        // sanitising starts.
        for (Future<?> f : fs) f.get();

        // framework names (for sanitising)
        Map<String, Integer> fwAttrIds = frameworkAttrs(framework, work);
        Set<String> fwAttrs = fwAttrIds.keySet();
        // macros are global: collect from every library first
        Map<String, String> macros = new HashMap<>();
        // Macros are gathered from every library before any sanitising, because sanitize deletes
        // macro definitions and a file may refer to a macro defined in another library. On
        // duplicate names the later definition wins.
        for (Aar aar : aars) collectMacros(work.resolve("aar").resolve(aar.key()).resolve("res"), macros);
        int[] stats = new int[3];
        for (Aar aar : aars) {
            Path r = work.resolve("aar").resolve(aar.key()).resolve("res");
            if (Files.isDirectory(r)) sanitize(r, maxResVersion, fwAttrs, macros, stats);
        }
        // app res: sanitised copy too (drops -v30+ folders, unknown android attrs)
        Path appResCopy = work.resolve("app-res");
        deleteTree(appResCopy);
        if (Files.isDirectory(appRes)) {
            copyTree(appRes, appResCopy);
            sanitize(appResCopy, maxResVersion, fwAttrs, macros, stats);
        }
        // manifest: drop android: attributes newer than framework-res (e.g. enableOnBackInvokedCallback, API 33)
        Path linkManifest = work.resolve("AndroidManifest.xml");
        // The manifest aapt2 links against is a sanitised copy in the work folder; the source
        // manifest is not changed.
        Files.writeString(linkManifest, removeUnknown(Files.readString(manifest), XML_ANDROID_ATTR, fwAttrs, stats));
        log("sanitised: %d folders dropped (>v%d), %d unknown android attrs removed, %d files with macros inlined (%d macros)",
            stats[0], maxResVersion, stats[1], stats[2], macros.size());

        // ---- 4. aapt2 compile ---------------------------------------------------------
        List<Aar> ordered = topoOrder(aars); // dependencies first
        List<Path> overlays = new ArrayList<>();
        List<Future<?>> cs = new ArrayList<>();
        for (Aar aar : ordered) {
            Path r = work.resolve("aar").resolve(aar.key()).resolve("res");
            // A res folder without regular files is not compiled and adds no overlay.
            if (!Files.isDirectory(r) || isEmptyTree(r)) continue;
            Path flat = work.resolve("flat").resolve(aar.key() + ".zip");
            overlays.add(flat);
            cs.add(pool.submit(() -> { run(List.of(aapt2, "compile", "--dir", r.toString(), "-o", flat.toString())); return null; }));
        }
        if (Files.isDirectory(appResCopy) && !isEmptyTree(appResCopy)) {
            Path flat = work.resolve("flat").resolve("app.zip");
            overlays.add(flat);
            cs.add(pool.submit(() -> { run(List.of(aapt2, "compile", "--dir", appResCopy.toString(), "-o", flat.toString())); return null; }));
        }
        for (Future<?> f : cs) f.get();
        pool.shutdown();

        // ---- 4b. aapt2 link (twice when R.java is given: names first, then stable ids) --
        List<String> link = new ArrayList<>(List.of(aapt2, "link", "-I", framework.toString(),
            "--manifest", linkManifest.toString(), "--auto-add-overlay", "--no-version-vectors"));
        for (Path o : overlays) { link.add("-R"); link.add(o.toString()); }
        Path apk = work.resolve("resources.apk");
        Path rTxtDir = work.resolve("symbols");
        Files.createDirectories(rTxtDir);
        List<String[]> committed = new ArrayList<>();           // type, field, value
        Map<String, int[]> committedArrays = new LinkedHashMap<>();
        Map<String, Integer> committedIndexes = new LinkedHashMap<>(); // styleable child field -> index
        if (rJava != null) {
            parseRJava(Files.readString(rJava), committed, committedArrays, committedIndexes);
            Path emitted = work.resolve("ids-unpinned.txt");
            // First pass: same arguments into unpinned.apk with --emit-ids, only to learn the real
            // names behind R.java field names.
            List<String> l1 = new ArrayList<>(link);
            l1.addAll(List.of("-o", work.resolve("unpinned.apk").toString(), "--emit-ids", emitted.toString()));
            run(l1);
            // field name (dots -> underscores) -> real resource name
            Map<String, String> realName = new HashMap<>();
            for (String line : Files.readAllLines(emitted)) {
                // Reads lines such as "pkg:style/Theme.App = 0x..." and maps the field spelling
                // "style/Theme_App" back to the real name "Theme.App", since R.java fields turn
                // dots into underscores.
                Matcher m = Pattern.compile("^[^:]+:([^/]+)/(\\S+) = ").matcher(line);
                if (m.find()) realName.put(m.group(1) + "/" + m.group(2).replace('.', '_'), m.group(2));
            }
            StringBuilder sb = new StringBuilder();
            // Each committed field becomes a pinned id; a name not in the first link keeps the
            // field spelling. For example 2131230720 is written as 0x7f080000.
            for (String[] c : committed) {
                String name = realName.getOrDefault(c[0] + "/" + c[1], c[1]);
                sb.append(pkg).append(':').append(c[0]).append('/').append(name)
                  .append(" = 0x").append(String.format("%08x", Integer.parseInt(c[2]))).append('\n');
            }
            Files.writeString(work.resolve("stable-ids.txt"), sb.toString());
            link.addAll(List.of("--stable-ids", work.resolve("stable-ids.txt").toString()));
        }
        // Second, final link; the R.txt symbol file it writes is the table every later step reads.
        link.addAll(List.of("-o", apk.toString(), "--output-text-symbols", rTxtDir.resolve("R.txt").toString()));
        run(link);

        // ---- 5. verify ids --------------------------------------------------------------
        Map<String, Integer> finalIds = new HashMap<>();           // type/name_with_underscores -> id
        Map<String, int[]> finalArrays = new HashMap<>();
        // Splitting into at most four tokens keeps an int[] list whole. Styleable int lines are
        // indexes, not ids, so they are kept out of finalIds; ids are parsed as long and narrowed
        // so any 32-bit hex value fits.
        for (String line : Files.readAllLines(rTxtDir.resolve("R.txt"))) {
            String[] t = line.trim().split("\\s+", 4);
            if (t.length < 4) continue;
            if (t[0].equals("int") && !t[1].equals("styleable")) finalIds.put(t[1] + "/" + t[2], (int) Long.parseLong(t[3].substring(2), 16));
            if (t[0].equals("int[]")) finalArrays.put(t[2], parseIntList(t[3]));
        }
        if (rJava != null) {
            int ok = 0, missing = 0, bad = 0;
            List<String> missingNames = new ArrayList<>(), badNames = new ArrayList<>();
            for (String[] c : committed) {
                Integer v = finalIds.get(c[0] + "/" + c[1]);
                // A missing id is counted and listed but is never fatal; differing ids go into
                // badNames, capped at 15.
                if (v == null) { missing++; missingNames.add(c[0] + "/" + c[1]); }
                else if (v != Integer.parseInt(c[2])) { bad++; if (badNames.size() < 15) badNames.add(c[0] + "/" + c[1] + String.format(" arsc=0x%08x R.java=0x%08x", v, Integer.parseInt(c[2]))); }
                else ok++;
            }
            // each committed R.styleable.X_attr index must point at the id of that attr in the table
            int arrOk = 0, arrBad = 0;
            for (var e : committedIndexes.entrySet()) {
                String field = e.getKey(), arr = null;
                // The longest array name that prefixes the field is taken: with arrays View and
                // View_Layout, field View_Layout_gravity belongs to View_Layout with attr gravity.
                for (String a : committedArrays.keySet())
                    if (field.startsWith(a + "_") && (arr == null || a.length() > arr.length())) arr = a;
                if (arr == null) continue;
                String attr = field.substring(arr.length() + 1);
                // "android_textColor" drops its eight-character prefix and is looked up as
                // framework attr textColor; any other attr comes from the linked table.
                Integer want = attr.startsWith("android_") ? fwAttrIds.get(attr.substring(8)) : finalIds.get("attr/" + attr);
                int[] have = committedArrays.get(arr);
                // Entries whose attr has no id, or whose index lies outside the committed array,
                // are skipped instead of counted.
                if (want == null || e.getValue() >= have.length) continue;   // attr not defined (yet)
                if (have[e.getValue()] == want) arrOk++;
                else { arrBad++; badNames.add(String.format("styleable/%s[%d]=0x%08x but attr %s=0x%08x", arr, e.getValue(), have[e.getValue()], attr, want)); }
            }
            Files.writeString(work.resolve("r-java-missing.txt"), String.join("\n", missingNames) + "\n");
            log("R.java check: %d ids equal, %d not defined in res (first: %s), %d DIFFERENT%s; styleable entries: %d equal, %d different",
                ok, missing, missingNames.stream().limit(5).collect(Collectors.joining(",")), bad,
                bad > 0 ? " " + badNames : "", arrOk, arrBad);
            // The build stops only when strict is on and ids or styleable entries differ;
            // undefined names alone never stop it.
            if ((bad > 0 || arrBad > 0) && strict) die("resource ids differ from the committed R.java: " + badNames);
        }

        // ---- 6. library R classes -------------------------------------------------------
        Map<String, Map<String, List<String>>> libSyms = new TreeMap<>();  // package -> type -> lines
        int zeroed = 0;
        // Per package, symbols already written are remembered, so archives that share a package
        // add each symbol once and the first archive's entry wins.
        Map<String, Set<String>> seen = new HashMap<>();
        for (Aar aar : aars) {
            Path rtxt = work.resolve("aar").resolve(aar.key()).resolve("R.txt");
            String lp = pkgOf.get(aar.key());
            // Skipped: archives whose manifest gave no package, archives without R.txt, and any
            // archive in the app's own package.
            if (lp == null || !Files.isRegularFile(rtxt) || lp.equals(pkg)) continue;
            List<String> lines = Files.readAllLines(rtxt);
            if (lines.stream().allMatch(String::isBlank)) continue;
            Map<String, List<String>> types = libSyms.computeIfAbsent(lp, k -> new TreeMap<>());
            Set<String> done = seen.computeIfAbsent(lp, k -> new HashSet<>());
            zeroed += libraryR(lines, finalIds, types, done);
        }
        for (var e : libSyms.entrySet()) writeR(gen, e.getKey(), e.getValue());
        log("generated R for %d library packages (%d symbols absent from the table set to 0)", libSyms.size(), zeroed);

        // ---- 7. Robolectric build-system properties -----------------------------------
        Path props = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        Files.writeString(props,
            "android_merged_manifest=" + linkManifest.toAbsolutePath() + "\n" +
            "android_resource_apk=" + apk.toAbsolutePath() + "\n" +
            "android_custom_package=" + pkg + "\n");
        log("done in %d ms: %s (%d AARs, %d compiled res sets)", System.currentTimeMillis() - t0, base.relativize(apk), aars.size(), overlays.size());
    }

    // ------------------------------------------------------------------------------------
    /** Copies every source file except those listed (one path a line, relative to src, '#' starts the reason). */
    static void copyIncludedSources(Path src, Path excludeList, Path out) throws IOException {
        // An exclusion line keeps only the text before '#', trimmed, so "ui/Old.kt  # reason"
        // excludes ui/Old.kt. A missing list excludes nothing.
        Set<String> excluded = new HashSet<>();
        if (Files.isRegularFile(excludeList))
            for (String line : Files.readAllLines(excludeList)) {
                String path = line.replaceAll("#.*", "").trim();
                if (!path.isEmpty()) excluded.add(path);
            }
        // The output folder is rebuilt from scratch, so a file deleted from the sources or newly
        // excluded does not stay compiled.
        deleteTree(out);
        int[] n = new int[2];
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Paths are compared with forward slashes, so list entries match on any file
                // system.
                String rel = src.relativize(f).toString().replace('\\', '/');
                if (excluded.contains(rel)) { n[1]++; continue; }
                Path dest = out.resolve(rel);
                Files.createDirectories(dest.getParent());
                Files.copy(f, dest, StandardCopyOption.COPY_ATTRIBUTES);
                n[0]++;
            }
        }
        log("sources: %d files in the build, %d left out by %s", n[0], n[1], base.relativize(excludeList));
    }

    /**
     * Returns the option or its default, resolving a relative path against base. With no option
     * and a null default Paths.get fails, so main asks for rjava only when that key is set.
     */
    static Path p(String key, String def) {
        String v = opt.getOrDefault(key, def);
        Path x = Paths.get(v);
        return x.isAbsolute() ? x : base.resolve(x);
    }

    static void log(String f, Object... a) { System.out.println("[android-res] " + String.format(f, a)); }

    /**
     * System.exit never returns, so statements after a die call, such as return null, do not run.
     */
    static void die(String msg) { System.err.println("[android-res] ERROR: " + msg); System.exit(1); }

    static String findAapt2() {
        for (String c : new String[]{"/usr/bin/aapt2", "/usr/lib/android-sdk/build-tools/debian/aapt2"})
            if (Files.isExecutable(Paths.get(c))) return c;
        die("aapt2 not found -- run: apt-get install -y aapt android-framework-res (Debian's aapt package ships aapt2)");
        return null;
    }

    /**
     * A regex takes the first package="..." anywhere in the text; the XML is not parsed.
     */
    static String manifestPackage(String xml) {
        Matcher m = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(xml);
        if (!m.find()) die("no package=\"...\" in manifest");
        return m.group(1);
    }

    /**
     * Accepts lines such as "g:a:aar:V:compile:/repo/a.aar": text after " -- " is cut, the path
     * starts at ":/", version and scope are the last two fields, so an added classifier shifts
     * nothing. Other types are skipped, and of two entries with the same key only the first is
     * kept.
     */
    static List<Aar> readDeps(Path deps) throws IOException {
        List<Aar> out = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        for (String line : Files.readAllLines(deps)) {
            line = line.trim();
            int dash = line.indexOf(" -- ");
            if (dash > 0) line = line.substring(0, dash).trim();
            int pathAt = line.indexOf(":/");
            if (pathAt < 0) continue;
            String[] c = line.substring(0, pathAt).split(":");
            Path file = Paths.get(line.substring(pathAt + 1));
            if (c.length < 5 || !c[2].equals("aar")) continue;
            String version = c[c.length - 2], scope = c[c.length - 1];
            Aar a = new Aar(c[0], c[1], version, scope, file);
            if (keys.add(a.key())) out.add(a);
        }
        return out;
    }

    static void unpackAar(Aar aar, Path classesOut, Path dir, Map<String, String> pkgOf) throws IOException {
        Files.createDirectories(dir);
        try (ZipFile z = new ZipFile(aar.file().toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = z.getInputStream(e)) { unjar(in, classesOut); }
                } else if (n.startsWith("res/") || n.equals("R.txt")) {
                    Path t = safe(dir, n);
                    Files.createDirectories(t.getParent());
                    try (InputStream in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
                } else if (n.equals("AndroidManifest.xml")) {
                    try (InputStream in = z.getInputStream(e)) {
                        pkgOf.put(aar.key(), manifestPackage(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                    }
                }
            }
        }
    }

    /**
     * Multi-release copies, module-info, the jar manifest and signature files are skipped. Writes
     * are serialised on the class because archives unpack in parallel into the same folder and may
     * carry the same path; the last copy wins.
     */
    static void unjar(InputStream in, Path out) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")
                || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
            Path t = safe(out, n);
            Files.createDirectories(t.getParent());
            synchronized (AndroidRes.class) { Files.copy(zin, t, StandardCopyOption.REPLACE_EXISTING); }
        }
    }

    /**
     * Throws for an entry whose normalised path leaves dir, for example "../x".
     */
    static Path safe(Path dir, String name) {
        Path t = dir.resolve(name).normalize();
        if (!t.startsWith(dir)) throw new IllegalArgumentException("bad zip entry " + name);
        return t;
    }

    /** android:attr name -> id, from `aapt2 dump resources framework-res.apk` (API 29 for Debian's package). */
    static Map<String, Integer> frameworkAttrs(Path framework, Path work) throws Exception {
        Files.createDirectories(work);
        // Only attr lines with ids in the 0x01 package are taken, mapping name to id; the name
        // list is written out for inspection.
        String dump = run(List.of(aapt2, "dump", "resources", framework.toString()));
        Map<String, Integer> s = new TreeMap<>();
        Matcher m = Pattern.compile("resource 0x(01[0-9a-f]{6}) attr/(\\S+)").matcher(dump);
        while (m.find()) s.put(m.group(2), Integer.parseInt(m.group(1), 16));
        Files.write(work.resolve("framework-attrs.txt"), s.keySet());
        return s;
    }

    /**
     * Non-greedy and across lines, so each <macro> element is matched separately; its body is
     * trimmed when stored.
     */
    static final Pattern MACRO_DEF = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * Matches a self-closing android: attr declaration, as inside declare-styleable; the next
     * pattern matches a whole style item; the last matches an XML attribute together with its
     * leading whitespace, so removing it leaves no gap.
     */
    static final Pattern STYLEABLE_ANDROID_ATTR = Pattern.compile("<attr\\s[^>]*name=\"android:([A-Za-z0-9_]+)\"[^>]*/>");
    static final Pattern STYLE_ANDROID_ITEM = Pattern.compile("<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*>.*?</item>", Pattern.DOTALL);
    static final Pattern XML_ANDROID_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)\\s*=\\s*\"[^\"]*\"");

    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            // Definitions are looked for only in values* folders.
            for (Path f : s.filter(x -> x.toString().endsWith(".xml") && x.getParent().getFileName().toString().startsWith("values")).toList()) {
                String t = Files.readString(f);
                if (!t.contains("<macro")) continue;
                Matcher m = MACRO_DEF.matcher(t);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    /** stats: [0] folders dropped, [1] android attrs removed, [2] files with macros */
    static void sanitize(Path res, int maxResVersion, Set<String> fwAttrs, Map<String, String> macros, int[] stats) throws IOException {
        // Only the top level is checked, so "layout-v31" is deleted when maxResVersion is 29. The
        // warning relies on the app copy's folder being named app-res.
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(res)) {
            for (Path d : ds) {
                Matcher m = QUAL_V.matcher(d.getFileName().toString());
                if (m.find() && Integer.parseInt(m.group(1)) > maxResVersion) {
                    deleteTree(d); stats[0]++;
                    if (res.getFileName().toString().equals("app-res")) log("WARNING app folder res/%s dropped: its API level is above framework-res", d.getFileName());
                }
            }
        }
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(x -> x.toString().endsWith(".xml")).toList(); }
        for (Path f : files) {
            // o keeps the original text so that only changed files are written back.
            String t = Files.readString(f), o = t;
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // Definitions are deleted from values files here; their references are inlined
                // from the global map below.
                if (t.contains("<macro")) t = MACRO_DEF.matcher(t).replaceAll("");
                t = removeUnknown(t, STYLEABLE_ANDROID_ATTR, fwAttrs, stats);
                t = removeUnknown(t, STYLE_ANDROID_ITEM, fwAttrs, stats);
            } else {
                t = removeUnknown(t, XML_ANDROID_ATTR, fwAttrs, stats);
            }
            if (t.contains("@macro/")) {
                stats[2]++;
                // Up to eight rounds resolve macros whose bodies name other macros. An unknown
                // name is replaced by itself, so the loop also stops after eight rounds.
                // quoteReplacement keeps '$' and '\' in bodies literal.
                for (int i = 0; i < 8 && t.contains("@macro/"); i++) {
                    t = MACRO_REF.matcher(t).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
                }
            }
            if (!t.equals(o)) Files.writeString(f, t);
        }
    }

    /**
     * Each match whose group 1 is not a framework attribute is removed and counted in stats[1];
     * known matches are put back unchanged. Text without "android:" is returned at once.
     */
    static String removeUnknown(String t, Pattern p, Set<String> fw, int[] stats) {
        if (!t.contains("android:")) return t;
        Matcher m = p.matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            boolean unknown = !fw.contains(m.group(1));
            if (unknown) stats[1]++;
            m.appendReplacement(sb, unknown ? "" : Matcher.quoteReplacement(m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Dependencies before dependents (by each AAR's POM), so dependents override as later overlays. */
    static List<Aar> topoOrder(List<Aar> aars) throws Exception {
        Map<String, Aar> byGa = new LinkedHashMap<>();
        for (Aar a : aars) byGa.put(a.ga(), a);
        Map<String, List<String>> deps = new HashMap<>();
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        for (Aar a : aars) {
            List<String> d = new ArrayList<>();
            Path pom = a.file().resolveSibling(a.file().getFileName().toString().replaceAll("\\.aar$", ".pom"));
            if (Files.isRegularFile(pom)) {
                Document doc = f.newDocumentBuilder().parse(pom.toFile());
                NodeList nl = doc.getElementsByTagName("dependency");
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);
                    String g = text(e, "groupId"), ar = text(e, "artifactId");
                    if (byGa.containsKey(g + ":" + ar)) d.add(g + ":" + ar);
                }
            }
            deps.put(a.ga(), d);
        }
        List<Aar> out = new ArrayList<>();
        Set<String> done = new HashSet<>(), onStack = new HashSet<>();
        for (String ga : byGa.keySet()) visit(ga, byGa, deps, done, onStack, out);
        return out;
    }

    /**
     * Depth-first, each node added after its dependencies. A node already on the stack returns at
     * once, which breaks cycles: with A needing B and B needing A, visiting A gives [B, A].
     */
    static void visit(String ga, Map<String, Aar> byGa, Map<String, List<String>> deps, Set<String> done, Set<String> onStack, List<Aar> out) {
        if (done.contains(ga) || !onStack.add(ga)) return;
        for (String d : deps.getOrDefault(ga, List.of())) visit(d, byGa, deps, done, onStack, out);
        onStack.remove(ga);
        done.add(ga);
        out.add(byGa.get(ga));
    }

    /**
     * Returns the first descendant's trimmed text, or "" when no such element exists.
     */
    static String text(Element e, String tag) {
        NodeList nl = e.getElementsByTagName(tag);
        return nl.getLength() == 0 ? "" : nl.item(0).getTextContent().trim();
    }

    /**
     * The current type is the latest "class X {" seen, since closing braces are not tracked. Ints
     * under styleable are indexes, other ints outside class R become (type, name, decimal value),
     * and int[] fields become arrays.
     */
    static void parseRJava(String src, List<String[]> fields, Map<String, int[]> arrays, Map<String, Integer> indexes) {
        String cls = null;
        Matcher m = Pattern.compile("class\\s+(\\w+)\\s*\\{|int\\s+(\\w+)\\s*=\\s*(-?\\w+)\\s*;|int\\[\\]\\s+(\\w+)\\s*=\\s*\\{([^}]*)\\}").matcher(src);
        while (m.find()) {
            if (m.group(1) != null) cls = m.group(1);
            else if (m.group(2) != null && "styleable".equals(cls)) indexes.put(m.group(2), parseInt(m.group(3)));
            else if (m.group(2) != null && cls != null && !cls.equals("R"))
                fields.add(new String[]{cls, m.group(2), String.valueOf(parseInt(m.group(3)))});
            else if (m.group(4) != null) arrays.put(m.group(4), parseIntList("{" + m.group(5) + "}"));
        }
    }

    /**
     * Hex goes through Long so values up to 0xffffffff fit after narrowing: "0x7f010000" gives
     * 2130771968.
     */
    static int parseInt(String s) {
        s = s.trim();
        return s.startsWith("0x") ? (int) Long.parseLong(s.substring(2), 16) : Integer.parseInt(s);
    }

    /**
     * "{ 0x1, 0x2 }" gives [1, 2]; "{ }" and empty entries give nothing.
     */
    static int[] parseIntList(String s) {
        s = s.replace("{", "").replace("}", "").trim();
        if (s.isEmpty()) return new int[0];
        return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).mapToInt(AndroidRes::parseInt).toArray();
    }

    /** Library R from its R.txt; values from the final table; styleables re-sorted by final attr id. */
    static int libraryR(List<String> lines, Map<String, Integer> finalIds, Map<String, List<String>> types, Set<String> done) {
        int zeroed = 0;
        String curArr = null;
        int[] libArr = null;
        List<String[]> children = new ArrayList<>();
        List<String> all = new ArrayList<>(lines);
        all.add("int[] styleable __END__ { }");
        for (String line : all) {
            String[] t = line.trim().split("\\s+", 4);
            if (t.length < 4) continue;
            if (t[0].equals("int[]") || !t[1].equals("styleable")) {
                if (curArr != null) { // flush previous styleable
                    if (done.add("styleable/" + curArr)) zeroed += emitStyleable(curArr, libArr, children, finalIds, types);
                    curArr = null; children.clear();
                }
            }
            if (t[0].equals("int[]")) {
                if (t[2].equals("__END__")) break;
                curArr = t[2];
                libArr = parseIntList(t[3]);
            } else if (t[1].equals("styleable")) {
                children.add(new String[]{t[2], t[3]});
            } else {
                String k = t[1] + "/" + t[2];
                if (!done.add(k)) continue;
                Integer v = finalIds.get(k);
                if (v == null) { v = 0; zeroed++; }
                types.computeIfAbsent(t[1], x -> new ArrayList<>()).add(String.format("public static int %s = 0x%08x;", t[2], v));
            }
        }
        return zeroed;
    }

    /**
     * Each child is given a final id, the array is sorted by id, and each child's index becomes
     * its position after sorting. Example: a=0x7f040002 and b=0x7f040001 give { 0x7f040001,
     * 0x7f040002 }, b=0, a=1. Missing attrs become 0 and sort first.
     */
    static int emitStyleable(String name, int[] libArr, List<String[]> children, Map<String, Integer> finalIds, Map<String, List<String>> types) {
        int zeroed = 0;
        List<long[]> ids = new ArrayList<>(); // [finalId, childIndex]
        for (int i = 0; i < children.size(); i++) {
            // The child name less "Name_" is the attr: "MyView_cornerRadius" gives cornerRadius.
            String suffix = children.get(i)[0].substring(name.length() + 1);
            int libIdx = Integer.parseInt(children.get(i)[1]);
            // The library's own array is read at the child's index; an out-of-range index gives 0,
            // which then falls to lookup by name.
            int libId = libIdx < libArr.length ? libArr[libIdx] : 0;
            long id;
            // Ids in the 0x01 package are framework attrs and keep their id; any other id is
            // replaced by the final id of the attr named by the suffix, widened to unsigned for
            // sorting.
            if ((libId >>> 24) == 0x01) id = libId;                    // android: attr, real id
            else {
                Integer v = finalIds.get("attr/" + suffix);
                if (v == null) { zeroed++; id = 0; } else id = v & 0xffffffffL;
            }
            ids.add(new long[]{id, i});
        }
        List<long[]> sorted = new ArrayList<>(ids);
        sorted.sort(Comparator.comparingLong(x -> x[0]));
        List<String> out = types.computeIfAbsent("styleable", x -> new ArrayList<>());
        out.add("public static int[] " + name + " = { " + sorted.stream().map(x -> String.format("0x%08x", x[0])).collect(Collectors.joining(", ")) + " };");
        for (int pos = 0; pos < sorted.size(); pos++) {
            out.add("public static int " + children.get((int) sorted.get(pos)[1])[0] + " = " + pos + ";");
        }
        return zeroed;
    }

    /**
     * Writes one R class per package, a nested class per type with its lines in the given order,
     * at gen/<package path>/R.java.
     */
    static void writeR(Path gen, String pkg, Map<String, List<String>> types) throws IOException {
        StringBuilder sb = new StringBuilder("/* Generated by tools/AndroidRes.java from the AAR's R.txt and the linked resource table. */\n");
        sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
        for (var e : types.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey()).append("() {}\n");
            for (String l : e.getValue()) sb.append("    ").append(l).append('\n');
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, sb.toString());
    }

    /**
     * stderr is merged into stdout and read to the end before waiting. A non-zero exit prints the
     * output and dies naming the first four arguments; otherwise lines with "error" or "warn" are
     * echoed, except "generated id" lines and any dump output.
     */
    static String run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(out);
            die("command failed (" + rc + "): " + String.join(" ", cmd.subList(0, Math.min(cmd.size(), 4))) + " ...");
        }
        // surface aapt2 diagnostics (not for dump), except the noisy known one
        if (!cmd.contains("dump"))
            for (String l : out.split("\n"))
                if ((l.contains("error") || l.contains("warn")) && !l.contains("generated id")) System.out.println("[aapt2] " + l);
        return out;
    }

    /**
     * True when no regular file exists below d, even if folders do.
     */
    static boolean isEmptyTree(Path d) throws IOException {
        try (Stream<Path> s = Files.walk(d)) { return s.noneMatch(Files::isRegularFile); }
    }

    /**
     * Walk order visits a folder before its contents, so each target folder exists before its
     * files are copied.
     */
    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path x : s.toList()) {
                Path t = to.resolve(from.relativize(x).toString());
                if (Files.isDirectory(x)) Files.createDirectories(t);
                else Files.copy(x, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Reverse path order puts children before their parents, so each folder is empty when deleted;
     * a missing path is a no-op.
     */
    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        try (Stream<Path> s = Files.walk(d)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(x);
        }
    }
}
