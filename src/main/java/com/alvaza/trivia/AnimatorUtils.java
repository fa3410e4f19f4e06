/*
 * Wraps PropertyValuesHolder.ofFloat for a view's rotation, translationX and translationY
 * properties, so an animator can run each property through the given sequence of float values.
 */
package com.alvaza.trivia;

import android.animation.PropertyValuesHolder;

/**
 * Property holders for the lifeline arc menu's animation.
 */
public class AnimatorUtils {

	public static PropertyValuesHolder rotation(float... values) {
		return PropertyValuesHolder.ofFloat("rotation", values);
	}

	public static PropertyValuesHolder translationX(float... values) {
		return PropertyValuesHolder.ofFloat("translationX", values);
	}

	public static PropertyValuesHolder translationY(float... values) {
		return PropertyValuesHolder.ofFloat("translationY", values);
	}
}
