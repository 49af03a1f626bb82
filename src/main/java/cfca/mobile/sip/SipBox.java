/*
 * Turns an EditText into a password field that takes input only from a custom popup keyboard
 * (SipKeyBoard) and never from the system input method. Keys pressed on that keyboard come back
 * through the KeyboardDelegate callbacks. The field then shows mask characters, while the
 * keyboard's native cryptor, reached through its handle, holds the value. Settings are kept in
 * fields and also pushed into the keyboard whenever it exists. getValue asks the cryptor for the
 * encrypted password and encrypted client random. State survives recreation through a Bundle that
 * onSaveInstanceState writes and onRestoreInstanceState reads back.
 */
package cfca.mobile.sip;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;
import com.lorvatix.mobile.sipkeyboard.KeyboardDelegate;
import com.lorvatix.mobile.sipkeyboard.SipEncryptInfo;
import com.lorvatix.mobile.sipkeyboard.SipKeyBoard;
import com.lorvatix.mobile.sipkeyboard.SipKeyboardView;

import java.io.Serializable;
import java.util.Timer;

public class SipBox extends EditText implements KeyboardDelegate {

    /**
     * Cipher type codes handed to keyBoard.setKeyAlgType through setCipherType; SM2 is 0 and
     * RSA1024 is 1.
     */
    public static final int Algorithm_SM2 = 0;

    public static final int Algorithm_RSA1024 = Algorithm_SM2 + 1;

    /**
     * Keyboard type codes read by resolveKeyBoardType: only 0 gives the complete keyboard, and
     * every other value gives the number keyboard.
     */
    public static final int COMPLETE_KEYBOARD = 0;

    public static final int NUMBER_KEYBOARD = 1;

    /**
     * Appended to the activity's files directory to form the path handed to MLog.init, together
     * with the limit 1024 * 100 = 102400.
     */
    private static final String LOG_FILE_NAME = "/cfcalog.log";

    private static final int LOG_MAX_SIZE = 1024 * 100;

    /**
     * Attribute name read with a null namespace in the XML constructor.
     */
    private static final String KEYBOARD_TYPE_ATTR = "KeyBoardType";

    private static final String MASK_CHAR = "\u2022";

    private static final int version = 206003505;

    /**
     * Milliseconds a newly typed character stays readable before hideLastCharRunnable masks it.
     */
    private static final int REPLACE_DELAY_MS = 1000;

    /**
     * Input type restored after touch and D-pad handling switch the field to TYPE_NULL for the
     * duration of the event.
     */
    private static int defaultInputType = InputType.TYPE_CLASS_TEXT;

    private SipKeyBoard keyBoard;

    private boolean initialized;

    /**
     * Input time interval.
     */

    private Timer timer = new Timer();

    /**
     * Receives show, hide and done callbacks; it may be null, and most call sites check for that.
     */
    private CFCASipDelegator delegate;

    /**
     * minLength of password.
     */

    private int passwordMinLength = 6;

    /**
     * maxLength of password.
     */

    private int passwordMaxLength = 8;

    /**
     * outputValueType.
     */

    private int outputValueType = 1;

    /**
     * password regular expression.
     */

    private String passwordRegularExpression = "[]";

    /**
     * The keyBoardType property, the default value is
     * COMPLETE_KEYBOARD.
     */

    private int keyBoardType = COMPLETE_KEYBOARD;

    /**
     * Mirrored into keyBoard.keyOrderFixed by its setter.
     */
    private boolean keyAnimationSwitcher = true;

    /**
     * When true, each typed character shows briefly before it is masked; when false, only the mask
     * character is ever inserted.
     */
    private boolean sourceTextSwitcher = true;

    private int cipherType = Algorithm_SM2;

    private Activity activity;

    private String serverRandom;

    /**
     * Posted with REPLACE_DELAY_MS by onInsertCharacters; onInsertCharacters and clearText remove
     * it so that a stale mask cannot fire.
     */
    private Runnable hideLastCharRunnable = new Runnable() {

        @Override
        public void run() {
            maskLastCharacter();
        }

    };

