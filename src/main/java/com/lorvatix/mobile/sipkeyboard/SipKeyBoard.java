/*
 * Joins a native SipCryptor handle with a SipKeyboardView popup to make the keyboard object
 * callers use. insertKey and deleteCharacter first ask the KeyboardDelegate; only on approval do
 * they forward the change to the native cryptor and adjust inputLength. inputLength is the
 * Java-side count that getEncryptedResult checks against minLength. A nonzero JniResult error code
 * from a native call becomes a CodeException, except in setKeyAlgType, which only logs it. The
 * cryptor can be taken out with getCryptor and put back with restoreCryptor, which releases the
 * current one first. showKeyboard, dismissKeyboard and setKeyboardType manage the popup.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;

import java.io.Serializable;

/**
 * SIP 软键盘.
 * 与SipCryptor结合,执行insert/delete/clear等操作,并获取加密值.
 */
@SuppressWarnings("UnusedDeclaration")
public class SipKeyBoard {
	private static int Algorithm_RSA1024 = 1;
	private static int Algorithm_SM2;

	public static enum SIPKeyboardType {
		COMPLETE_KEYBOARD, NUMBER_KEYBOARD;
		
		/**
		 * Returns a copy of the enum's values array.
		 */
		private static SIPKeyboardType[] cloneValues(){
			return values().clone();
		}
		private static SIPKeyboardType parseKeyboardType(String str){
			// Enum.valueOf throws IllegalArgumentException for an unknown name and
			// NullPointerException for null.
			return SIPKeyboardType.valueOf(SIPKeyboardType.class, str);
		}	
	}
	
	private static String version = "3.5.0.2";
	private static String tag = "cfca_sip";
	
	/**
	 * Builds an instance with no activity, cryptor or popup; every field keeps its default.
	 */
	SipKeyBoard(){};
	
	public Activity activity = null;	
	
	/**
	 * 设置输入的正则表达式
	 * @param matchRegex 正则表达式
	 * @throws CodeException
	 */
	@SuppressWarnings("RedundantThrows")
    public final void setMatchRegex(String matchRegex) throws CodeException {
		// The pattern is stored only when encrypted. Passing null clears the stored pattern
		// without any native call.
		if(encrypted) {
			this.matchRegex = matchRegex;
			if (null != this.matchRegex) {
				JniResult temp = SipCryptorJni.SetMatchReg(cryptor.handle, this.matchRegex);
				if (temp.getErrorCode() != 0) {
					throw new CodeException(temp.getErrorCode(), "error in SipCryptor.SetMatchReg()");
				}
			}			
		}
	}
	
	/**
	 * 私有帮助函数
	 * @return 输入的正则表达式
	 */
	private String getMatchRegex() {
		return this.matchRegex;
	}

	
	public String matchRegex = null;//正则表达式
	/**
	 * Read by showKeyboard to decide whether to refresh the key labels before showing.
	 */
	public boolean pendingReset = false;//是否等待复位
	public boolean encrypted;//是否加密
	public boolean keyOrderFixed;//是否固定按键的位置
	public boolean backgroundVisible;//是否显示背景
	public boolean soundLoaded;//是否加载音效
	
	public int minLength;//最小长度
	/**
	 * Counts characters that passed through insertKey and deleteCharacter; it is not read back
	 * from the native side.
	 */
	public int inputLength = 0;//输入的长度
	/**
	 * Passed to GetEncryptedValue to pick the output form.
	 */
	public int outputValueType;//输出的值类型
	
	private static String doneLabel = "完成";//完成标签
	private static String clearLabel = "清空";//清空标签
	
	private static String upperCaseLabel = "大写";//大写标签
	private static String lowerCaseLabel = "小写";//小写标签

	public SipCryptor cryptor = null;//封装的核心部件!! 来自JNI
	/**
	 * 控件. 键盘控件:内含数字键盘数组/字符键盘数组/.. 
	 * 用来持有当前 键盘状态值
	 */
	public SipKeyboardView popup = null;

	public SIPKeyboardType keyboardType = null;//键盘类型
	
	public KeyboardDelegate delegate = null;
	
