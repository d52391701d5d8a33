/*
 * Checks that text input is present, rejecting null, empty and white-space-only strings.
 */
package unnamed;

/**
 * Input validation base: an input is valid when it holds more than white space.
 */
public class BaseInputValidator {

    public boolean validate(String input) {
        return input != null && input.trim().length() > 0;
    }
}
