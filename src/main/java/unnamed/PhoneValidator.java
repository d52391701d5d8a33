/*
 * String.matches must cover the whole string, so spaces, dashes or a country prefix fail; null
 * throws.
 */
package unnamed;

public class PhoneValidator {

    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean isValidPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}
