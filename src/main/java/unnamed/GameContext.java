package unnamed;

import com.badlogic.gdx.Gdx;
import com.weltarex.model.Caption;

import java.util.Vector;

/**
 * The shown context: the screen that owns every dialog. It keeps the stack of shown screens (the
 * context itself at the bottom once shown), the top one as frame, passes touches and typed keys
 * to it, and runs and draws them each frame through tick and render. Messages and questions go
 * to notices and dialogs of this context. The base of GameWorld and the other contexts.
 */
public abstract class GameContext extends Scene {
    /**
     * Images kept alive while the game runs, images to free and image ids to load in turn (both
     * worked off by RootContext each frame), and the images the world's pool purges.
     */
    public static Vector retainedImages = new Vector();
    public static Vector disposed = new Vector();
    public static Vector loadQueue = new Vector();
    public static Vector resources = new Vector();

    /** The shown screens, last on top; the other names are the same stack. */
    public Vector screenStack = new Vector();
    public Vector screens = this.screenStack;
    public Vector scenes = this.screenStack;
    public Vector dialogs = this.screenStack;
    public Vector direction = this.screenStack;
    /** The screen on top (frame and scene are the same). */
    public Scene frame;
    public Scene scene;
    /** Where the context sits on the screen. */
    public int left;
    public int top;

    /** A context covers the whole screen (in game units). */
    public GameContext() {
        setSize(Game.getInstance().screenWidth, Game.getInstance().screenHeight);
    }

    /**
     * One step of the loop: the context's updates (update2 runs the input, the camera and update),
     * then every shown screen with its controls, and the notices.
     */
    public void tick() {
        update2();
        update3();
        onUpdate();
        // The presses of this frame have been read.
        this.timing.consume();
        Object[] shown = this.screenStack.toArray();
        for (int i = 0; i < shown.length; i++) {
            if (shown[i] != this) {
                ((Scene) shown[i]).update();
                // Then its controls, as RootContext draws them.
                Object[] controls = ((Scene) shown[i]).elements.toArray();
                for (int j = 0; j < controls.length; j++) {
                    ((GameScreen) controls[j]).update();
                }
            }
        }
        Notifier.update();
    }

    /** Draws the context itself (RootContext draws the screens shown on it). */
    public void render(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        draw(g);
    }

    @Override
    public void draw(Graphics g) {
    }

    @Override
    public void update() {
    }

    public void update2() {
        updateCamera();
        update();
    }

    public void update3() {
    }

    public void updateCamera() {
    }

    public void onUpdate() {
    }

    @Override
    public Vector buildElements() {
        return buildHitAreas();
    }

    public Vector buildHitAreas() {
        return buildHitboxes();
    }

    public Vector buildHitboxes() {
        return new Vector();
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        onClick(event, x, y);
    }

    public void onClick(UiEvent event, int x, int y) {
        onInput(event, x, y);
    }

    public void onInput(UiEvent event, int x, int y) {
    }

    /** An action of a control on a dialog of this context (id, its data, the control). */
    public void handleAction(int id, Object data, Listener source) {
        onEvent(id, data, source);
    }

    public void onEvent(int id, Object data, Listener source) {
        onCommand(id, data, source instanceof Widget ? (Widget) source : null);
    }

    /** A command of a control (a button of this context, or a dialog's); source is the control. */
    public void onCommand(int id, Object data, Widget source) {
        onKeyAction(id, data);
    }

    public void onKeyAction(int id, Object data) {
    }

