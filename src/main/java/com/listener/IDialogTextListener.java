/*
 * Contract for showing a text-input dialog and an alert from game code.
 */
package com.listener;

import com.badlogic.gdx.Input.TextInputListener;

public interface IDialogTextListener {
	void show(TextInputListener listener, String title, String text, String hint);
	int showAlert(String title, String message);
}
