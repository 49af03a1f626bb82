// Stand-in for the bank's servers: the image validation code of the local test server.
package bank;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

/**
 * A random digit code drawn as a PNG with a built-in 5x7 dot font (no system fonts needed).
 */
final class CodeImage {
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final int SCALE = 4;
	/** Digits 0-9, seven rows of five bits each. */
	private static final int[][] GLYPHS = {
			{ 14, 17, 19, 21, 25, 17, 14 }, { 4, 12, 4, 4, 4, 4, 14 }, { 14, 17, 1, 2, 4, 8, 31 },
			{ 31, 2, 4, 2, 1, 17, 14 }, { 2, 6, 10, 18, 31, 2, 2 }, { 31, 16, 30, 1, 1, 17, 14 },
			{ 6, 8, 16, 30, 17, 17, 14 }, { 31, 1, 2, 4, 8, 8, 8 }, { 14, 17, 17, 14, 17, 17, 14 },
			{ 14, 17, 17, 15, 1, 2, 12 } };

	private CodeImage() {
	}

	static String randomCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append((char) ('0' + RANDOM.nextInt(10)));
		}
		return sb.toString();
	}

	static byte[] png(String code) throws IOException {
		int cell = 6 * SCALE + 4;
		int width = code.length() * cell + 12;
		int height = 7 * SCALE + 16;
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				img.setRGB(x, y, RANDOM.nextInt(8) == 0 ? 0xC8D0E0 : 0xF4F6FA);
			}
		}
		for (int i = 0; i < code.length(); i++) {
			int[] glyph = GLYPHS[code.charAt(i) - '0'];
			int left = 8 + i * cell;
			int top = 6 + RANDOM.nextInt(5);
			int color = 0x102040 + RANDOM.nextInt(0x60) * 0x10000;
			for (int row = 0; row < 7; row++) {
				for (int col = 0; col < 5; col++) {
					if ((glyph[row] >> (4 - col) & 1) != 0) {
						for (int dx = 0; dx < SCALE; dx++) {
							for (int dy = 0; dy < SCALE; dy++) {
								img.setRGB(left + col * SCALE + dx, top + row * SCALE + dy, color);
							}
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
