package unnamed;

/**
 * Soft keyboard shown/hidden callback. Implementers override the pair they use under either
 * name; whoever reports the keyboard calls both pairs.
 */
public interface SoftKeyboardListener {

    default void onKeyboardShown() {
    }

    default void onKeyboardHidden() {
    }

    default void onSoftKeyboardShown() {
    }

    default void onSoftKeyboardHidden() {
    }
}
