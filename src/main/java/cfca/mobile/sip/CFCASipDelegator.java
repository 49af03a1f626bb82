package cfca.mobile.sip;

/**
 * Callbacks from a SipBox to its host; keyboardHeight is the height of the keyboard popup.
 */
public interface CFCASipDelegator {

    /**
     * Called after the keyboard popup has closed.
     */
    void afterKeyboardHidden(SipBox box, int keyboardHeight);

    /**
     * Called before the keyboard popup shows.
     */
    void beforeKeyboardShow(SipBox box, int keyboardHeight);

    void afterClickDown(SipBox box);
}
