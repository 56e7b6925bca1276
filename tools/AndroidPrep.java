/*
 * Prepares an Android build for plain Java tools in a fixed order. run collects the AAR list
 * files, and loadFramework fills the framework's public resource names and attr ids. Then the
 * AARs' classes are unpacked and their resources and the app's go through one ResMerger. The
 * manifest is merged, aapt compiles the result, and its R.txt becomes Symbols that writeR turns
 * into R.java sources. The order matters because sanitizing consults fwPublic, and patchStyleables
 * reads droppedStyleableAttrs and fwAttrIds, which only the earlier steps fill. The counter
 * dropped is shared by every sanitizing and pruning step, and each Aar's zip stays open until the
 * end of run, where all are closed.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Android build steps that Maven has no plugin for, run from the pom by exec-maven-plugin
 * (java tools/AndroidPrep.java ...), so that `mvn test` stays a single command:
 *
 *  1. puts the classes (classes.jar, libs/*.jar) of every AAR on the class path by extracting
 *     them into target/classes (compile/runtime AARs) or target/test-classes (test AARs);
 *  2. merges the res/ of the app and of every AAR (app first, then libraries in the order Maven
 *     lists them; first definition wins, declare-styleable is the union), dropping what the
 *     Android 10 (API 29) framework-res.apk that Debian's aapt compiles against cannot resolve;
 *  3. merges the manifest (app manifest + activities of test AARs, e.g. ui-test-manifest);
 *  4. runs aapt to make target/android/resources.ap_ and the symbol table R.txt;
 *  5. writes R.java for the app package and for every AAR package that has an R.txt (its own
 *     symbols, ids from the final table; styleables get back the android: attrs of newer APIs,
 *     with their real ids from android-all, so library code finds every index it was built with);
 *  6. writes com/android/tools/test_config.properties for Robolectric.
 *
 * usage: java AndroidPrep.java BASEDIR BUILDDIR APP_PACKAGE[,EXTRA_PACKAGE...] ANDROID_ALL_JAR [FRAMEWORK_RES_APK] [AAPT]
 */
public class AndroidPrep {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Finds each framework reference in a value: group 1 is the optional type and group 2 the
     * name. "?android:attr/colorAccent" gives type attr and name colorAccent, while
     * "?android:textColorPrimary" gives no type, so badRef decides it. "@*android:string/x", a
     * private reference, is matched too.
     */
    static final Pattern FW_REF = Pattern.compile("[@?]\\*?android:(?:([a-zA-Z]+)/)?([A-Za-z0-9_.]+)");

    Path base, build, work, mergedRes;
    String appPkg;
    List<String> extraPkgs = new ArrayList<>();       // packages that get the app's R too (aapt --extra-packages)
    Path androidAll, frameworkRes;
    String aapt;
    Set<String> fwPublic = new HashSet<>();           // "attr/colorPrimary", "style/Theme.Material", ...
    Map<String, Integer> fwAttrIds = new HashMap<>();  // from android-all's android.R$attr (API 35)
    /**
     * Filled by sanitizeStyleable with the android: attrs removed from each styleable;
     * patchStyleables later puts their ids back into the generated arrays.
     */
    Map<String, Set<String>> droppedStyleableAttrs = new TreeMap<>(); // styleable -> android attrs dropped
    /**
     * Counts every element or attribute that sanitizing or pruning removed; prune compares it
     * before and after a round to tell whether anything changed.
     */
    int dropped = 0;

    public static void main(String[] args) throws Exception {
        AndroidPrep p = new AndroidPrep();
        p.base = Path.of(args[0]).toAbsolutePath();
        p.build = Path.of(args[1]).toAbsolutePath();
        // The third argument is a comma list: "a.b,c.d" makes a.b the app package and c.d an extra
        // package; with no comma the sublist below is empty.
        String[] pkgs = args[2].split(",");
        p.appPkg = pkgs[0];
        p.extraPkgs.addAll(Arrays.asList(pkgs).subList(1, pkgs.length));
        p.androidAll = Path.of(args[3]);
        // The framework-res path and the aapt command are optional, defaulting to the system
        // framework-res.apk and to aapt found on the PATH.
        p.frameworkRes = Path.of(args.length > 4 ? args[4] : "/usr/share/android-framework-res/framework-res.apk");
        p.aapt = args.length > 5 ? args[5] : "aapt";
        long t0 = System.currentTimeMillis();
        p.run();
        System.out.println("[AndroidPrep] done in " + (System.currentTimeMillis() - t0) + " ms");
    }

    /**
     * One AAR from the list files. test marks it as coming from test.txt, and pkg is the package
     * attribute of its manifest (null if none). rtxt holds its R.txt lines split into at most four
     * tokens, and zip stays open until run ends.
     */
    static class Aar {
        Path file; boolean test; String pkg; List<String[]> rtxt = new ArrayList<>(); ZipFile zip;
    }

