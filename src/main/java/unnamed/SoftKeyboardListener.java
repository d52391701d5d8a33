/*
 * Neither callback carries the keyboard height or a view; implementers learn only the new state.
 */
package unnamed;

/**
 * Soft keyboard shown/hidden callback.
 */
public interface SoftKeyboardListener {

    void onSoftKeyboardShown();

    void onSoftKeyboardHidden();
}
