/*
 * Checks a password with String.matches, which must cover the whole string; a null password
 * throws.
 */
package unnamed;

public class PasswordValidator {

    /**
     * 6-13 letters and digits, nothing else.
     */
    public static boolean isValidPassword(String password) {
        return password.matches("[A-Za-z0-9]{6,13}");
    }
}
