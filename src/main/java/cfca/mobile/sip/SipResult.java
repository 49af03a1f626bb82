/*
 * Holds the encrypted password and encrypted client random that getValue fills in; the setters are
 * package-private and final, so only code in this package can set them.
 */
package cfca.mobile.sip;

public class SipResult {

    String encryptedRandomNum;

    String encryptedPassword;

    public SipResult() {
    }

    public String getEncryptRandomNum() {
        return encryptedRandomNum;
    }

    final void setEncryptRandomNum(String encryptedRandomNum) {
        this.encryptedRandomNum = encryptedRandomNum;
    }

    public String getEncryptPassword() {
        return encryptedPassword;
    }

    final void setEncryptPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

}
