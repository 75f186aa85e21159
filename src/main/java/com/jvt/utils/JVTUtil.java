package com.jvt.utils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.text.DecimalFormat;

/**
 * Small helpers for the dialogs: fonts, cursors and number formats.
 */
public class JVTUtil {

	/**
	 * Keeps the component's font family and size but drops the bold or italic style.
	 */
	public static void usePlainFont(Component component) {
		Font font = component.getFont();
		if (font != null) {
			component.setFont(font.deriveFont(Font.PLAIN));
		}
	}

	public static void showWaitCursor(Component component) {
		component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void showDefaultCursor(Component component) {
		component.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Formats the value with the scientific format when its magnitude is 10^6 or more, or below
	 * 10^-3 but not 0, and with the plain format otherwise.
	 */
	public static String applyProperFormat(double value, DecimalFormat plainFormat, DecimalFormat scientificFormat) {
		double magnitude = Math.abs(value);
		if (magnitude >= 1e6 || (magnitude < 1e-3 && magnitude > 0)) {
			return scientificFormat.format(value);
		}
		return plainFormat.format(value);
	}
}