	public SipKeyBoard(Activity activity , KeyboardDelegate delegator, SIPKeyboardType keyboardType, boolean encrypted) throws CodeException{
		this.backgroundVisible = true;
		this.minLength = 4;
		this.outputValueType = 1;
		this.activity = activity;
		// The delegate and activity are checked before the cryptor or view is created, so a null
		// argument fails without allocating native state.
		if (delegator == null || activity ==null ) {
			throw new CodeException(-2147024809, "keyBoardDelegator is null");
		}
		this.keyboardType = keyboardType;
		// Both the field and the parameter are set to true whatever the caller passed, so the next
		// line always creates a cryptor.
		this.encrypted = encrypted = true;//最终都是 加密!
		this.delegate = delegator;
		/**
		 * c核心 需要的初始值传入.
		 */
		cryptor = this.encrypted ? SipCryptor.create(activity) : null;
		// The view receives this keyboard so that it can route key events back to insertKey,
		// deleteCharacter and clickDone.
		popup = SipKeyboardView.createKeyBoardView(activity, this, this.keyboardType);
	}

	/**
	 * setKeyAlgType实现
	 * @param algType 算法类型
	 */
	public final void setKeyAlgType(int algType) {
		// Without a cryptor this does nothing; a native error is logged instead of thrown.
		if (null != cryptor) {
			JniResult temp = SipCryptorJni.SetKeyAlgType(cryptor.handle, algType);
			if (temp.getErrorCode() != 0) {
				MLog.traceError("error in SipCryptor.setKeyAlgType(): jniResult errorCode: "
                        + temp.getErrorCode());
			}
		}		
	}

	/** 软键盘点击完成后的事件处理 */
	public final void clickDone() {
		if (this.delegate != null) {
    		this.delegate.onClickDone();
        }
	}
	/** 设置是否固定按键排序 */
	public final void setKeyOrderFixed(boolean fixed) {
		this.keyOrderFixed = fixed;
	}
	/** 是否固定按键排序 */
	public final boolean isKeyOrderFixed() {
		return this.keyOrderFixed;
	}

	/**
	 * 加载按键音效
	 * @param enableSound 未使用
	 */
	public final void enableSound(boolean enableSound) {
		// soundLoaded becomes true whatever the argument; then the system sound effects are loaded
		// when an AudioManager is available.
		this.soundLoaded = true;
		if(this.activity != null) {
			AudioManager myAudioManager = (AudioManager) this.activity
                    .getSystemService(Context.AUDIO_SERVICE);
	        if(myAudioManager != null)
	        	myAudioManager.loadSoundEffects();
		}
	}

	public final boolean isSoundLoaded() {
		return this.soundLoaded ;
	}
	public final Serializable getCryptor() {
		// The returned object is what restoreCryptor accepts later.
		return this.encrypted ? this.cryptor : null;
	}

	/**
	 * @param random 随机数
	 * @throws CodeException
	 */
	public final void setServerRandom(String random) throws CodeException {
		if (encrypted) {
			JniResult temp = SipCryptorJni.SetServerRandom(this.cryptor.handle, random);
			if (temp.getErrorCode() != 0) {
				throw new CodeException(temp.getErrorCode(), "error in SipCryptor.SetServerRandom()");
			}
		}
	}


	public final void clear() throws CodeException{
		if (encrypted) {
			JniResult temp = SipCryptorJni.ClearAllCharacters(this.cryptor.handle);
			if (temp.getErrorCode() != 0) {
				throw new CodeException(temp.getErrorCode(), "error in SipCryptor.ClearAllCharacters()");
			}
		}
		// This is reached only if the native clear succeeded, so a failure leaves the count
		// unchanged.
		this.inputLength = 0;
	}
	public final void insertKey(View key) throws CodeException{
		String value = null;
		// A null view or a view that is not a KeyLabelView is ignored without error.
		if (key != null){
            if(key instanceof KeyLabelView){
				KeyLabelView keyView = (KeyLabelView)key;
				// The label depends on both the key id and its keyPressed state, so one key can
				// insert different characters.
				value = KeyConstants.getKeyLabel(keyView.getId(), keyView.keyPressed);
				// If the delegate returns false, nothing is stored and the count stays the same.
				if(this.delegate.onInsertCharacters(value)){
					if (encrypted) {
						JniResult temp;
						temp = SipCryptorJni.InsertCharacter(this.cryptor.handle, value);
						if (temp.getErrorCode() != 0) {
							throw new CodeException(temp.getErrorCode(), "error in SipCryptor.InsertCharacter()");
						}						
					}
					// The count goes up only after the native insert succeeds.
					this.inputLength++;
		        }
			}
		}
	}
	public final void deleteCharacter() throws CodeException{
		if(this.delegate.onDeleteCharacters()){
			if (encrypted) {
				JniResult temp= SipCryptorJni.DeleteCharacter(this.cryptor.handle);
				if (temp.getErrorCode() != 0) {
					throw new CodeException(temp.getErrorCode(), "error in SipCryptor.DeleteCharacter()");
				}
			}
			// The count never goes below 0, even if the delegate approves a delete on empty input.
			if(this.inputLength > 0)
			this.inputLength--;
		}
	}
	/** 设置加密所用的公钥算法 */
	private void setPublicKey(int alg) throws CodeException {
		if (encrypted) {
			JniResult temp = SipCryptorJni.SetPublicKeyToEncrypt(this.cryptor.handle, alg);//1:RSA
			if (temp.getErrorCode() != 0) {
				throw new CodeException(temp.getErrorCode(), "error in SipCryptor.SetPublicKeyToEncrypt()");
			}
		}
	}

