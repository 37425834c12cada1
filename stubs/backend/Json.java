/*
 * Minimal JSON for the backend stand-in (BackendServer): writes maps, collections, strings,
 * numbers and booleans; reads one flat object (what org.json's JSONObject.toString() sends)
 * whose values are strings, numbers, booleans or null. Malformed input throws a RuntimeException.
 */
package backend;

import java.util.*;

final class Json {
    static String write(Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) return String.valueOf(v);
        StringBuilder b = new StringBuilder();
        if (v instanceof Map || v instanceof Collection) {
            boolean map = v instanceof Map;
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (Collection<?>) v) {
                b.append(b.length() == 0 ? "" : ",");
                if (map) b.append(write(String.valueOf(((Map.Entry<?, ?>) o).getKey()))).append(':');
                b.append(write(map ? ((Map.Entry<?, ?>) o).getValue() : o));
            }
            return map ? "{" + b + "}" : "[" + b + "]";
        }
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return "\"" + b + "\"";
    }

    /** Parses {"k":"v",...}; values come back as String (numbers/booleans as their text) or null. */
    static Map<String, String> parseFlatObject(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        int[] i = {0};
        expect(s, i, '{');
        if (peek(s, i) == '}') { i[0]++; } else do {
            expect(s, i, '"');
            String k = str(s, i);
            expect(s, i, ':');
            String v;
            if (peek(s, i) == '"') { i[0]++; v = str(s, i); } else {
                int start = i[0];
                while (i[0] < s.length() && "+-.0123456789eEtrufalsn".indexOf(s.charAt(i[0])) >= 0) i[0]++;
                v = s.substring(start, i[0]);
                // The number pattern accepts leading zeros, such as 007, which standard JSON
                // numbers forbid.
                if (!v.matches("true|false|null|-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) throw new IllegalArgumentException("bad value for " + k);
                if (v.equals("null")) v = null;
            }
            m.put(k, v);
        } while (peek(s, i) == ',' && ++i[0] > 0);
        expect(s, i, '}');
        if (peek(s, i) != 0) throw new IllegalArgumentException("trailing input at offset " + i[0]);
        return m;
    }

    private static char peek(String s, int[] i) {
        while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++;
        return i[0] < s.length() ? s.charAt(i[0]) : 0;
    }

    private static void expect(String s, int[] i, char c) {
        if (peek(s, i) != c) throw new IllegalArgumentException("expected '" + c + "' at offset " + i[0]);
        i[0]++;
    }

    private static String str(String s, int[] i) { // i[0] is just past the opening quote
        StringBuilder b = new StringBuilder();
        for (char c; (c = s.charAt(i[0]++)) != '"'; ) {
            if (c != '\\') { b.append(c); continue; }
            char e = s.charAt(i[0]++);
            if (e == 'u') { b.append((char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16)); i[0] += 4; }
            else b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
        }
        return b.toString();
    }
}
