/*
 * Translates libGDX input callbacks into calls on the game's current window and frame. A static
 * table maps raw key codes to the game's own codes. It is filled first with fixed entries and then
 * with the stored key bindings through putKeys. A second table lists the characters that keyTyped
 * forwards. Key presses and releases go to the first focused TextField, otherwise to the frame's
 * timing object, after escape, back, enter and tab get their special handling. Pointer events are
 * scaled into game coordinates and passed to the window, and each handled event refreshes
 * GameScreen.lastInputTime.
 */
package unnamed;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

import java.util.Hashtable;
import java.util.Vector;

public class InputHandler implements InputProcessor {

	/**
	 * Maps a raw key code to an internal code; a key missing here maps to Integer.MIN_VALUE in
	 * mapKey, and a later put for the same raw code replaces the earlier one.
	 */
	public static Hashtable keyMap = new Hashtable();
	/**
	 * Characters keyTyped passes on; key and value are the same code and only presence is checked.
	 */
	public static Hashtable typableChars = new Hashtable();
	/**
	 * Screen whose touch state and onViewportChanged callback the pointer handlers drive.
	 */
	public BaseScreen owner;
	/**
	 * Added to raw screen coordinates before they are divided by the game scale.
	 */
	public int offsetX;
	public int offsetY;
	/**
	 * Pointer of the latest touchDown; drags and lifts from any other pointer are ignored.
	 */
	public int activePointer;

	static {
		// The fixed mappings go in before the stored bindings, so a stored binding that shares a
		// raw code overrides them.
		keyMap.put(61, -15);
		keyMap.put(66, -16);
		keyMap.put(new Integer(67), new Integer(8));
		keyMap.put(62, 32);
		keyMap.put(new Integer(3), new Integer(3));
		keyMap.put(new Integer(132), new Integer(132));
		// The loaded array must hold at least ten entries, since putKeys reads indexes 0 to 9.
		putKeys(Storage.loadKeys());
		typableChars.put(new Integer(8), new Integer(8));
		typableChars.put(new Integer(22), new Integer(22));
		typableChars.put(new Integer(127), new Integer(127));
		// Every character of this string is added below, keyed by its own code, including the
		// letters with diacritics in both cases; a character listed twice, such as '*', just
		// overwrites its own entry.
		char[] arr = (" 0123456789+-*='\"\\/_?.,ˋˊ~ˀ:;|<>[]{}!@#$%^&*()a"
				+ "áàảãạâấầẩẫậăắằẳẵặbcd"
				+ "đeéèẻẽẹêếềểễệfghi"
				+ "íìỉĩịjklmno"
				+ "óòỏõọôốồổỗộơớờởỡợpqrstu"
				+ "úùủũụưứừửữựvxyýỳỷỹỵzwA"
				+ "ÁÀẢÃẠÂẤẦẨẪẬĂẮẰẲẴẶBCD"
				+ "ĐEÉÈẺẼẸÊẾỀỂỄỆFGHI"
				+ "ÍÌỈĨỊJKLMNO"
				+ "ÓÒỎÕỌÔỐỒỔỖỘƠỚỜỞỠỢPQRSTU"
				+ "ÚÙỦŨỤƯỨỪỬỮỰVXYÝỲỶỸỴZW").toCharArray();
		for (int idx = 0; idx < arr.length; idx++) {
			typableChars.put((int) (arr[idx]), (int) (arr[idx]));
		}
	}

	public InputHandler(BaseScreen screen, int horizontalOffset, int verticalOffset) {
		owner = screen;
		offsetX = horizontalOffset;
		offsetY = verticalOffset;
		// Makes libGDX deliver the back key to keyDown instead of leaving it to the system.
		Gdx.input.setCatchBackKey(true);
	}