	/**核心方法 获得加密值*/
	public final SipEncryptInfo getEncryptedResult() throws CodeException{
		// Unencrypted keyboards return null instead of throwing.
		if(!this.encrypted) return null;
		JniResult jniResult;
		SipEncryptInfo encryptInfo = null ;
		// With minLength 4 and inputLength 3, the else branch throws; at 4 or more, two native
		// calls fill the cipher value and the encrypted client random.
		if(this.minLength <= this.inputLength){
			encryptInfo = new SipEncryptInfo();
			//----------------------- GET CIPHER VALUE
			jniResult = SipCryptorJni.GetEncryptedValue(this.cryptor.handle,this.outputValueType);
			if (jniResult.getErrorCode() != 0) {
				throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.getEncryptedValue()");
			}
			encryptInfo.cipherValue = jniResult.getStringResult();
			//----------------------- GET CLIENT RANDOM
			jniResult = SipCryptorJni.GetEncryptedClientRandom(this.cryptor.handle);
			if (jniResult.getErrorCode() != 0) {
				throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.getEncryptedClientRandom()");
			}
			encryptInfo.encryptRandomNum = jniResult.getStringResult();
			
		}else{
			throw new CodeException(-1073676285, "input is shorter than minLength");
		}
		
		return encryptInfo;
	}
	/*--------------------------- auxiliary functions ------------------------*/
	/**
	 * 校验输入字符是否符合正则表达式
	 */
	private boolean checkCharactersMatch() throws CodeException{
		JniResult jniResult = null;
		boolean result = true;
		// With no pattern, the result is true and no native call is made.
		if(null != matchRegex && encrypted) {
			jniResult = SipCryptorJni.CheckCharactersMatchReg(this.cryptor.handle, matchRegex);
			if (jniResult.getErrorCode() != 0) {
				throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.CheckCharactersMatchReg()");
			}
			result = jniResult.getBoolResult();
		}
		return result;
	}

	/**
	 * 校验输入值是否匹配
	 * @param keyBoard 键盘
	 * @return true表示匹配；false表示不匹配
	 * @throws CodeException 代码出现异常
	 */
	private boolean checkInputValueMatch(SipKeyBoard keyBoard) throws CodeException {
		if (!encrypted) {
			return false;
		}
		// Compares this keyboard's native input with another keyboard's by passing both handles to
		// the native side.
		long otherHandle = ((SipCryptor) keyBoard.getCryptor()).handle;
		JniResult jniResult = SipCryptorJni.CheckInputValueMatch(this.cryptor.handle, otherHandle);
		if (jniResult.getErrorCode() != 0) {
			throw new CodeException(jniResult.getErrorCode(), "error in SipCryptor.CheckInputValueMatch()");
		}
		return jniResult.getBoolResult();
	}

	/**
	 * 帮助类 - 背景
	 * @param bVisible 是否显示背景
	 */
	@SuppressWarnings("deprecation")
	public final void setBackgroundVisible(boolean bVisible) {
		backgroundVisible = bVisible;
		
		// An empty BitmapDrawable is set when visible and null when hidden; outside touches are
		// enabled in both cases.
		popup.setBackgroundDrawable(backgroundVisible ? (new BitmapDrawable()) : null);
		popup.setOutsideTouchable(true);
	}
	/**
	 * 帮助类 - 返回 是否显示背景
	 * @return 是否显示背景
	 */
	private boolean isBackgroundVisible() {
		return this.backgroundVisible;
	}
	
	private void setFocusable(boolean focusable) {
		popup.setFocusable(focusable);
	}
	
