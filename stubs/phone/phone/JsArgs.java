/*
 * Stands in for the page's script engine at a JS bridge call (see Phone): no JS engine runs under
 * Robolectric, so `js <object>.<method>(<args>)` is read here. The arguments are JS literals:
 * strings ('...' or "..."), numbers, true, false, null, and objects or arrays, which the bridge
 * gets as their JSON text (as the page passes JSON.stringify(...)).
 */
package phone;

import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final class JsArgs {

    private JsArgs() {}

    static List<Object> parse(String text) {
        List<Object> args = new ArrayList<>();
        int i = skip(text, 0);
        while (i < text.length()) {
            char c = text.charAt(i);
            int end;
            if (c == '"' || c == '\'') {
                StringBuilder s = new StringBuilder();
                end = i + 1;
                while (end < text.length() && text.charAt(end) != c) {
                    char d = text.charAt(end++);
                    if (d == '\\' && end < text.length()) {
                        char e = text.charAt(end++);
                        // Only \n and \t are decoded; any other escaped character stands for
                        // itself, so \r gives r, unlike a JS engine, which reads it as a carriage
                        // return.
                        d = e == 'n' ? '\n' : e == 't' ? '\t' : e;
                    }
                    s.append(d);
                }
                if (end >= text.length()) throw new Phone.Mistake("a string is not closed: " + text);
                end++;
                args.add(s.toString());
            } else if (c == '{' || c == '[') {
                end = closing(text, i);
                args.add(text.substring(i, end));
            } else {
                end = text.indexOf(',', i);
                if (end < 0) end = text.length();
                String word = text.substring(i, end).trim();
                if (word.equals("null") || word.equals("undefined")) args.add(null);
                else if (word.equals("true") || word.equals("false")) args.add(Boolean.valueOf(word));
                else {
                    try {
                        args.add(Double.valueOf(word));
                    } catch (NumberFormatException e) {
                        throw new Phone.Mistake("not a JS literal: " + word);
                    }
                }
            }
            i = skip(text, end);
            if (i < text.length()) {
                if (text.charAt(i) != ',') throw new Phone.Mistake("a comma is missing: " + text);
                i = skip(text, i + 1);
            }
        }
        return args;
    }

    private static int skip(String text, int i) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
        return i;
    }

    private static int closing(String text, int i) {
        int depth = 0;
        char quote = 0;
        for (int j = i; j < text.length(); j++) {
            char c = text.charAt(j);
            if (quote != 0) {
                if (c == '\\') j++;
                else if (c == quote) quote = 0;
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if ((c == '}' || c == ']') && --depth == 0) {
                return j + 1;
            }
        }
        throw new Phone.Mistake("an object is not closed: " + text);
    }

    /** The bridge method a page can call: public and marked @JavascriptInterface. */
    static Method method(Class<?> type, String name, int count) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == count && m.isAnnotationPresent(JavascriptInterface.class)) {
                return m;
            }
        }
        throw new Phone.Mistake(type.getSimpleName() + " has no JS method " + name + " with " + count + " argument(s)");
    }

    /** Converts the values as the WebView does for the method's parameter types. */
    static Object[] convert(Class<?>[] types, List<Object> args) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object a = args.get(i);
            Class<?> t = types[i];
            if (t == String.class) values[i] = a == null || a instanceof String ? a : literal(a);
            else if (t == boolean.class || t == Boolean.class) values[i] = Boolean.TRUE.equals(a);
            else if (a instanceof Double) {
                double d = (Double) a;
                if (t == int.class || t == Integer.class) values[i] = (int) d;
                else if (t == long.class || t == Long.class) values[i] = (long) d;
                else if (t == float.class || t == Float.class) values[i] = (float) d;
                else values[i] = d;
            } else if (t.isPrimitive()) {
                throw new Phone.Mistake("argument " + (i + 1) + " must be a " + t.getName());
            } else {
                values[i] = a;
            }
        }
        return values;
    }

    static String literal(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) return String.valueOf(((Double) value).longValue());
        if (value instanceof String) return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        return String.valueOf(value);
    }
}
