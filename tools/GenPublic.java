import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Pins each resource that src/main/res defines to the id the checked-in R.java files give it:
 * writes <out>/values/public.xml (aapt v1 honours it) and <out>/values/r_ids.xml (every R.id name,
 * since aapt v1 wants an id named in public.xml declared in values).
 * Usage: java GenPublic.java <res dir> <out res dir> <R.java>...
 */
public class GenPublic {
    public static void main(String[] a) throws IOException {
        Map<String, String> ids = new TreeMap<>();                    // "type name" -> 0x7f...
        Pattern cls = Pattern.compile("public static final class (\\w+)"), fld = Pattern.compile("public static int (\\w+) =\\s*(0x[0-9a-fA-F]+|\\d+);");
        for (int i = 2; i < a.length; i++) {
            String type = null;
            for (String l : Files.readAllLines(Path.of(a[i]))) {
                Matcher m = cls.matcher(l);
                if (m.find()) type = m.group(1);
                m = fld.matcher(l);
                // the keyboard module's R.java writes its ids in decimal
                if (m.find() && type != null) ids.put(type + " " + m.group(1),
                        m.group(2).startsWith("0x") ? m.group(2) : String.format("0x%08x", Long.parseLong(m.group(2))));
            }
        }
        Set<String> defined = new HashSet<>();
        Pattern el = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|array|integer|bool|attr|item|plurals|declare-styleable)\\b([^>]*)>");
        Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\""), typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
        try (Stream<Path> all = Files.walk(Path.of(a[0]))) {
            for (Path p : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
                String dir = p.getParent().getFileName().toString().split("-")[0], file = p.getFileName().toString();
                if (!dir.equals("values")) { defined.add(dir + " " + file.substring(0, file.indexOf('.') < 0 ? file.length() : file.indexOf('.'))); continue; }
                boolean inStyleable = false;
                Matcher m = el.matcher(Files.readString(p));
                while (m.find()) {
                    String tag = m.group(1), attrs = m.group(2);
                    Matcher n = nameAttr.matcher(attrs), t = typeAttr.matcher(attrs);
                    if (!n.find() || n.group(1).startsWith("android:")) continue;
                    String type = tag.endsWith("-array") ? "array" : tag.equals("item") ? (t.find() ? t.group(1) : null) : tag;
                    if (type != null && !type.equals("declare-styleable")) defined.add(type + " " + n.group(1).replace('.', '_'));
                }
            }
        }
        StringBuilder pub = new StringBuilder("<resources>\n"), idx = new StringBuilder("<resources>\n");
        for (var e : ids.entrySet()) {
            String[] tn = e.getKey().split(" ");
            if (tn[0].equals("id")) idx.append("    <item type=\"id\" name=\"").append(tn[1]).append("\"/>\n");
            else if (!defined.contains(e.getKey())) continue;
            pub.append("    <public type=\"").append(tn[0]).append("\" name=\"").append(styleName(a[0], tn[0], tn[1]))
               .append("\" id=\"").append(e.getValue()).append("\"/>\n");
        }
        Path out = Path.of(a[1], "values");
        Files.createDirectories(out);
        Files.writeString(out.resolve("public.xml"), pub.append("</resources>\n").toString());
        Files.writeString(out.resolve("r_ids.xml"), idx.append("</resources>\n").toString());
    }

    /** R.java writes a style "A.B" as A_B; public.xml needs the name as declared. */
    static String styleName(String res, String type, String name) throws IOException {
        if (!type.equals("style") || !name.contains("_")) return name;
        try (Stream<Path> all = Files.walk(Path.of(res))) {
            for (Path p : (Iterable<Path>) all.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                Matcher m = Pattern.compile("<style name=\"([^\"]+)\"").matcher(Files.readString(p));
                while (m.find()) if (m.group(1).replace('.', '_').equals(name)) return m.group(1);
            }
        }
        return name;
    }
}
