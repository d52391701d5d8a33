/*
 * Escapes each surrogate char on its own, in lowercase hex.
 */
package unnamed;

/**
 * Makes comment text safe for the server: characters outside the basic plane (emoji) are sent
 * as "\\uXXXX" escapes of their UTF-16 units; everything else stays as typed.
 */
public class TextEncoder {

    public static String encode(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(Character.isSurrogate(c) ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.toString();
    }
}
