/*
 * Declares a single no-argument setImgView method for implementers.
 */
package com.brinolin.electronicpayment.controler;

public interface ImgageControler {
	void setImgView();
}
