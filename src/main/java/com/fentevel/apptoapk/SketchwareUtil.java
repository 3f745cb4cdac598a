/*
 * Small static helpers for a random number and the soft keyboard.
 */
package com.fentevel.apptoapk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Random;

public class SketchwareUtil {

	/**
	 * Both ends are included, e.g. (0, 99) gives 0..99.
	 */
	public static int getRandom(int _min, int _max) {
		Random random = new Random();
		// Needs _max >= _min: for (5, 7) the bound is 3, nextInt gives 0..2, and adding 5 yields
		// 5..7.
		return random.nextInt(_max - _min + 1) + _min;
	}

	public static void showKeyboard(Context _context) {
		InputMethodManager _inputMethodManager = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
		_inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
