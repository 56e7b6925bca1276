import java.io.IOException;
import java.nio.file.*;
import java.util.*;

/**
 * Copies the compiled part of src/main/java into target/src-main, leaving out the files and
 * folders that the pom lists (kotlinc has no exclusion option of its own).
 *
 * usage: java SourceSet.java SRC_DIR OUT_DIR [EXCLUDED_PATH ...]   (paths relative to SRC_DIR; a
 *        path that ends in / leaves out the whole folder)
 */
public class SourceSet {
    public static void main(String[] args) throws IOException {
        Path src = Path.of(args[0]), out = Path.of(args[1]);
        List<String> excluded = new ArrayList<>();
        for (int i = 2; i < args.length; i++) if (!args[i].isBlank()) excluded.add(args[i].trim());
        if (Files.exists(out)) {
            try (var s = Files.walk(out)) {
                for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
            }
        }
        int copied = 0;
        try (var s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                String rel = src.relativize(p).toString().replace('\\', '/');
                if (excluded.stream().anyMatch(e -> e.endsWith("/") ? rel.startsWith(e) : rel.equals(e))) continue;
                Path target = out.resolve(rel);
                Files.createDirectories(target.getParent());
                Files.copy(p, target);
                copied++;
            }
        }
        System.out.println("[SourceSet] " + copied + " files in the build, " + excluded.size() + " paths left out");
    }
}