	/**
	 * Binds ten configurable raw keys, in array order, to fixed internal codes; if two slots hold
	 * the same raw key the later slot wins, and an array shorter than ten throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void putKeys(short[] keys) {
		keyMap.put((int)(keys[0]), 15);
		keyMap.put((int)(keys[1]), 16);
		keyMap.put((int)(keys[2]), 17);
		keyMap.put((int)(keys[3]), 18);
		keyMap.put((int)(keys[4]), 19);
		keyMap.put((int)(keys[5]), -1);
		keyMap.put((int)(keys[6]), -2);
		keyMap.put((int)(keys[7]), -3);
		keyMap.put((int)(keys[8]), -4);
		keyMap.put((int)(keys[9]), 20);
	}

	/**
	 * An unmapped key yields Integer.MIN_VALUE, which keyDown and keyUp still pass on as the code.
	 */
	public final int mapKey(int key) {
		Integer code = (Integer) keyMap.get(key);
		return code != null ? code.intValue() : 0x80000000;
	}

	@Override
	public boolean keyDown(int key) {
		// Ignore the back key outside Android and the delete key
		if ((key == 4 && Gdx.app.getType() != ApplicationType.Android) || key == 67) {
			return false;
		}
		
		// Cases that return true end handling here, while those reaching break fall through to the
		// mapped-key dispatch after the switch.
		switch (key) {
		case Input.Keys.ESCAPE:
		case Input.Keys.BACK:
			// Closes the topmost thing in order: a focused item first, then the frame itself when
			// it has elements, then a menu or dialog screen; if none applies the key is dispatched
			// normally.
			if (Game.get().window.frame != null) {
				if (Game.get().window.frame.focusedItem != null) {
					Game.get().window.frame.removeElement(Game.get().window.frame.focusedItem);
					return true;
				} else if (Game.get().window.frame.elements.size() != 0) {
					if (Game.get().window.frame instanceof CountdownDialog) {
						((CountdownDialog) (Game.get().window.frame)).close();
					} else if (Game.get().window.frame instanceof BaseDialog) {
						((BaseDialog) (Game.get().window.frame)).close();
					} else {
						Game.get().window.goBack();
					}
					return true;
				} else if (Game.get().window.frame instanceof MenuScreen) {
					((MenuScreen) Game.get().window.frame).close();
					AudioManager.getInstance().playClick();
					return true;
				} else if (Game.get().window.frame instanceof DialogScreen) {
					((DialogScreen) Game.get().window.frame).close();
					return true;
				}
			}
			break;
		case Input.Keys.ENTER:
			// Enter first closes any open PixmapUtils screen, then acts according to the frame
			// type.
			if (PixmapUtils.screen != null) {
				PixmapUtils.screen.close();
			}
			if (Game.get().window.frame != null) {
				if (Game.get().window.frame instanceof GameSettingsScreen || Game.get().window.frame instanceof Game2) {
					// Check if there is an active input box
					for (int idx = 0; idx < Game.get().window.frame.elements.size(); idx++) {
						ClippedPanel widget = (ClippedPanel) Game.get().window.frame.elements.elementAt(idx);
						if (widget instanceof TextField) {
							TextField inputField = (TextField) widget;
							// On desktop the field loses focus, and if it is the game's cursor
							// field it is moved off screen and marked pressed.
							if (Gdx.app.getType() == ApplicationType.Desktop) {
								inputField.dirty = false;
								if (Game2.getInstance().cursor != null && 
										Game2.getInstance().cursor.equals(inputField)) {
									inputField.setPosition(-200, -200);
									inputField.pressed = true;
								}
							}
							// Suppress the internal focusItem
							if (inputField.showCaret) {
								// A field showing its caret sends its text as a chat message and
								// clears every window element's dirty flag; returning here keeps
								// the press from also being dispatched.
								Game2.getInstance().sendChatMessage(inputField);
								for (int adx = 0; adx < Game.get().window.elements.size(); adx++) {
									((ClippedPanel) Game.get().window.elements.elementAt(adx)).dirty = false;
								}
								return true;
							}
						}
					}
				} else if (Game.get().window.frame instanceof Levels) {
					// Enter moves focus between the two fields until both hold text, then submits;
					// e.g. with the first field focused and the second empty, focus moves to the
					// second, and with the second focused and the first empty, it moves back to
					// the first.
					Levels sourceFrame = (Levels) Game.get().window.frame;
					if (sourceFrame.firstField.dirty)
						if (sourceFrame.secondField.text.length() > 0) {
							if (sourceFrame.firstField.text.length() != 0) {
								sourceFrame.submit();
							} else {
								sourceFrame.firstField.dirty = true;
								sourceFrame.secondField.dirty = false;
							}
						} else {
							sourceFrame.firstField.dirty = false;
							sourceFrame.secondField.dirty = true;
						}
					else if (sourceFrame.firstField.text.length() > 0)
						if (sourceFrame.secondField.text.length() != 0) {
							sourceFrame.submit();
						} else {
							sourceFrame.firstField.dirty = false;
							sourceFrame.secondField.dirty = true;
						}
					else {
						sourceFrame.firstField.dirty = true;
						sourceFrame.secondField.dirty = false;
					}
				} else if (Game.get().window.frame instanceof CountdownDialog) {
					CountdownDialog sourceFrame = (CountdownDialog) Game.get().window.frame;
					// The command is sent only while the dialog has an image.
					if (sourceFrame.image != null)
						sourceFrame.sendCommand((byte) 0x80);
				} else if (Game.get().window.frame instanceof LobbyScreen) {
					((LobbyScreen) (Game.get().window.frame)).submitName();
				}
			}
			break;
		// Tab cycle through text inputs
		case Input.Keys.TAB:
            if (PixmapUtils.screen != null) {
                PixmapUtils.screen.close();
            }
            if (Game.get().window.frame != null) {
                TextField active = null;
                // Collects every TextField in element order; the one with dirty set is the current
                // focus, and if several are set the last one wins.
                Vector rotation = new Vector();
                for (int idx = 0; idx < Game.get().window.frame.elements.size(); idx++) {
                    ClippedPanel widget = (ClippedPanel) Game.get().window.frame.elements.elementAt(idx);
                    if (widget instanceof TextField) {
                        TextField field = (TextField) widget;
                        rotation.add(field);
                        if (field.dirty)
                            active = field;
                    }
                }
                // With at least two fields, focus moves to the field after the current one and
                // wraps to index 0, or starts at index 0 when none is focused; e.g. with three
                // fields and the third focused, pos becomes 3 and wraps to 0.
                if (rotation.size() > 1) {
                    int pos = 0;
                    if (active != null) {
                        active.dirty = false;
                        pos = rotation.indexOf(active) + 1;
                        if (pos >= rotation.size()) {
                            pos = 0;
                        }
                    }
                    ((TextField) rotation.get(pos)).dirty = true;
                    ((TextField)(rotation.get(pos))).onEvent(
                    		new UiEvent(-1001, 0, 0, 0, 0, new Area((byte)0, 0, 0, 0, 0, 0, 0), Game.get().window.frame),
                    		0, 0);
                }
            }
            break;
		}
		// Every key not returned above, including escape and tab, reaches this dispatch with its
		// mapped code.
		int code = mapKey(key);
		try {
			// Record the time of the latest input
			GameScreen.lastInputTime = System.currentTimeMillis();
			if (Game.get().window != null) {
				GameContext window = Game.get().window;
				boolean onInputConsumed = false;
				try {
					// Check if there is an active input box
					for (int idx = 0; idx < window.frame.elements.size(); idx++) {
						try {
							ClippedPanel widget = (ClippedPanel) window.frame.elements.elementAt(idx);

							if (widget.dirty && widget instanceof TextField) {
								widget.timing.press(code);
								onInputConsumed = true;
								break;
							}
						} catch (Exception ex) {
							// Do nothing
						}
					}
				} catch (Exception ex) {
					// Do nothing
				}
				// Without a focused field, the frame's own timing handles the press.
				if (!onInputConsumed) {
					window.frame.timing.press(code);
				}
			}
		} catch (Exception ex) {
			Utils.handleError();
		}
		// Every key that reaches here is reported as handled.
		return true;
	}