    public void onNotify(int notification, Object data) {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void addItem(int id, Object item) {
    }

    /** A control of this context was pressed (a Button hands its id on here). */
    @Override
    public void addItemToParent(int id, Object item, Listener parent) {
        handleAction(id, item, parent);
    }

    @Override
    public void removeItem(int id, Object item) {
    }

    @Override
    public void removeItemFromParent(int id, Object item, Listener parent) {
    }

    /** The back key: the top screen is closed. */
    public void goBack() {
        onBack();
    }

    public void onBack() {
        onBackKey();
    }

    public void onBackKey() {
        if (this.frame != null && this.frame != this) {
            popScreen();
        }
    }

    /** Puts a screen on top; its touch areas are built as it is shown. */
    public void pushScreen(Scene screen) {
        if (screen == null) {
            return;
        }
        this.screenStack.addElement(screen);
        if (screen instanceof DialogScreen && !Widget.openDialogs.contains(screen)) {
            Widget.openDialogs.addElement(screen);
        }
        this.frame = screen;
        this.scene = screen;
        screen.loadEvents();
        screen.onEnter();
    }

    /** Shows a screen on top, moving it there if it is already shown. */
    public void showScreen(Scene screen) {
        this.screenStack.removeElement(screen);
        pushScreen(screen);
    }

    public void openDialog(Scene screen) {
        showScreen(screen);
    }

    public void openScreen(Scene screen) {
        showScreen(screen);
    }

    public void openWindow(Scene screen) {
        showScreen(screen);
    }

    /** Closes the top screen (the context itself stays). */
    public void popScreen() {
        if (this.screenStack.size() > 0 && this.screenStack.lastElement() != this) {
            Scene closed = (Scene) this.screenStack.lastElement();
            this.screenStack.removeElement(closed);
            closed.onExit();
        }
        setTop();
    }

    /** Closes the top-most screen of the given layer. */
    public void removeLayer(byte layer) {
        for (int i = this.screenStack.size() - 1; i >= 0; i--) {
            Scene screen = (Scene) this.screenStack.elementAt(i);
            if (screen != this && screen.state == layer) {
                this.screenStack.removeElementAt(i);
                break;
            }
        }
        setTop();
    }

    /** Closes every dialog. */
    public void closeDialogs() {
        for (int i = this.screenStack.size() - 1; i >= 0; i--) {
            if (this.screenStack.elementAt(i) instanceof DialogScreen) {
                this.screenStack.removeElementAt(i);
            }
        }
        setTop();
    }

    /** Closes every screen shown on this context. */
    public void clear() {
        for (int i = this.screenStack.size() - 1; i >= 0; i--) {
            if (this.screenStack.elementAt(i) != this) {
                this.screenStack.removeElementAt(i);
            }
        }
        setTop();
    }

    public void reset() {
        clear();
        resetInput();
    }

    public void showMainMenu() {
        clear();
    }

    /** Drops a touch in progress, so the next press starts afresh. */
    public void resetInput() {
        if (this.frame != null && this.frame.eventBuffer != null) {
            this.frame.eventBuffer.activeIndex = -1;
        }
    }

    public void setTop() {
        Widget.openDialogs.retainAll(this.screenStack);
        this.frame = this.screenStack.size() > 0 ? (Scene) this.screenStack.lastElement() : null;
        this.scene = this.frame;
    }

    /** The screen shown under the given title; the top one. */
    public Scene getScreen(String title) {
        return this.frame;
    }

    /** A touch, in game units, goes to the top screen: its controls, then its own touch areas. */
    public void pointerPressed(int x, int y) {
        if (this.frame == this) {
            super.pointerPressed(x, y);
        } else if (this.frame != null) {
            this.frame.pointerPressed(x, y);
        }
    }

    public void pointerDragged(int x, int y) {
        if (this.frame == this) {
            super.pointerDragged(x, y);
        } else if (this.frame != null) {
            this.frame.pointerDragged(x, y);
        }
    }

    /** A touch lifted inside a touch area is that area's event for the control or screen. */
    public void pointerReleased(int x, int y) {
        if (this.frame == this) {
            super.pointerReleased(x, y);
        } else if (this.frame != null) {
            this.frame.pointerReleased(x, y);
        }
    }

    /**
     * A typed character goes to the focused text field of the top screen, at its caret: 8 deletes
     * back, 127 deletes forward, 22 (Ctrl+V) pastes.
     */
    public void typeChar(char c) {
        if (this.frame == null) {
            return;
        }
        for (int i = 0; i < this.frame.elements.size(); i++) {
            Object element = this.frame.elements.elementAt(i);
            if (element instanceof TextField && ((TextField) element).dirty) {
                TextField field = (TextField) element;
                // The field takes it at its caret (onExit reads the typed characters).
                field.timing.typeChar(c);
                field.onExit();
                return;
            }
        }
    }

    /** A line of text in a colour, shown as a notice. */
    public void showMessage(String text, int color) {
        showNotice(text, color);
    }

    public void show(String text, int color) {
        showNotice(text, color);
    }

    /** A message whose button sends its code to the listener. */
    public void showMessage(String text, int code, GameScreen listener) {
        showConfirm(text, code, listener);
    }

    public void show(String text, int code, GameScreen listener) {
        showConfirm(text, code, listener);
    }

    public void showText(String text, int color) {
        showNotice(text, color);
    }

    public void addMessage(String text, int color) {
        showNotice(text, color);
    }

    public void addNotice(String text, int color) {
        showNotice(text, color);
    }

    public void appendText(String text, int color) {
        showNotice(text, color);
    }

    public void addChatLine(String text, int color) {
        showNotice(text, color);
    }

    public PopupMenu showNotice(String text) {
        return showNotice(text, -1);
    }

    public PopupMenu showNotice(String text, int color) {
        return Notifier.getInstance().show(text, TextRenderer.font, color);
    }

    /**
     * A question with one button: its code goes back to the listener (codes 2000 to 3000), other
     * codes are the dialog's own; the second button closes it.
     */
    public void showConfirm(String text, int code, GameScreen listener) {
        CountdownDialog dialog = new CountdownDialog(text, this, 0);
        dialog.overlay = listener;
        // The two buttons stand where the dialog's own Ok button stands: it is taken off.
        dialog.removeElement(dialog.timer);
        dialog.createLeftButton(Caption.STR342, code);
        dialog.createRightButton(Caption.STR343, -7);
        pushScreen(dialog);
    }

    /** A question with a title and two buttons, each with its code for the listener. */
    public void showConfirm(String text, String title, int yesCode, int noCode, GameScreen listener) {
        CountdownDialog dialog = new CountdownDialog(text, this, 0);
        dialog.title = title;
        dialog.overlay = listener;
        // The two buttons stand where the dialog's own Ok button stands: it is taken off.
        dialog.removeElement(dialog.timer);
        dialog.createLeftButton(Caption.STR342, yesCode);
        dialog.createRightButton(Caption.STR343, noCode);
        pushScreen(dialog);
    }

    public void showPrompt(String text, String title, int yesCode, int noCode, GameScreen listener) {
        showConfirm(text, title, yesCode, noCode, listener);
    }

    public void showAlert(String text, int code, GameScreen listener) {
        showConfirm(text, code, listener);
    }

    public void showYesNo(String text, String title, int yesCode, int noCode, GameScreen listener) {
        showConfirm(text, title, yesCode, noCode, listener);
    }

    public void showChoiceDialog(String text, int yesCode, int noCode, GameScreen listener) {
        showConfirm(text, Caption.STR5, yesCode, noCode, listener);
    }

    public void showDialog(Scene dialog) {
        showScreen(dialog);
    }

    public void showDialog(String text, int code, GameScreen listener) {
        showConfirm(text, code, listener);
    }
}
