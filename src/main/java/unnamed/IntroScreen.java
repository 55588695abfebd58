/*
 * Modal waiting screen that removes the owner's popup and the scene's focused item, draws a dimmed
 * full-screen layer with a spinner image at the screen's centre, and returns to the main menu once
 * ten seconds have passed since construction. update turns the spinner in 45-degree steps, while
 * draw stages its appearance by frame count: nothing for the first 10 frames, an unrotated spinner
 * for the next 5, then the rotating spinner with shadow.
 */
package unnamed;

public class IntroScreen extends DialogScreen {
    public long startTime;
    public int frameCount;
    public int spinAngle;

    public IntroScreen(GameContext owner) {
        owner.removeElement(owner.popup);

        if (owner.scene != null) {
            owner.scene.removeElement(owner.scene.focusedItem);
        }

        state = 4;
        this.owner = owner;

        setSize(100, 100);
        // It draws in screen coordinates (the spinner at the screen's centre).
        setPosition(0, 0);

        // The close button is taken off, so the screen offers no close control.
        removeElement(closeButton);

        spinAngle = 0;
        startTime = Util.now();
    }

    @Override
    public void draw(Graphics g) {

        if (frameCount < 10) {
            frameCount++;
        } else if (frameCount < 15) {
            frameCount++;

            g.save();
            g.setAlpha(65);
            g.setColor(0);
            g.clipRect(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);

            ImageRenderer.draw(g, 459, 0, Game.getInstance().screenWidth / 2, Game.getInstance().screenHeight / 2, 3);

            g.alpha = 1.0f;
        } else {

            g.save();
            g.setAlpha(65);
            g.setColor(0);
            g.clipRect(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
            g.alpha = 1.0f;
            g.useShadow = true;

            ImageRenderer.draw(g, 459, spinAngle, Game.getInstance().screenWidth / 2, Game.getInstance().screenHeight / 2, 3);

            g.useShadow = false;
        }
    }

    /**
     * Empty override, so removal requests leave this screen unchanged.
     */
    @Override
    public void removeItem(int paramInt, Object paramObject) {
    }

    @Override
    public void removeItemFromParent(int paramInt, Object paramObject, Listener paramGameScreen) {
    }

    @Override
    public void update() {
        // Return to main menu after a timeout
        if (Util.now() - startTime > 10000) {
            owner.showMainMenu();
            return;
        }

        // With 45-degree steps the angle cycles through eight positions, 0 to 315, before it
        // resets.
        spinAngle += 45; //rotation speed
        if (spinAngle >= 360) {
            spinAngle = 0;
        }
    }
}