    /**
     * Static and built with no looper, so it is bound to the looper of the thread that loads the
     * class. Message 1, whose obj is a SipBox, turns that box's cursor back on.
     */
    static Handler uiHandler = new Handler() {

        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ((SipBox) msg.obj).setCursorVisible(true);
            }
            super.handleMessage(msg);
        };

    };

    /**
     * The EditText gets the application context, but the activity is kept for the popup, system
     * services, runOnUiThread and the log path.
     */
    public SipBox(Activity activity) {
        super(activity.getApplicationContext());
        this.activity = activity;
        MLog.init(activity.getFilesDir().getAbsolutePath() + LOG_FILE_NAME, LOG_MAX_SIZE);
        setInputType(defaultInputType);
        setOnTouchListener(new TouchListener());
        setOnFocusChangeListener(new FocusChangeListener());
        setLongClickable(false);
        setClickable(false);
        initKeyBoard();
    }

    /**
     * The keyboard and listeners are set up only when the context is an Activity. Otherwise
     * activity stays null and keyBoard stays null, so the keyboard setters only store their
     * values.
     */
    public SipBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            MLog.init(activity.getFilesDir().getAbsolutePath() + LOG_FILE_NAME, LOG_MAX_SIZE);
            setInputType(defaultInputType);
            setOnTouchListener(new TouchListener());
            setOnFocusChangeListener(new FocusChangeListener());
            keyBoardType = attrs.getAttributeIntValue(null, KEYBOARD_TYPE_ATTR, COMPLETE_KEYBOARD);
            initKeyBoard();
        }
        setLongClickable(false);
        setClickable(false);
    }

    /**
     * A CodeException is logged and leaves keyBoard null if the constructor throws, or partly
     * configured if a later step throws.
     */
    private void initKeyBoard() {
        try {
            keyBoard = new SipKeyBoard(activity, this, resolveKeyBoardType(), true);
            // With pendingReset false, showSecurityKeyBoard skips refreshing the key labels.
            keyBoard.pendingReset = false;
            SipKeyboardView keyboardView = keyBoard.popup;
            // Non-random labels are applied right away by refreshKeyLabels.
            keyboardView.randomKeys = false;
            keyboardView.refreshKeyLabels();
            keyBoard.keyOrderFixed = true;
            keyBoard.soundLoaded = true;
            if (keyBoard.activity != null) {
                // Sound effects are loaded once up front so that key clicks can play.
                AudioManager audioManager = (AudioManager) keyBoard.activity.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.loadSoundEffects();
                }
            }
            keyBoard.setBackgroundVisible(false);
            // Applies whatever cipherType was set before construction, which is SM2 by default.
            keyBoard.setKeyAlgType(cipherType);
        } catch (CodeException e) {
            MLog.traceError("error in SipBox.intKeyboard(): CodeException:" + e.getCode() + e.getMessage());
        }
    }

    public void setCipherType(int cipherType) {
        this.cipherType = cipherType;
        if (keyBoard != null) {
            keyBoard.setKeyAlgType(cipherType);
        }
    }

    public int getCipherType() {
        return cipherType;
    }

    private SipKeyBoard.SIPKeyboardType resolveKeyBoardType() {
        return keyBoardType == COMPLETE_KEYBOARD ? SipKeyBoard.SIPKeyboardType.COMPLETE_KEYBOARD
                : SipKeyBoard.SIPKeyboardType.NUMBER_KEYBOARD;
    }

    public int getOutputValueType() {
        return outputValueType;
    }

    /**
     * Alternate spelling that returns the same field as getOutputValueType.
     */
    public int getOutPutValueType() {
        return outputValueType;
    }

    /**
     * getValue passes the keyboard's copy to GetEncryptedValue; this field is what gets saved and
     * restored.
     */
    public void setOutputValueType(int anOutputValueType) {
        if (keyBoard != null) {
            keyBoard.outputValueType = anOutputValueType;
        }
        this.outputValueType = anOutputValueType;
    }

    public int getPasswordMinLength() {
        return this.passwordMinLength;
    }

    /**
     * getValue compares the keyboard's minLength with its inputLength.
     */
    public void setPasswordMinLength(int minLength) {
        if (keyBoard != null) {
            keyBoard.minLength = minLength;
        }
        this.passwordMinLength = minLength;
    }

    public int getPasswordMaxLength() {
        return this.passwordMaxLength;
    }

    /**
     * Replaces any existing filters with a single LengthFilter. onInsertCharacters separately
     * refuses a key once the visible text reaches maxLength; with 8, the ninth key returns false.
     */
    public void setPasswordMaxLength(int maxLength) {
        this.passwordMaxLength = maxLength;
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        this.setFilters(filters);
    }

    public int getKeyBoardType() {
        return this.keyBoardType;
    }

    /**
     * The popup view is rebuilt only when the resolved type differs, and its background visibility
     * is reapplied to the new view. The field is updated even when rebuilding throws, which is
     * logged at info level.
     */
    public void setKeyBoardType(int keyBoardType) {
        this.keyBoardType = keyBoardType;
        if(keyBoard!=null){
            SipKeyBoard.SIPKeyboardType type = resolveKeyBoardType();
            try {
                if (keyBoard.keyboardType != type) {
                    keyBoard.popup = SipKeyboardView.createKeyBoardView(keyBoard.activity, keyBoard, type);
                    keyBoard.keyboardType = type;
                    keyBoard.setBackgroundVisible(keyBoard.backgroundVisible);
                }
            } catch (CodeException e) {
                MLog.traceInfo("error in SipKeyboard.setKeyboardType() CodeException:" + e.getCode() + ":"
                        + e.getMessage());
            }
        }	
    }

    public String getPasswordRegularExpression() {
        return this.passwordRegularExpression;
    }

    /**
     * The pattern is forwarded to the native cryptor only when the keyboard is encrypted and the
     * pattern is non-null. The field is stored even when that native call fails.
     */
    public void setPasswordRegularExpression(String aPasswordRegularExpression) {
        if (keyBoard != null) {
            try {
                if (keyBoard.encrypted) {
                    keyBoard.matchRegex = aPasswordRegularExpression;
                    if (aPasswordRegularExpression != null) {
                        JniResult result = SipCryptorJni.SetMatchReg(keyBoard.cryptor.handle, aPasswordRegularExpression);
                        if (result.getErrorCode() != 0) {
                            throw new CodeException(result.getErrorCode(), "error in SipCryptor.SetMatchReg()");
                        }
                    }
                }
            } catch (CodeException e) {
                MLog.traceError("error in SipBox.setPasswordRegularExpression(): CodeException:" + e.getCode() + e.getMessage());
            }
        }
        this.passwordRegularExpression = aPasswordRegularExpression;

    }


    /**
     * The value is always stored, but it reaches the cryptor only when it is non-empty and the
     * keyboard exists and is encrypted.
     */
    public void setRandomKey_S(String randomKey) {
        this.serverRandom = randomKey;
        if (serverRandom != null && serverRandom.length() > 0 && keyBoard != null) {
            try {
                if (keyBoard.encrypted) {
                    JniResult result = SipCryptorJni.SetServerRandom(keyBoard.cryptor.handle, randomKey);
                    if (result.getErrorCode() != 0) {
                        throw new CodeException(result.getErrorCode(), "error in SipCryptor.SetServerRandom()");
                    }
                }
            } catch (CodeException e) {
                MLog.traceError("error in SipBox.setRandomKey_S(): CodeException:" + e.getCode() + e.getMessage());
            }
        }
    }

    public static int getVersion() {
        return version;
    }

    public CFCASipDelegator getSipDelegator() {
        return delegate;
    }

    public void setSipDelegator(CFCASipDelegator delegate) {
        this.delegate = delegate;
    }

    public boolean getSourceTextSwitcher() {
        return sourceTextSwitcher;
    }

    public void setSourceTextSwitcher(boolean sourceTextSwitcher) {
        this.sourceTextSwitcher = sourceTextSwitcher;
    }

    public boolean getKeyAnimationSwitcher() {
        return keyAnimationSwitcher;
    }

    public void setKeyAnimationSwitcher(boolean keyAnimationSwitcher) {
        if (keyBoard != null) {
            keyBoard.keyOrderFixed = keyAnimationSwitcher;
        }
        this.keyAnimationSwitcher = keyAnimationSwitcher;
    }

    /**
     * Clears the native buffer and resets inputLength, then deletes the visible text. If the
     * native call fails, inputLength keeps its value but the visible text is still cleared.
     */
    public void clearText() {
        if (keyBoard != null) {
            try {
                if (keyBoard.encrypted) {
                    JniResult result = SipCryptorJni.ClearAllCharacters(keyBoard.cryptor.handle);
                    if (result.getErrorCode() != 0) {
                        throw new CodeException(result.getErrorCode(), "error in SipCryptor.ClearAllCharacters()");
                    }
                }
                keyBoard.inputLength = 0;
            } catch (CodeException e) {
                MLog.traceError("error in SipBox.clearText(): CodeException:" + e.getCode() + e.getMessage());
            }
        }
        Editable e = this.getText();
        int lenBeforeDelete = this.getText().toString().length();
        if (e.length() > 0) {
            e.delete(0, lenBeforeDelete);
        }
        // Cancels any pending mask so that it cannot run against the emptied text.
        uiHandler.removeCallbacks(hideLastCharRunnable);
    }

    /**
     * Returns false when the popup is already showing. Otherwise it hides the system input method
     * and creates a complete keyboard if none exists. When the view is attached to a window, it
     * notifies the delegate and shows the popup at the bottom. It returns true even if nothing was
     * shown because there was no window token.
     */
    private boolean showSecurityKeyBoard() throws CodeException {
        if (keyBoard != null && keyBoard.popup.isShowing()) {
            return false;
        }
        // show the cursor, then hide InputMethod|SoftKeyboard
        this.setCursorVisible(true);
        hideSecurityKeyBoard();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // hide InputMethod|SoftKeyboard
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
        if (keyBoard == null) {
            keyBoard = new SipKeyBoard(activity, this, SipKeyBoard.SIPKeyboardType.COMPLETE_KEYBOARD, true);
        }
        // A null window token means the view is not attached yet, so the popup cannot be anchored.
        if (this.getRootView().getWindowToken() != null) {
            // invoke the callback: beforeKeyboardShow(View pView, int pKeyboardHeight)
            if (delegate != null) {
                delegate.beforeKeyboardShow(this, keyBoard.popup.getHeight());
            }
            View rootView = this.getRootView();
            if (keyBoard.popup != null && !keyBoard.popup.isShowing()
                    && rootView.getRootView().getWindowToken() != null) {
                int[] location = new int[2];
                rootView.getRootView().getLocationOnScreen(location);
                // offset that keeps the keyboard at the bottom of the root view
                int offsetY = location[1] + rootView.getRootView().getHeight()
                        - keyBoard.activity.getWindowManager().getDefaultDisplay().getHeight();
                if (keyBoard.pendingReset) {
                    keyBoard.popup.refreshKeyLabels();
                }
                keyBoard.popup.showAtLocation(rootView.getRootView(), Gravity.BOTTOM, 0, offsetY);
            }
        }
        // The cursor is hidden now and turned back on 500 ms later by uiHandler message 1, which a
        // background thread sends.
        this.setCursorVisible(false);
        final SipBox box = this;
        new Thread(new Runnable() {

            public void run() {
                try {
                    Thread.sleep(500);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = box;
                    uiHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    // ignore
                }
            }

        }).start();
        return true;
    }

    /**
     * Hides the system input method each time the framework creates an input connection for this
     * view.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection c = super.onCreateInputConnection(outAttrs);
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // hide InputMethod|SoftKeyboard behind keyboard
                imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
            }
        }
        return c;
    }

    public void hideSecurityKeyBoard() {
        if (keyBoard != null && keyBoard.popup.isShowing()) {
            keyBoard.dismissKeyboard();
        }
    }

    /**
     * Calls the delegate without a null check, so a delegate must be set before this is used.
     */
    public void clickDoneButton() {
        // invoke the callback: afterClickDown(View pView)
        delegate.afterClickDown(this);
    }

    /**
     * Returns null when there is no keyboard. When encrypted, it throws if fewer characters than
     * minLength were entered; for example, min 6 with 4 typed throws. Otherwise it reads the
     * encrypted value, using the keyboard's outputValueType, and then the encrypted client random.
     * Any non-zero native error code is rethrown as a CodeException.
     */
    public SipResult getValue() throws CodeException {
        SipEncryptInfo result = null;
        SipResult sipResult = null;
        if (keyBoard != null) {
            if (keyBoard.encrypted) {
                if (keyBoard.minLength > keyBoard.inputLength) {
                    throw new CodeException(-1073676285, "input is shorter than minLength");
                }
                result = new SipEncryptInfo();
                JniResult valueResult = SipCryptorJni.GetEncryptedValue(keyBoard.cryptor.handle, keyBoard.outputValueType);
                if (valueResult.getErrorCode() != 0) {
                    throw new CodeException(valueResult.getErrorCode(), "error in SipCryptor.getEncryptedValue()");
                }
                result.cipherValue = valueResult.getStringResult();
                JniResult randomResult = SipCryptorJni.GetEncryptedClientRandom(keyBoard.cryptor.handle);
                if (randomResult.getErrorCode() != 0) {
                    throw new CodeException(randomResult.getErrorCode(), "error in SipCryptor.getEncryptedClientRandom()");
                }
                result.encryptRandomNum = randomResult.getStringResult();
            }
            sipResult = new SipResult();
            sipResult.setEncryptPassword(result.cipherValue);
            sipResult.setEncryptRandomNum(result.encryptRandomNum);
        }
        return sipResult;
    }

    public String bytesToString(byte[] bytes) {
        StringBuffer buff = new StringBuffer("");
        for (byte b : bytes) {
            buff.append((char) (b & 0xff));
        }
        return buff.toString();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Paired with onKeyUp: the type is TYPE_NULL between press and release, and onKeyUp
            // then restores defaultInputType.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                this.setInputType(InputType.TYPE_NULL);
                this.setSelection(this.getText().length());
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back dismisses the popup and consumes the event; otherwise Back falls through to
                // the default handling.
                if (keyBoard != null && keyBoard.popup.isShowing()) {
                    this.hideSecurityKeyBoard();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                try {
                    this.showSecurityKeyBoard();
                } catch (CodeException e) {
                    MLog.traceError("error in SipBox.onKeyUp(): CodeException:" + e.getCode() + e.getMessage());
                }
                this.setInputType(defaultInputType);
                this.setSelection(this.getText().length());
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Long-pressing Menu is swallowed, so it never reaches EditText.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.isLongPress() && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    //
    // methods implementation of the KeyboardDelegate interface
    //

    @Override
    public void onClickDone() {
        // invoke the callback: afterClickDown(View pView)
        if (delegate != null) {
            delegate.afterClickDown(SipBox.this);
        }
    }

    /**
     * Refuses the key when the visible text already holds passwordMaxLength characters. In shown
     * mode, typing a and then b within a second masks a as b appears, and b is masked one second
     * later.
     */
    @Override
    public boolean onInsertCharacters(final String string) {
        final int length = getText().length();
        if (length >= passwordMaxLength) {
            return false;
        }

        if (!sourceTextSwitcher) {
            insertAtCursor(MASK_CHAR);
        } else {
            uiHandler.removeCallbacks(hideLastCharRunnable);
            maskLastCharacter();
            insertAtCursor(string);
            uiHandler.postDelayed(hideLastCharRunnable, REPLACE_DELAY_MS);
        }
        return true;
    }

    /**
     * Replaces the character just before the selection start, not necessarily the last one, and
     * then moves the cursor to the end. The empty check runs on the calling thread.
     */
    private void maskLastCharacter() {
        final SipBox box = this;
        final Editable editable = this.getText();
        if (editable.length() <= 0) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // hide last char
                int offset = box.getSelectionStart();
                if (offset > 0) {
                    editable.replace(offset - 1, offset, MASK_CHAR);
                }
                box.setSelection(box.getText().length());
            }

        });
    }

    private void insertAtCursor(final String text) {
        final SipBox box = this;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                box.getText().insert(box.getSelectionStart(), text);
            }
        });
    }

    /**
     * Removes only the final visible character and returns false when the field is already empty.
     */
    @Override
    public boolean onDeleteCharacters() {
        final Editable editable = this.getText();
        if (editable.length() > 0) {
            activity.runOnUiThread(new Runnable() {
                private SipBox box;

                public void run() {
                    editable.delete(editable.length() - 1, editable.length());
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onKeyboardDismiss() {
        // invoke the callback: afterKeyboardHidden(View pView, int pKeyboardHeight)
        if (delegate != null) {
            delegate.afterKeyboardHidden(this, keyBoard.popup.getHeight());
        }
    }
    //
    // methods implementation of the KeyboardDelegate interface
    //

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Reads the Bundle that onSaveInstanceState builds; any other state goes straight to the
        // superclass.
        if (state instanceof Bundle) {
            Bundle savedState = (Bundle) state;

            String text = savedState.getString("input");
            if (savedState.getSerializable("keyBoard") != null) {
                Serializable cryptorState = savedState.getSerializable("keyBoard");
                int length = text.length();
                // The saved cryptor is used only when the keyboard is encrypted and the object is
                // a SipCryptor. inputLength becomes the saved visible length; for example, four
                // mask characters give 4.
                if (keyBoard.encrypted && cryptorState instanceof SipCryptor) {
                    if (keyBoard.cryptor != null) {
                        keyBoard.restoreState();
                    }
                    keyBoard.cryptor = (SipCryptor) cryptorState;
                    keyBoard.inputLength = length;
                }
            }
            // The setters replay the saved settings, with defaults matching the field
            // initializers. A missing regular expression is restored as null.
            this.setPasswordMaxLength(savedState.getInt("passwordMaxLength", 8));
            this.setPasswordMinLength(savedState.getInt("passwordMinLength", 6));
            this.setKeyBoardType(savedState.getInt("keyBoardType", 0));
            this.setOutputValueType(savedState.getInt("outputValueType", 1));
            this.setCipherType(savedState.getInt("cipherType", Algorithm_SM2));
            this.setPasswordRegularExpression(savedState.getString("passwordRegularExpression"));

            // Superclass state goes last and restores the EditText's own state.
            super.onRestoreInstanceState(savedState.getParcelable("instanceState"));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Saves the superclass state, the visible masked text and each setting. The cryptor is
        // added only when the keyboard has one.
        Bundle onSaveIns = new Bundle();
        onSaveIns.putParcelable("instanceState", super.onSaveInstanceState());
        onSaveIns.putString("input", this.getText().toString());
        onSaveIns.putInt("passwordMaxLength", this.passwordMaxLength);
        onSaveIns.putInt("passwordMinLength", this.passwordMinLength);
        onSaveIns.putInt("outputValueType", this.outputValueType);
        onSaveIns.putString("passwordRegularExpression", this.passwordRegularExpression);
        onSaveIns.putInt("keyBoardType", this.keyBoardType);
        onSaveIns.putInt("cipherType", this.cipherType);
        if (keyBoard != null && keyBoard.getCryptor() != null) {
            onSaveIns.putSerializable("keyBoard", keyBoard.getCryptor());
        }
        return onSaveIns;
    }

    /**
     * Gaining focus shows the custom keyboard and losing focus dismisses it.
     */
    class FocusChangeListener implements OnFocusChangeListener {

        private SipBox box;

        FocusChangeListener() {
            this.box = SipBox.this;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus == false) {
                this.box.hideSecurityKeyBoard();
            } else {
                try {
                    this.box.showSecurityKeyBoard();
                } catch (CodeException e) {
                    MLog.traceError("error in SipBox.FocusChangeListener.onFocusChange(): CodeException:" + e.getCode() + e.getMessage());
                }
            }
        }
    }

    /**
     * The first touch only requests focus, and the focus listener then shows the keyboard; later
     * touches show it directly. The event is always consumed, so EditText's own touch handling
     * never runs.
     */
    class TouchListener implements OnTouchListener {

        private SipBox box;

        TouchListener() {
            this.box = SipBox.this;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            this.box.setInputType(InputType.TYPE_NULL);
            if (!v.isFocused()) {
                v.requestFocus();
            } else {
                try {
                    this.box.showSecurityKeyBoard();
                } catch (CodeException e) {
                    MLog.traceError("error in SipBox.TouchListener.onTouch(): CodeException:" + e.getCode() + e.getMessage());
                }
            }
            this.box.setInputType(defaultInputType);
            this.box.setSelection(this.box.getText().length());
            return true;
        }
    }
}
