/*
 * Unpacks Android library archives for a plain JVM build and compiles all resources into R sources
 * and one resource APK. main reads the two AAR lists, empties its output folders and unpacks each
 * AAR through unpack, which pulls out its jars through extract. Main AARs must be unpacked before
 * the aapt command is finished, because their res folders and manifest packages are added to the
 * command as they are read. The properties file is written only after aapt exits with status 0.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources: unpacks the AARs that Maven resolved (listed by
 * dependency:build-classpath) into target/aar, puts their classes on the class path (test-only AARs
 * on the test class path) and runs aapt over the app's, the stand-ins' and the AARs' resources to
 * make R and the resource APK that Robolectric reads.
 * Arguments: project dir, build dir, ':'-joined stand-in packages that get an R.
 */
public class AarPrep {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        Path r = target.resolve("generated-sources/r"), aapt = target.resolve("aapt");
        // Each run starts from empty output folders, so files from dependencies dropped since the
        // last run do not stay behind.
        for (Path p : new Path[]{target.resolve("aar"), r, aapt, classes, testClasses}) delete(p);
        List<String> main = list(target.resolve("aar-main.txt")), test = list(target.resolve("aar-test.txt"));
        // An AAR on both lists is unpacked once, into the main classes. removeAll works because
        // list returns a mutable ArrayList rather than a fixed-size Arrays.asList view.
        test.removeAll(main);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString(), "-S", base.resolve("stubs/res").toString()));
        // The ordered set keeps the given packages first and adds a library package only if it is
        // not already there.
        Set<String> packages = new LinkedHashSet<>(Arrays.asList(args[2].split(":")));
        for (String aar : main) {
            Path dir = unpack(Paths.get(aar), target.resolve("aar"), classes);
            Path res = dir.resolve("res");
            // A res folder that is missing or empty is not passed to aapt as an -S folder.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
            // The first package attribute in the library manifest names that library's R package,
            // which --extra-packages later asks aapt to write as well. A library without
            // AndroidManifest.xml makes readAllBytes throw.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8"));
            if (m.find()) packages.add(m.group(1));
        }
        // Test-only AARs give classes only: their resources and packages never reach the aapt
        // command.
        for (String aar : test) unpack(Paths.get(aar), target.resolve("aar"), testClasses);
        Files.createDirectories(r);
        Files.createDirectories(aapt);
        Path apk = aapt.resolve("resources.ap_");
        cmd.addAll(Arrays.asList("-J", r.toString(), "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt output goes to the build console, and a non-zero exit stops the build here, before
        // the config file is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The test class path is where these settings are read. android_merged_assets is written
        // even when the assets folder does not exist.
        Files.write(config, Arrays.asList("android_resource_apk=" + apk,
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_merged_assets=" + assets,
                "android_custom_package=com.ralrera.parking.parkinguser"));
    }

    /**
     * Splits a dependency:build-classpath output file on the platform path separator. A blank file
     * gives an empty list instead of a list holding one empty entry.
     */
    static List<String> list(Path file) throws IOException {
        String s = new String(Files.readAllBytes(file), "UTF-8").trim();
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(File.pathSeparator)));
    }

    /** Unpacks one AAR to aarRoot/group-last-segment.artifact-version and its jars into classes. */
    static Path unpack(Path aar, Path aarRoot, Path classes) throws IOException {
        // The AAR sits in the repository layout group/artifact/version/file, so its parent folders
        // supply the name. For example, .../org/example/widget/1.2/widget-1.2.aar unpacks to
        // example.widget-1.2, using only the last group segment.
        Path version = aar.getParent(), artifact = version.getParent(), group = artifact.getParent();
        Path dir = aarRoot.resolve(group.getFileName() + "." + artifact.getFileName() + "-" + version.getFileName());
        extract(Files.newInputStream(aar), dir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        // All jars go into one classes folder in list order, so a later jar's file replaces an
        // earlier file with the same path.
        for (Path jar : jars) extract(Files.newInputStream(jar), classes);
        return dir;
    }

    /**
     * Closing the ZipInputStream also closes the stream passed in, so the streams opened by unpack
     * are closed here.
     */
    static void extract(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                // An entry whose normalized path would leave to, such as one starting with ../, is
                // skipped. Each jar's manifest is also skipped, so jars do not overwrite one
                // another's.
                if (!out.startsWith(to) || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parent folders are created for each file, because a zip need not list its
                    // folders as entries.
                    Files.createDirectories(out.getParent());
                    // Copies only the current entry, since the zip stream reports end of data at
                    // the end of each entry.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void delete(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts every child before its parent folder, so each folder is
            // already empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
