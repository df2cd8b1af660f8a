package com.valtato.tools;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Text layout helpers.
 */
public class TextHelper {

	/**
	 * Cuts the text into rows no wider than width in the given font, breaking at spaces and at
	 * line breaks. A single word wider than width keeps a row of its own.
	 */
	public static String[] getTextRows(String text, Font font, int width) {
		Vector rows = new Vector();
		String row = "";
		int start = 0;
		while (start <= text.length()) {
			int end = start;
			while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
				end++;
			}
			String word = text.substring(start, end);
			if (row.length() == 0) {
				row = word;
			} else if (font.stringWidth(row + " " + word) <= width) {
				row = row + " " + word;
			} else {
				rows.addElement(row);
				row = word;
			}
			if (end == text.length() || text.charAt(end) == '\n') {
				rows.addElement(row);
				row = "";
			}
			start = end + 1;
		}
		String[] result = new String[rows.size()];
		rows.copyInto(result);
		return result;
	}
}
