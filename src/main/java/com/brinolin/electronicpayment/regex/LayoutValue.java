/*
 * Holds mutable static screen dimensions, defaulting to a width of 800 and a height of 480.
 */
package com.brinolin.electronicpayment.regex;

public class LayoutValue {
	public static int SCREEN_WIDTH = 800;
	public static int SCREEN_HEIGHT = 480;

}