    void run() throws Exception {
        work = build.resolve("android");
        // The work directory is rebuilt from nothing on each run, so merged resources, assets or
        // an R.txt from an earlier build cannot leak into this one.
        deleteTree(work);
        mergedRes = work.resolve("res");
        Files.createDirectories(mergedRes);
        List<Aar> aars = new ArrayList<>();
        // main.txt is read before test.txt, and each lists AAR paths joined with the platform path
        // separator. This order sets each AAR's index and so its priority in the resource merge. A
        // missing list is skipped and blank items are ignored.
        for (String[] l : new String[][] {{"main.txt", "false"}, {"test.txt", "true"}}) {
            Path list = build.resolve("aar").resolve(l[0]);
            if (!Files.exists(list)) continue;
            for (String f : Files.readString(list).trim().split(File.pathSeparator)) {
                if (f.isBlank()) continue;
                Aar a = new Aar(); a.file = Path.of(f.trim()); a.test = Boolean.parseBoolean(l[1]);
                a.zip = new ZipFile(a.file.toFile());
                aars.add(a);
            }
        }
        // Must run before resources are merged, since every sanitizing step asks fwPublic whether
        // the framework has a resource.
        loadFramework();
        // 1. classes
        int n = 0;
        for (Aar a : aars) n += extractClasses(a, build.resolve(a.test ? "test-classes" : "classes"));
        System.out.println("[AndroidPrep] " + aars.size() + " AARs, " + n + " class-path files extracted");
        // 2. resources
        ResMerger m = new ResMerger();
        List<Object[]> resEntries = new ArrayList<>();   // {origin, path under res/, bytes}
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) {
            try (var s = Files.walk(appRes)) {
                // App resources are queued first, sorted, with origin "app" and forward-slash
                // paths relative to res, so they win every first-definition-wins rule in
                // ResMerger.
                for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile).sorted()::iterator)
                    resEntries.add(new Object[] {"app", appRes.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p)});
            }
        }
        // Copied before any AAR assets; AAR files are later written only where no file exists yet,
        // so the app's copy wins, then the earlier AAR's.
        if (Files.isDirectory(base.resolve("src/main/assets"))) copyTree(base.resolve("src/main/assets"), work.resolve("assets"));  // app assets win
        int idx = 0;
        for (Aar a : aars) {
            idx++;
            ZipEntry me = a.zip.getEntry("AndroidManifest.xml");
            if (me != null) {
                // The package is the first package="..." found in the manifest text; an AAR
                // without one keeps null and gets no R class.
                Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(a.zip.getInputStream(me).readAllBytes(), StandardCharsets.UTF_8));
                if (pm.find()) a.pkg = pm.group(1);
            }
            ZipEntry re = a.zip.getEntry("R.txt");
            if (re != null) {
                for (String line : new String(a.zip.getInputStream(re).readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                    // A line such as "int attr foo 0x7f010000" becomes four tokens, and "int[]
                    // styleable Foo { 0x1, 0x2 }" keeps the braces in the fourth; lines with fewer
                    // than three tokens, such as blank ones, are skipped.
                    String[] t = line.trim().split("\\s+", 4);
                    if (t.length >= 3) a.rtxt.add(t);
                }
            }
            List<? extends ZipEntry> es = Collections.list(a.zip.entries());
            // Entries are sorted by name so the merge sees them in the same order on every run.
            es.sort(Comparator.comparing(ZipEntry::getName));
            for (ZipEntry e : es) {
                if (e.isDirectory()) continue;
                if (e.getName().startsWith("res/"))
                    resEntries.add(new Object[] {String.format("l%02d", idx), e.getName().substring(4), a.zip.getInputStream(e).readAllBytes()});
                else if (e.getName().startsWith("assets/")) {
                    Path out = work.resolve(e.getName());
                    if (!Files.exists(out)) { Files.createDirectories(out.getParent()); Files.write(out, a.zip.getInputStream(e).readAllBytes()); }
                }
            }
        }
        // Macros are gathered from every entry before any is added, so a file that uses a macro
        // defined in a later file still gets it expanded; putIfAbsent keeps the first definition.
        for (Object[] r : resEntries) m.scanMacros((String) r[1], (byte[]) r[2]);
        for (Object[] r : resEntries) m.add((String) r[0], (String) r[1], (byte[]) r[2]);
        m.write();
        System.out.println("[AndroidPrep] merged " + (m.files.size() + m.xmlFiles.size()) + " resource files; dropped " + dropped
                + " entries/attributes that need a framework newer than framework-res.apk (API 29), directly or through another");
        // 3. manifest
        Path manifest = mergeManifest(aars);
        // 4. aapt
        Path apk = work.resolve("resources.ap_");
        // --output-text-symbols writes R.txt into the work directory, where the R step reads it;
        // -I compiles against framework-res.apk, and -F writes the resource package that
        // test_config names below.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "--no-crunch", "--auto-add-overlay",
                "-M", manifest.toString(), "-S", mergedRes.toString(), "-I", frameworkRes.toString(),
                "-F", apk.toString(), "-J", work.resolve("aapt-r").toString(), "--output-text-symbols", work.toString()));
        Files.createDirectories(work.resolve("aapt-r"));
        if (Files.isDirectory(work.resolve("assets"))) { cmd.add("-A"); cmd.add(work.resolve("assets").toString()); }
        Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read to its end before waitFor, so aapt cannot block on a full
        // pipe; it is printed only when aapt fails.
        String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = pr.waitFor();
        if (rc != 0) {
            System.err.println(out);
            throw new RuntimeException("aapt failed (" + rc + "): " + String.join(" ", cmd));
        }
        // 5. R classes
        Path gen = build.resolve("generated-sources/android-r");
        // Cleared so that R.java files of packages that are no longer listed do not remain.
        deleteTree(gen);
        Symbols sym = Symbols.read(work.resolve("R.txt"));
        // Runs before any writeR so the styleable arrays and index constants include the framework
        // attrs that sanitizing removed.
        patchStyleables(sym);
        writeR(gen, appPkg, sym, null);
        for (String extra : extraPkgs) writeR(gen, extra, sym, null);
        Set<String> done = new HashSet<>(Set.of(appPkg));
        done.addAll(extraPkgs);
        int libs = 0;
        for (Aar a : aars) {
            // done holds the packages already written: the app and extra packages get the full
            // table above. An AAR is skipped when it has no package or R.txt, or when its package
            // was already written, so the first AAR with a given package wins.
            if (a.pkg == null || a.rtxt.isEmpty() || !done.add(a.pkg)) continue;
            // Passing the AAR's own R.txt limits its R class to the symbols that library declares.
            writeR(gen, a.pkg, sym, a.rtxt);
            libs++;
        }
        System.out.println("[AndroidPrep] R classes: " + appPkg + " + " + libs + " library packages");
        // 6. Robolectric's build-system integration file
        Path cfg = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + (Files.isDirectory(work.resolve("assets")) ? "android_merged_assets=" + work.resolve("assets") + "\n" : "")
                + "android_custom_package=" + appPkg + "\n");
        for (Aar a : aars) a.zip.close();
    }

    // ---------------------------------------------------------------- framework
    void loadFramework() throws Exception {
        // aapt prints one "spec resource" line per resource; only those with the public flag
        // 0x40000000 set are kept, as "type/name".
        Process p = new ProcessBuilder(aapt, "dump", "resources", frameworkRes.toString()).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x([0-9a-f]+) android:([a-z]+)/(\\S+): flags=0x([0-9a-f]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = spec.matcher(line);
                if (m.find() && (Long.parseLong(m.group(4), 16) & 0x40000000L) != 0) fwPublic.add(m.group(2) + "/" + m.group(3));
            }
        }
        // The exit code is not read; an empty set after the dump is what stops the build when aapt
        // listed nothing.
        p.waitFor();
        if (fwPublic.isEmpty()) throw new RuntimeException("no public resources read from " + frameworkRes);
        // A loader with no parent resolves android.R$attr only from the android-all jar; each
        // public static int field becomes a name to id entry.
        try (URLClassLoader cl = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
            for (Field f : Class.forName("android.R$attr", false, cl).getFields())
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) fwAttrIds.put(f.getName(), f.getInt(null));
        }
    }

    boolean fwKnown(String type, String name) {
        return fwPublic.contains(type + "/" + name);
    }

    /** true if the string references an android: resource that the framework-res we compile against lacks */
    boolean badRef(String s, String defaultType) {
        if (s == null || s.indexOf("android:") < 0) return false;
        Matcher m = FW_REF.matcher(s.trim());
        while (m.find()) {
            String type = m.group(1);
            if (type == null) type = s.trim().startsWith("?") ? "attr" : defaultType;
            if (type == null) continue;
            if (!fwKnown(type, m.group(2).replace('.', '_')) && !fwKnown(type, m.group(2))) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- classes
    int extractClasses(Aar a, Path dest) throws IOException {
        int n = 0;
        for (ZipEntry e : Collections.list(a.zip.entries())) {
            String name = e.getName();
            if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                try (ZipInputStream zin = new ZipInputStream(a.zip.getInputStream(e))) {
                    for (ZipEntry ce; (ce = zin.getNextEntry()) != null; ) {
                        String cn = ce.getName();
                        if (ce.isDirectory() || cn.equals("META-INF/MANIFEST.MF") || cn.endsWith("module-info.class")
                                || cn.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                        Path out = dest.resolve(cn).normalize();
                        if (!out.startsWith(dest)) continue;
                        Files.createDirectories(out.getParent());
                        Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                        n++;
                    }
                }
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- resources
    static DocumentBuilder db() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getNamespaceURI, getLocalName and getAttributeNS in
        // sanitizeXml, pruneXml and mergeManifest.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder();
    }

    /**
     * Cuts at the first dot, so "ic.9.png" gives "ic", and "ic.xml" and "ic.png" in one directory
     * share a key, the first of them winning.
     */
    static String resName(String file) {
        int dot = file.indexOf('.');
        return dot < 0 ? file : file.substring(0, dot);
    }

    class ResMerger {
        Map<String, byte[]> files = new LinkedHashMap<>();         // merged path -> bytes (non-values, not XML)
        Map<String, Document> xmlFiles = new LinkedHashMap<>();    // merged path -> XML file resource
        Map<String, Document> valueDocs = new LinkedHashMap<>();   // merged path -> doc
        /**
         * Keys keep the full directory with qualifiers, e.g. "values-night|color|primary", so each
         * configuration resolves its own duplicates; a styleable child that defines an attr is
         * registered here as an attr too.
         */
        Map<String, Element> values = new HashMap<>();             // dir|type|name -> winning element
        Set<String> fileKeys = new HashSet<>();                    // dir|name
        Map<String, String> macros = new HashMap<>();              // aapt2 <macro>: expanded here, aapt has none
        Set<String> idRefs = new TreeSet<>();                      // every @id/x, @+id/x seen
        final Pattern macroRef = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        final Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");

        /**
         * Only values*.xml files whose text contains "<macro" are parsed; each top-level macro
         * maps its name to its trimmed text.
         */
        void scanMacros(String rel, byte[] data) throws Exception {
            if (!rel.startsWith("values") || !rel.endsWith(".xml")) return;
            if (new String(data, StandardCharsets.UTF_8).indexOf("<macro") < 0) return;
            Document d = db().parse(new ByteArrayInputStream(data));
            for (Element e : children(d.getDocumentElement()))
                if (e.getTagName().equals("macro")) macros.putIfAbsent(e.getAttribute("name"), e.getTextContent().trim());
        }

        String expand(String v) {
            if (v == null || v.indexOf('@') < 0) return v;
            for (int i = 0; i < 10 && v.contains("@macro/"); i++) {
                Matcher m = macroRef.matcher(v);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                m.appendTail(sb);
                v = sb.toString();
            }
            Matcher m = idRef.matcher(v);
            while (m.find()) idRefs.add(m.group(1));
            return v;
        }

        /**
         * Walks the whole subtree, expanding attribute values and text nodes and writing back only
         * those that changed.
         */
        void expandAll(Node n) {
            if (n instanceof Element el) {
                NamedNodeMap at = el.getAttributes();
                for (int i = 0; i < at.getLength(); i++) { Attr a = (Attr) at.item(i); String v = expand(a.getValue()); if (!v.equals(a.getValue())) a.setValue(v); }
            } else if (n instanceof Text t) {
                String v = expand(t.getData()); if (!v.equals(t.getData())) t.setData(v);
            }
            for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) expandAll(c);
        }

        /**
         * rel must be exactly "dir/file": "values-night/colors.xml" gives dir values-night, and
         * deeper or top-level paths are ignored. Value files are expanded and each child is
         * merged. The document is kept under "dir/origin_file", e.g. "values/l03_values.xml", so
         * same-named files of different origins do not overwrite each other, and only while an
         * element is left. Other files are keyed by directory and resName, the first origin
         * winning.
         */
        void add(String origin, String rel, byte[] data) throws Exception {
            int slash = rel.indexOf('/');
            if (slash < 0) return;
            String dir = rel.substring(0, slash), file = rel.substring(slash + 1);
            if (file.contains("/")) return;
            if (dir.equals("values") || dir.startsWith("values-")) {
                if (!file.endsWith(".xml")) return;
                Document d = db().parse(new ByteArrayInputStream(data));
                Element root = d.getDocumentElement();
                expandAll(root);
                for (Element e : children(root)) mergeValue(dir, e);
                if (!children(root).isEmpty()) valueDocs.put(dir + "/" + origin + "_" + file, d);
            } else {
                String key = dir + "|" + resName(file);
                if (!fileKeys.add(key)) return;
                if (file.endsWith(".xml")) {
                    Document d = db().parse(new ByteArrayInputStream(data));
                    expandAll(d.getDocumentElement());
                    sanitizeXml(d.getDocumentElement());
                    xmlFiles.put(dir + "/" + file, d);
                } else {
                    files.put(dir + "/" + file, data);
                }
            }
        }

        /**
         * Decides the fate of one value element: removed, reduced, merged, or registered as the
         * winner of its dir|type|name key. children returns a copy, so the caller's loop is
         * unaffected when this removes e.
         */
        void mergeValue(String dir, Element e) {
            String tag = e.getTagName();
            Node parent = e.getParentNode();
            switch (tag) {
                case "eat-comment": case "skip": return;
                // Declarations aapt has no use for are removed from the document, while
                // eat-comment and skip are left as they are.
                case "public": case "java-symbol": case "macro": case "overlayable":
                case "staging-public-group": case "staging-public-group-final":
                    parent.removeChild(e); return;
                default:
            }
            if (tag.equals("id")) {   // aapt2 shorthand that aapt does not know
                e = (Element) e.getOwnerDocument().renameNode(e, null, "item");
                e.setAttribute("type", "id");
                tag = "item";
            }
            // Example: <dimen name="w">50%</dimen> becomes <item type="dimen" format="fraction"
            // name="w">50%</item>.
            if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) {   // aapt2 allows a fraction in <dimen>
                e = (Element) e.getOwnerDocument().renameNode(e, null, "item");
                e.setAttribute("type", "dimen");
                e.setAttribute("format", "fraction");
                tag = "item";
            }
            // item takes its type attribute, all array tags share "array", and any other tag is
            // its own type, e.g. color or style.
            String type = switch (tag) {
                case "item" -> e.getAttribute("type");
                case "string-array", "integer-array", "array" -> "array";
                case "declare-styleable" -> "styleable";
                default -> tag;
            };
            String name = e.getAttribute("name");
            String key = dir + "|" + type + "|" + name;
            Element prev = values.get(key);
            if (type.equals("styleable")) {
                sanitizeStyleable(e);
                // A later styleable of the same name is folded into the first: children not
                // already there are copied in, and the later element is removed from its document.
                if (prev != null) {
                    Set<String> have = new HashSet<>();
                    for (Element c : children(prev)) have.add(c.getAttribute("name"));
                    for (Element c : children(e))
                        if (have.add(c.getAttribute("name"))) {
                            Element imp = (Element) prev.getOwnerDocument().importNode(c, true);
                            // a later library may define the attr's format here; keep only a reference
                            if (values.containsKey(dir + "|attr|" + imp.getAttribute("name"))) asReference(imp);
                            else if (!imp.getAttribute("format").isEmpty() || !children(imp).isEmpty()) values.put(dir + "|attr|" + imp.getAttribute("name"), imp);
                            prev.appendChild(imp);
                        }
                    parent.removeChild(e);
                    return;
                }
                values.put(key, e);
                // The first styleable wins its key. Each child with a format or enum/flag children
                // defines an attr: it is registered the first time, and reduced to a reference
                // when an earlier definition exists, so every attr keeps one defining element.
                for (Element c : children(e)) {
                    if (c.getAttribute("format").isEmpty() && children(c).isEmpty()) continue;
                    if (values.containsKey(dir + "|attr|" + c.getAttribute("name"))) asReference(c);   // defined before: keep a reference only
                    else values.put(dir + "|attr|" + c.getAttribute("name"), c);
                }
                return;
            }
            // A later attr, including one already defined inside a styleable, and any later
            // duplicate are removed; the first definition, app first, stays.
            if (type.equals("attr") && prev != null) { parent.removeChild(e); return; }
            if (prev != null) { parent.removeChild(e); return; }
            // A resource that fails sanitizing is removed and not registered, so a later origin's
            // resource with the same key may still take its place.
            if (!sanitizeValue(e, type)) { parent.removeChild(e); dropped++; return; }
            values.put(key, e);
        }

        /**
         * Strips format and every child node (enum or flag values), leaving a bare reference to an
         * attr defined elsewhere.
         */
        void asReference(Element attr) {
            attr.removeAttribute("format");
            while (attr.getFirstChild() != null) attr.removeChild(attr.getFirstChild());
        }

        /**
         * Every android: child becomes a reference, since the framework defines it. One the
         * framework lacks is removed and remembered under the styleable's name for
         * patchStyleables.
         */
        void sanitizeStyleable(Element s) {
            for (Element a : children(s)) {
                String n = a.getAttribute("name");
                if (n.startsWith("android:")) asReference(a);   // e.g. constraintlayout's <attr format="float" name="android:alpha"/>
                if (n.startsWith("android:") && !fwKnown("attr", n.substring(8))) {
                    droppedStyleableAttrs.computeIfAbsent(s.getAttribute("name"), k -> new TreeSet<>()).add(n.substring(8));
                    s.removeChild(a);
                    dropped++;
                }
            }
        }

        /** false if the whole resource has to go */
        boolean sanitizeValue(Element e, String type) {
            // A style parent such as "@android:style/Theme.Material" or "android:Theme.Material"
            // that the framework lacks drops the whole style. The second form gets an "@" so
            // FW_REF sees it, and style is the default type. An app parent like "Theme.App" is not
            // checked here. Items naming a missing android: attr, or referring to a missing
            // framework resource, are removed one by one.
            if (type.equals("style")) {
                String parent = e.getAttribute("parent");
                if (badRef(parent.startsWith("@") ? parent : (parent.startsWith("android:") ? "@" + parent : ""), "style")) return false;
                for (Element item : children(e)) {
                    String n = item.getAttribute("name");
                    if ((n.startsWith("android:") && !fwKnown("attr", n.substring(8))) || badRef(item.getTextContent(), null)) {
                        e.removeChild(item); dropped++;
                    }
                }
                return true;
            }
            if (type.equals("attr")) return true;
            // An attr is kept whole, and arrays and plurals lose only the items with a bad
            // reference. Any other value is dropped whole when its text refers to a missing
            // framework resource, its own type serving as the default.
            if (e.getTagName().endsWith("array") || type.equals("plurals")) {
                for (Element item : children(e)) if (badRef(item.getTextContent(), null)) { e.removeChild(item); dropped++; }
                return true;
            }
            return !badRef(e.getTextContent(), type.isEmpty() ? null : type);
        }

        /**
         * Also removes inline aapt:attr children that target an android: attr the framework lacks,
         * then recurses into the rest.
         */
        void sanitizeXml(Element el) {
            NamedNodeMap at = el.getAttributes();
            // Runs backwards because removing an attribute from the live map shifts the later
            // indices.
            for (int i = at.getLength() - 1; i >= 0; i--) {
                Attr a = (Attr) at.item(i);
                // An attribute in the android namespace that the framework does not publish, or
                // any attribute whose value refers to a missing framework resource, is removed.
                boolean bad = ANDROID_NS.equals(a.getNamespaceURI()) && !fwKnown("attr", a.getLocalName());
                if (bad || badRef(a.getValue(), null)) { el.removeAttributeNode(a); dropped++; }
            }
            for (Element c : children(el)) {
                // <aapt:attr name="android:foo"> inline resources for an attribute the framework lacks
                if ("http://schemas.android.com/aapt".equals(c.getNamespaceURI()) && c.getAttribute("name").startsWith("android:")
                        && !fwKnown("attr", c.getAttribute("name").substring(8))) { el.removeChild(c); dropped++; continue; }
                sanitizeXml(c);
            }
        }

        /**
         * Matches a value that is exactly one reference: group 1 is "@" or "?", group 2 an
         * optional package, group 3 an optional type and group 4 the name; "@+id/x" is excluded by
         * the lookahead.
         */
        static final Pattern APP_REF = Pattern.compile("^\\s*([@?])(?!\\+)(?:\\*?([A-Za-z0-9_.]+):)?(?:([a-z]+)/)?([A-Za-z0-9_.]+)\\s*$");

        /** type/name of an app resource the value refers to, or null (literal, framework, id) */
        String appRef(String v) {
            if (v == null) return null;
            Matcher m = APP_REF.matcher(v);
            if (!m.matches()) return null;
            String pkg = m.group(2), type = m.group(3), name = m.group(4);
            if (pkg != null && !pkg.equals(appPkg)) return null;   // android: (already checked) or other
            if (m.group(1).equals("?")) type = "attr";
            if (type == null) return null;
            if (type.equals("id") || type.equals("null") || name.equals("empty")) return null;
            return type + "/" + name;
        }

        /**
         * Collects "type/name" for everything still in the merged value documents, styleable
         * children counting as attrs. It adds every file resource with its qualifiers cut, e.g.
         * "drawable-v21|ic" gives "drawable/ic".
         */
        Set<String> defined() {
            Set<String> d = new HashSet<>();
            for (Document doc : valueDocs.values())
                for (Element e : children(doc.getDocumentElement())) {
                    String tag = e.getTagName(), n = e.getAttribute("name");
                    switch (tag) {
                        case "item" -> d.add(e.getAttribute("type") + "/" + n);
                        case "string-array", "integer-array", "array" -> d.add("array/" + n);
                        case "declare-styleable" -> { for (Element a : children(e)) d.add("attr/" + a.getAttribute("name")); }
                        default -> d.add(tag + "/" + n);
                    }
                }
            for (String k : fileKeys) {
                String dir = k.substring(0, k.indexOf('|')), name = k.substring(k.indexOf('|') + 1);
                int dash = dir.indexOf('-');
                d.add((dash < 0 ? dir : dir.substring(0, dash)) + "/" + name);
            }
            return d;
        }

        /** drop what refers to app resources that sanitizing removed (e.g. v31 colors made of @android:color/system_*) */
        void prune() {
            for (int round = 0; round < 20; round++) {
                Set<String> def = defined();
                int before = dropped;
                for (Document doc : valueDocs.values())
                    for (Element e : children(doc.getDocumentElement())) {
                        String tag = e.getTagName();
                        if (tag.equals("style")) {
                            String parent = e.getAttribute("parent");
                            // A framework or empty parent is not checked. A bare parent
                            // "Theme.App" is read as "@style/Theme.App", and a missing one removes
                            // the whole style.
                            String pr = parent.isEmpty() || parent.startsWith("android:") || parent.startsWith("@android:") ? null
                                    : appRef(parent.startsWith("@") ? parent : "@style/" + parent);
                            if (pr != null && !def.contains(pr)) { e.getParentNode().removeChild(e); dropped++; continue; }
                            for (Element item : children(e)) {
                                String n = item.getAttribute("name");
                                // An item's attr name without a package must be an app attr, and
                                // its value, if it is an app reference, must still be defined.
                                String ar = n.contains(":") ? null : "attr/" + n;
                                String vr = appRef(item.getTextContent());
                                if ((ar != null && !def.contains(ar)) || (vr != null && !def.contains(vr))) { e.removeChild(item); dropped++; }
                            }
                        } else if (tag.equals("declare-styleable") || tag.equals("attr")) {
                            // Styleables and attrs are never pruned.
                            continue;
                        } else if (tag.endsWith("array") || tag.equals("plurals")) {
                            for (Element item : children(e)) {
                                String vr = appRef(item.getTextContent());
                                if (vr != null && !def.contains(vr)) { e.removeChild(item); dropped++; }
                            }
                        } else {
                            String vr = appRef(e.getTextContent());
                            if (vr != null && !def.contains(vr)) { e.getParentNode().removeChild(e); dropped++; }
                        }
                    }
                for (Document doc : xmlFiles.values()) pruneXml(doc.getDocumentElement(), def);
                if (dropped == before) return;
            }
        }

        /**
         * Removes attributes of the res-auto namespace whose attr is no longer defined, and
         * attributes whose value is an app reference that is gone, then recurses. The backward
         * loop avoids the same index shift as in sanitizeXml.
         */
        void pruneXml(Element el, Set<String> def) {
            NamedNodeMap at = el.getAttributes();
            for (int i = at.getLength() - 1; i >= 0; i--) {
                Attr a = (Attr) at.item(i);
                String ns = a.getNamespaceURI();
                boolean badAttr = ns != null && ns.startsWith("http://schemas.android.com/apk/res-auto") && !def.contains("attr/" + a.getLocalName());
                String vr = appRef(a.getValue());
                if (badAttr || (vr != null && !def.contains(vr))) { el.removeAttributeNode(a); dropped++; }
            }
            for (Element c : children(el)) pruneXml(c, def);
        }

        void write() throws Exception {
            // prune must come first so the documents written below no longer hold dangling
            // references.
            prune();
            for (var e : xmlFiles.entrySet()) {
                Path p = mergedRes.resolve(e.getKey());
                Files.createDirectories(p.getParent());
                Files.write(p, serialize(e.getValue()));
            }
            // ids used before (or without) their @+id definition: aapt wants them declared
            StringBuilder ids = new StringBuilder("<resources>\n");
            // Only ids without an <item type="id"> in plain values are declared; an id declared
            // only in a qualified values directory is still listed here.
            for (String id : idRefs) if (!values.containsKey("values|id|" + id)) ids.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            Files.createDirectories(mergedRes.resolve("values"));
            Files.writeString(mergedRes.resolve("values/zz_referenced_ids.xml"), ids.append("</resources>\n"));
            for (var e : files.entrySet()) {
                Path p = mergedRes.resolve(e.getKey());
                Files.createDirectories(p.getParent());
                Files.write(p, e.getValue());
            }
            for (var e : valueDocs.entrySet()) {
                // A value document emptied by pruning is not written.
                if (children(e.getValue().getDocumentElement()).isEmpty()) continue;
                Path p = mergedRes.resolve(e.getKey());
                Files.createDirectories(p.getParent());
                Files.write(p, serialize(e.getValue()));
            }
        }
    }

    /**
     * Returns a new list of the element children, so callers may remove nodes while looping over
     * it.
     */
    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    /**
     * An identity transform writes the DOM out as UTF-8 bytes.
     */
    static byte[] serialize(Document d) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        t.transform(new DOMSource(d), new StreamResult(bo));
        return bo.toByteArray();
    }

    // ---------------------------------------------------------------- manifest
    Path mergeManifest(List<Aar> aars) throws Exception {
        Document d = db().parse(base.resolve("src/main/AndroidManifest.xml").toFile());
        Element root = d.getDocumentElement();
        if (root.getAttribute("package").isEmpty()) root.setAttribute("package", appPkg);
        Element app = children(root).stream().filter(c -> c.getTagName().equals("application")).findFirst().orElse(null);
        if (app == null) { app = d.createElement("application"); root.appendChild(app); }
        Set<String> names = new HashSet<>();
        // Names of the application's existing children; getAttributeNS gives "" for a child
        // without android:name.
        for (Element c : children(app)) names.add(c.getAttributeNS(ANDROID_NS, "name"));
        // Only test AARs contribute, and only their activity elements. Each is imported whole when
        // its android:name is not yet present, so the app's entries and earlier AARs' entries win.
        for (Aar a : aars) {
            if (!a.test) continue;   // test-only AARs contribute their activities (ui-test-manifest: ComponentActivity)
            ZipEntry me = a.zip.getEntry("AndroidManifest.xml");
            if (me == null) continue;
            Document ld = db().parse(a.zip.getInputStream(me));
            for (Element la : children(ld.getDocumentElement()))
                if (la.getTagName().equals("application"))
                    for (Element c : children(la))
                        if (c.getTagName().equals("activity") && names.add(c.getAttributeNS(ANDROID_NS, "name")))
                            app.appendChild(d.importNode(c, true));
        }
        Path out = work.resolve("AndroidManifest.xml");
        // The ${applicationId} placeholder is replaced by the app package in the serialized text.
        Files.writeString(out, new String(serialize(d), StandardCharsets.UTF_8).replace("${applicationId}", appPkg));
        return out;
    }

    // ---------------------------------------------------------------- R
    static class Symbols {
        Map<String, Map<String, String>> plain = new TreeMap<>();             // type -> name -> hex id
        Map<String, List<Object[]>> styleables = new TreeMap<>();             // name -> [suffix, id]

        /**
         * Reads aapt's R.txt. "int attr foo 0x7f010000" goes to plain, and "int[] styleable Foo {
         * 0x7f010000, 0x7f010001 }" sets the current array. A following "int styleable Foo_bar 1"
         * then adds suffix "bar" with id 0x7f010001, so index lines depend on the int[] line
         * before them.
         */
        static Symbols read(Path rtxt) throws IOException {
            Symbols s = new Symbols();
            String cur = null;
            int[] arr = null;
            for (String line : Files.readAllLines(rtxt)) {
                String[] t = line.trim().split("\\s+", 4);
                if (t.length < 4) continue;
                if (t[0].equals("int[]")) {
                    cur = t[2];
                    String body = t[3].replaceAll("[{}\\s]", "");
                    // Ids are parsed as unsigned hex after "0x", so any 32-bit value fits in an
                    // int.
                    arr = body.isEmpty() ? new int[0] : Arrays.stream(body.split(",")).mapToInt(x -> Integer.parseUnsignedInt(x.substring(2), 16)).toArray();
                    s.styleables.put(cur, new ArrayList<>());
                } else if (t[1].equals("styleable")) {
                    int i = Integer.parseInt(t[3]);
                    s.styleables.get(cur).add(new Object[] {t[2].substring(cur.length() + 1), arr[i]});
                } else {
                    s.plain.computeIfAbsent(t[1], k -> new TreeMap<>()).put(t[2], t[3]);
                }
            }
            return s;
        }
    }

    /**
     * For each styleable that lost android: attrs, adds "android_" plus the attr name with its id
     * from android-all, then sorts every styleable by id as unsigned values. Example: Foo without
     * android:x gets ["android_x", id of x], and writeR then emits Foo_android_x at its sorted
     * position. An attr unknown to android-all is only reported.
     */
    void patchStyleables(Symbols s) {
        int n = 0;
        for (var e : droppedStyleableAttrs.entrySet()) {
            List<Object[]> l = s.styleables.get(e.getKey());
            if (l == null) continue;
            for (String attr : e.getValue()) {
                Integer id = fwAttrIds.get(attr);
                if (id == null) { System.out.println("[AndroidPrep] warning: android:attr/" + attr + " unknown even to android-all"); continue; }
                l.add(new Object[] {"android_" + attr, id});
                n++;
            }
        }
        for (List<Object[]> l : s.styleables.values())
            l.sort(Comparator.comparingLong(o -> Integer.toUnsignedLong((Integer) o[1])));
        System.out.println("[AndroidPrep] put back " + n + " newer android: attrs into styleables");
    }

    /**
     * With only null, every symbol of the merged table is written; otherwise only the types and
     * names in that R.txt. Its int[] lines name styleable arrays under the "styleable[]" key, and
     * styleable index lines are skipped since indices come from the merged lists. A wanted symbol
     * absent from the merged table is written as 0 and counted.
     */
    void writeR(Path gen, String pkg, Symbols s, List<String[]> only) throws IOException {
        Map<String, Set<String>> want = null;
        if (only != null) {
            want = new HashMap<>();
            for (String[] t : only) {
                if (t[0].equals("int[]")) want.computeIfAbsent("styleable[]", k -> new HashSet<>()).add(t[2]);
                else if (!t[1].equals("styleable")) want.computeIfAbsent(t[1], k -> new HashSet<>()).add(t[2]);
            }
        }
        StringBuilder b = new StringBuilder();
        b.append("package ").append(pkg).append(";\n\n/** generated by tools/AndroidPrep.java */\npublic final class R {\n  private R() {}\n");
        Set<String> types = new TreeSet<>(s.plain.keySet());
        if (want != null) types.addAll(want.keySet());
        types.remove("styleable[]");
        int missing = 0;
        for (String type : types) {
            Map<String, String> ids = s.plain.getOrDefault(type, Map.of());
            Collection<String> names = want == null ? ids.keySet() : new TreeSet<>(want.getOrDefault(type, Set.of()));
            if (names.isEmpty()) continue;
            b.append("  public static final class ").append(type).append(" {\n    private ").append(type).append("() {}\n");
            for (String name : names) {
                String id = ids.get(name);
                if (id == null) { missing++; id = "0"; }
                b.append("    public static final int ").append(name).append(" = ").append(id).append(";\n");
            }
            b.append("  }\n");
        }
        Collection<String> sts = want == null ? s.styleables.keySet() : new TreeSet<>(want.getOrDefault("styleable[]", Set.of()));
        if (!sts.isEmpty()) {
            // int[] fields are built in helper methods to keep every method under the 64 KiB limit
            b.append("  public static final class styleable {\n    private styleable() {}\n");
            StringBuilder init = new StringBuilder();
            // size adds 2 plus the entry count per styleable, and a new initN method starts once
            // it passes 2500. The check comes before the styleable is added, so a method may go
            // one styleable past the limit.
            int chunk = 0, size = 0;
            init.append("    private static void init0() {\n");
            for (String name : sts) {
                List<Object[]> l = s.styleables.get(name);
                if (l == null) { missing++; l = List.of(); }
                b.append("    public static int[] ").append(name).append(";\n");
                for (int i = 0; i < l.size(); i++)
                    b.append("    public static final int ").append(name).append('_').append(l.get(i)[0]).append(" = ").append(i).append(";\n");
                if (size > 2500) { chunk++; size = 0; init.append("    }\n    private static void init").append(chunk).append("() {\n"); }
                init.append("      ").append(name).append(" = new int[] {");
                for (int i = 0; i < l.size(); i++) init.append(i == 0 ? "" : ", ").append(String.format("0x%08x", (Integer) l.get(i)[1]));
                init.append("};\n");
                size += 2 + l.size();
            }
            init.append("    }\n    static {\n");
            // The static block calls init0 through initN in order, filling the non-final array
            // fields.
            for (int i = 0; i <= chunk; i++) init.append("      init").append(i).append("();\n");
            init.append("    }\n");
            b.append(init).append("  }\n");
        }
        b.append("}\n");
        if (missing > 0) System.out.println("[AndroidPrep] " + pkg + ": " + missing + " symbols of its R.txt are not in the merged table (set to 0)");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, b);
    }

    // ---------------------------------------------------------------- util
    static void deleteTree(Path p) throws IOException {
        // Reverse order deletes every file and subdirectory before the directory holding it.
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(x);
        }
    }

    /**
     * Files.walk gives each directory before its contents, so directories exist before files are
     * copied into them; an existing target is kept, not overwritten.
     */
    static void copyTree(Path from, Path to) throws IOException {
        try (var s = Files.walk(from)) {
            for (Path x : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(x).toString());
                if (Files.isDirectory(x)) Files.createDirectories(t);
                else if (!Files.exists(t)) Files.copy(x, t);
            }
        }
    }
}