	@Override
	public boolean keyUp(int key) {
		// Mirrors keyDown's dispatch with release instead of press, but has no special keys and
		// reports the event as unhandled.
		int code = mapKey(key);
		try {
			// Record the time of the latest input
			GameScreen.lastInputTime = System.currentTimeMillis();
			if (Game.get().window != null) {
				GameContext window = Game.get().window;
				boolean onInputConsumed = false;
				try {
					// Check if there is an active input box
					for (int idx = 0; idx < window.frame.elements.size(); idx++) {
						try {
							ClippedPanel widget = (ClippedPanel) window.frame.elements.elementAt(idx);

							if (widget.dirty && widget instanceof TextField) {
								widget.timing.release(code);
								onInputConsumed = true;
								break;
							}
						} catch (Exception ex) {
							// Do nothing
						}
					}
				} catch (Exception ex) {
					// Do nothing
				}
				if (!onInputConsumed) {
					window.frame.timing.release(code);
				}
			}
		} catch (Exception ex) {
			Utils.handleError();
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		// Only characters listed in typableChars reach the window; any other character is dropped
		// without updating the input time.
		if (typableChars.get(new Integer((int) character)) != null) {
			try {
				// Record the time of the latest input
				GameScreen.lastInputTime = System.currentTimeMillis();
				if (Game.get().window != null) {
					Game.get().window.typeChar(character);
				}
			} catch (Exception ex) {
				Utils.handleError();
			}
		}
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		activePointer = pointer;
		// A touch inside the cursor rectangle, taken as a 60 by 60 box widened by 10 on each side,
		// switches the rectangle off; the touch is divided by tileSize and shifted by 25 before
		// the test. E.g. with x at 100 the horizontal range is 90 to 170.
		if (Game.get().cursorRect != null) {
			if (Game.get().cursorRect.active) {
				// translate from scene co-ordinates to model co-ordinates
				if (Utils.inRect(Game.get().cursorRect.x - 10, Game.get().cursorRect.y - 10,
						Game.get().cursorRect.x + 6 * 10 + 10, Game.get().cursorRect.y + 6 * 10 + 10,
						screenX / Game.get().tileSize + 25, screenY / Game.get().tileSize + 25)) {
					Game.get().cursorRect.active = false;
				}
			}
		}
		// Coordinates are offset and then divided by the integer scale, which truncates; e.g.
		// screenX 301, offsetX 0 and scale 2 give 150.
		int x = (screenX + offsetX) / Game.get().scale;
		int y = (screenY + offsetY) / Game.get().scale;
		BaseScreen screen = owner;
		try {
			// Record the time of the latest input
			GameScreen.lastInputTime = System.currentTimeMillis();
			// Release a previous touch that was never lifted
			if (screen.touching) {
				screen.onViewportChanged(screen.touchPoint.x, screen.touchPoint.y);
			}
			screen.touching = true;
			// The point is kept as shorts, so coordinates outside the short range would wrap.
			screen.touchPoint.x = (short) x;
			screen.touchPoint.y = (short) y;
			if (Game.get().window != null) {
				Game.get().window.pointerPressed(x, y);
			}
		} catch (Exception ex) {
			Utils.handleError();
		}
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/**
	 * Scroll amounts are ignored and never reported as handled.
	 */
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		// The float vertical amount is cast to int, so a fraction such as 0.5 becomes 0.
		return scrolled((int) amountY);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Only the pointer that last touched down can drag.
		if (activePointer != pointer) {
			return false;
		}
		int x = (screenX + offsetX) / Game.get().scale;
		int y = (screenY + offsetY) / Game.get().scale;
		try {
			// Record the time of the latest input
			GameScreen.lastInputTime = System.currentTimeMillis();
			if (Game.get().window != null) {
				Game.get().window.pointerDragged(x, y);
			}
		} catch (Exception ex) {
			Utils.handleError();
		}
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (activePointer != pointer) {
			return false;
		}
		// The lift point is converted the same way as in touchDown and passed to
		// onViewportChanged, the same call touchDown uses to end a touch that was never lifted.
		owner.onViewportChanged((screenX + offsetX) / Game.get().scale, (screenY + offsetY) / Game.get().scale);
		return true;
	}
}
