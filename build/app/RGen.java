/*
 * Generates R.java sources from a linked symbol table whose lines read "kind type name value".
 * main keys every linked line by "type name", then maps each target package to the keys it should
 * expose. The app package and each package listed in the list file get every linked key. Each
 * library directory that has an R.txt and a manifest package gets only its own symbols that also
 * appear in the linked table. write then emits one R class per package, taking every value from
 * the linked table, which both steps share.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes R classes from the linked text symbols: the whole set for com.peltaza.app and for each package listed
 * in r-packages.txt, and each library's own symbols (its R.txt) for the library's package, with the linked values.
 * Usage: java RGen.java R.txt outDir aarResDir r-packages.txt
 */
public class RGen {
    /**
     * Only the first package="..." attribute in the manifest text is used.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws IOException {
        Map<String, String> linked = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            // A limit of 4 keeps spaces inside the value, so "int[] styleable Foo { 1, 2 }" yields
            // the value "{ 1, 2 }". Lines with fewer fields are skipped, and a repeated key takes
            // the later line.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) linked.put(parts[1] + " " + parts[2], line);
        }
        Path out = Path.of(args[1]);
        // A TreeMap writes packages in name order, and a package listed twice keeps one entry.
        Map<String, List<String>> packages = new TreeMap<>();
        packages.put("com.peltaza.app", new ArrayList<>(linked.keySet()));
        Path listed = Path.of(args[3]);
        if (Files.exists(listed)) {
            for (String pkg : Files.readAllLines(listed)) {
                if (!pkg.isBlank()) packages.put(pkg.trim(), new ArrayList<>(linked.keySet()));
            }
        }
        try (var dirs = Files.list(Path.of(args[2]))) {
            for (Path dir : (Iterable<Path>) dirs::iterator) {
                Path symbols = dir.resolve("R.txt");
                if (!Files.exists(symbols)) continue;
                Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (!m.find()) continue;
                // If a library's package is the app package or a listed package, its keys are
                // appended to the full list. The duplicates collapse in write, which keys fields
                // by name.
                List<String> keys = packages.computeIfAbsent(m.group(1), k -> new ArrayList<>());
                for (String line : Files.readAllLines(symbols)) {
                    String[] parts = line.split(" ", 4);
                    // Symbols missing from the linked table are dropped, and the value written
                    // always comes from the linked line.
                    if (parts.length == 4 && linked.containsKey(parts[1] + " " + parts[2])) keys.add(parts[1] + " " + parts[2]);
                }
            }
        }
        for (Map.Entry<String, List<String>> entry : packages.entrySet()) {
            write(out, entry.getKey(), entry.getValue(), linked);
        }
    }

    static void write(Path out, String pkg, List<String> keys, Map<String, String> linked) throws IOException {
        Map<String, Map<String, String>> types = new TreeMap<>();
        for (String key : keys) {
            String[] parts = linked.get(key).split(" ", 4);
            String value = parts[3].trim();
            // An "int[]" kind gives an array field with the value copied verbatim as its
            // initializer; any other kind gives an int field.
            String field = parts[0].equals("int[]")
                    ? "public static final int[] " + parts[2] + " = " + value + ";"
                    : "public static final int " + parts[2] + " = " + value + ";";
            // Nested TreeMaps sort the inner classes by type and the fields by name, and one field
            // per name survives.
            types.computeIfAbsent(parts[1], k -> new TreeMap<>()).put(parts[2], field);
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> type : types.entrySet()) {
            java.append("  public static final class ").append(type.getKey()).append(" {\n");
            for (String field : type.getValue().values()) java.append("    ").append(field).append('\n');
            java.append("  }\n");
        }
        java.append("}\n");
        // Dots become directories, so a.b is written to out/a/b/R.java and any earlier file there
        // is overwritten.
        Path dir = out.resolve(pkg.replace('.', '/'));
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("R.java"), java);
    }
}
