// Build step (JDK only), run by exec-maven-plugin at generate-sources:
// unpacks the AARs that maven-dependency-plugin listed, puts their classes on the
// class path (target/classes, or target/test-classes for test-only AARs), runs
// Debian's aapt over the app's and the AARs' resources, and writes Robolectric's
// test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarPrep {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Files.createDirectories(target.resolve("tmp"));
        List<Path> main = list(target.resolve("aars-main.txt"));
        List<Path> test = list(target.resolve("aars-test.txt"));
        // An AAR named on both lists is handled only as a main dependency, so its classes are not
        // copied a second time into test-classes.
        test.removeAll(main);
        List<String> resDirs = new ArrayList<>();
        // R classes are generated for these two fixed packages plus each resource-bearing main
        // AAR's package; the set keeps first-seen order and drops duplicates.
        Set<String> packages = new LinkedHashSet<>(List.of("com.brinovan.downloaderlib", "com.brinovan.videodownloader.browsermanagerlib"));
        for (Path aar : main) {
            Path dir = unpack(aar, target.resolve("aars"));
            copyClasses(dir, target.resolve("classes"));
            Path res = dir.resolve("res");
            // An AAR with no res folder, or an empty one, adds neither a -S folder nor a package.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                resDirs.add(res.toString());
                packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
            }
        }
        for (Path aar : test) {
            copyClasses(unpack(aar, target.resolve("aars")), target.resolve("test-classes"));
        }
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -m and -J write R.java under package folders, and --auto-add-overlay lets later -S
        // folders add resources the first one lacks; the app's res comes first, so it wins a clash
        // with an AAR's.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rDir.toString(), "-F", apk.toString(),
                "-S", base.resolve("src/main/res").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        // inheritIO sends aapt's output to the build log; a nonzero exit stops the build before
        // the properties file is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        // Robolectric reads this file from the test class path; its paths are absolute because
        // base is.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=com.brinovan.videodownloader\n");
    }

    static List<Path> list(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (Files.exists(file)) {
            // A missing list file gives an empty list; blank pieces between separators are
            // skipped.
            for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
                if (!s.isBlank()) out.add(Paths.get(s.trim()));
            }
        }
        return out;
    }

    static Path unpack(Path aar, Path into) throws IOException {
        // The name is the folder three levels up, a dash, and the file name without .aar:
        // /r/com/acme/widget/2.1/widget-2.1.aar gives acme-widget-2.1.
        Path dir = into.resolve(aar.getParent().getParent().getParent().getFileName() + "-" + aar.getFileName().toString().replace(".aar", ""));
        // .done is written only after a full unpack, so an interrupted unpack is redone and a
        // finished one is reused.
        if (Files.exists(dir.resolve(".done"))) return dir;
        unzip(aar, dir);
        Files.createFile(dir.resolve(".done"));
        return dir;
    }

    static void copyClasses(Path dir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (DirectoryStream<Path> s = Files.newDirectoryStream(libs, "*.jar")) {
                s.forEach(jars::add);
            }
        }
        // Every jar goes into one shared folder with replace, so a later jar's entry overwrites an
        // earlier same-named one.
        for (Path jar : jars) unzip(jar, classes);
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dir are skipped, as is everything under
                // META-INF/.
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        // The first package="..." match anywhere in the text is used; none stops the build.
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }
}