	private int getInputLength() {
		return inputLength;
	}
	/**
	 * 替换当前的Cryptor
	 * @param savedState 当前加密的核心部件
	 * @param inputLength 输入的长度
	 */
	public final void restoreCryptor(Serializable savedState, int inputLength) {
		// Anything that is not a SipCryptor is ignored. The current cryptor is released before it
		// is replaced, and the caller must pass the length saved with it so that minLength checks
		// stay consistent.
		if(encrypted && savedState instanceof SipCryptor){			
			if(cryptor != null) restoreState();
			
			this.cryptor = ((SipCryptor)savedState) ;
			this.inputLength = inputLength;
		}
	}
	private KeyboardDelegate getDelegate() {
		return this.delegate;
	}
	private void setDelegate(KeyboardDelegate delegate) {
		this.delegate = delegate;
	}
	private SIPKeyboardType getKeyboardType() {
		return keyboardType;
	}
	/** 更新键盘类型 */
	public final void setKeyboardType(SIPKeyboardType keyboardType) {
		try {
			if(this.keyboardType != keyboardType){
		        // The new view is built before the old one is dismissed, so if creation throws,
		        // the old popup and type stay in place and the error is only logged.
		        SipKeyboardView newPopup = SipKeyboardView.createKeyBoardView(this.activity,this,keyboardType);
		        this.dismissKeyboard();
		        popup = newPopup;
		        this.keyboardType = keyboardType;
		        //是否设置背景
		        this.setBackgroundVisible(backgroundVisible);
			}
		} catch (CodeException e) {
			MLog.traceInfo("error in SipKeyboard.setKeyboardType() CodeException:"
                    + e.getCode() + ":" + e.getMessage());
		}
	}
	/*====================================================================*/
	private int getScreenHeight() {
		// Display.getHeight is deprecated but still returns the display height in pixels.
		return this.activity.getWindowManager().getDefaultDisplay().getHeight();
	}
	public final boolean isShowing() {
		return this.popup.isShowing();
	}
	/** 关闭键盘 */
	public final void dismissKeyboard() {
		// The delegate hears about a dismiss only when a showing popup was actually closed.
		if (null != popup && popup.isShowing()){
			popup.dismiss();
			if (null != delegate) {
				delegate.onKeyboardDismiss();
			}
		}
	}
	/** 显示键盘 */
	public final void showKeyboard(View anchorView) {

		// Without a window token, the anchor's root is not attached to a window yet, so nothing is
		// shown.
		if (popup == null || popup.isShowing() || anchorView.getRootView().getWindowToken() == null){ 
			return;
		}
        int[] location = new int[2];
        anchorView.getRootView().getLocationOnScreen(location);
        // Offset of the root's bottom edge from the screen's bottom edge. A root at y 0 that is
        // 1800 tall on a 1920 screen gives -120; a full-height root gives 0.
        int marginBottom = location[1] + anchorView.getRootView().getHeight() - getScreenHeight();
        //---check whether to reset the keyOrder
        if (pendingReset) {
        	// pendingReset is not cleared here, so labels refresh on every show until
        	// resetKeyboard runs.
        	popup.refreshKeyLabels();
        }
        popup.showAtLocation((anchorView.getRootView()),Gravity.BOTTOM, 0,marginBottom);
	}
	public final int getHeight() {
		return this.popup.getHeight();
	}
	private boolean isPendingReset() {
		return this.pendingReset;
	}

	public final void resetKeyboard(boolean shuffle) {
		// Clears the pending flag, turns off the popup's random key order and redraws the labels.
		pendingReset = false;
		popup.randomKeys = false;
		popup.refreshKeyLabels();
	}
	private int getOutputValueType() {
		return this.outputValueType;
	}
	public final void setOutputValueType(int outputValueType) {
		this.outputValueType = outputValueType;
	}
	private int getMinLength() {
		return this.minLength;
	}
	public final void setMinLength(int minLength) {
		this.minLength =  minLength;
	}
	private boolean isEncrypted() {
		return encrypted;
	}
	public final void restoreState()
	{
		// Releases the native cryptor but keeps the reference; any Throwable from release is
		// logged instead of propagated.
		if(!encrypted || cryptor == null) return;

		try{
			cryptor.release();
		}catch(Throwable e){
			MLog.traceInfo("error in SipKeyboard.onRestoreInstanceState() Throwable:"
                    + e.getMessage());
		}
	}

	private void setEncrypted(boolean encrypted) {
		// Setting the same value does nothing. Turning encryption off releases the cryptor and
		// nulls it.
		if(this.encrypted == encrypted) return;

		if(encrypted){
			try {
				this.cryptor = SipCryptor.create(this.activity);
			} catch (CodeException e) {
				MLog.traceInfo("error in SipKeyboard.setEncryptState() CodeException:"
                        + e.getCode()
                        + ":"
                        + e.getMessage());
			}
		}else{
			restoreState();
			this.cryptor = null ;
		}

		this.encrypted = encrypted ;
	}
}
