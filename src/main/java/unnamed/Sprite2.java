/*
 * Moves a HeroEffect body by stepX to the left and stepY down on each step, and re-places it
 * through initMotion(false) once it is past the left edge or below homeY. motionType decides how
 * steps are drawn and where the body goes: types 1 and 4 move at a fixed speed along a row or
 * column spaced by extentX or extentY, while the others take random steps and re-enter at the
 * right or the top. For types 1 and 4 the reported bounds come from the extents instead of the
 * body's frame.
 */
package unnamed;

public class Sprite2 extends Actor {
    public int homeX;

    public int homeY;

    /**
     * Multiplies the extent when a type 1 or 4 sprite wraps; see initMotion.
     */
    public int moveScale;

    /**
     * Clip rectangle for paintBody; width and height both zero mean no clip.
     */
    public int clipX;

    public int clipY;

    public int clipWidth;

    public int clipHeight;

    /**
     * Per-step movement chosen by initMotion: x falls by stepX and y rises by stepY.
     */
    public byte stepX;

    public byte stepY;

    public HeroEffect body;

    /**
     * Spacing for types 1 and 4, set only for image indexes 2, 229 and 242 and otherwise 0.
     */
    public int extentX;

    public int extentY;

    /**
     * Upper bound or base from which initMotion draws the steps.
     */
    public byte speedX;

    public byte speedY;

    public byte motionType;

    @Override
    public void paintBody(Graphics graphics) {
        // The translation is saved because clearing the clip resets it to 0, after which it is
        // restored.
        int i = graphics.translateX;
        int j = graphics.translateY;
        if (clipWidth != 0 || clipHeight != 0) {
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
        body.drawAt(graphics, 0, 0);
        if (clipWidth != 0 || clipHeight != 0) {
            graphics.translate(-graphics.translateX, -graphics.translateY);
            graphics.translate(0, 0);
            graphics.setClip(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
            graphics.translate(i, j);
        }
    }

    /**
     * Starts the body at a random point in width by height; type 1 then moves it to column level,
     * e.g. image 2 at level 2 gets x 2 * 269 - 134 = 404 and y height - 75, and type 4 to the
     * world's centre x and y level * extentY.
     */
    public Sprite2(int imageIndex, int stepX_, int stepY_, int moveType, int level, int moveScale_, int width, int height) {
        body = new HeroEffect(imageIndex, Util.random(width), Util.random(height), -1);
        if (moveType == 1) {
            if (imageIndex == 2) {
                extentX = 269;
                extentY = 150;
            } else if (imageIndex == 229) {
                extentX = 112;
                extentY = 10;
            }
            body.x = (short) (level * extentX - extentX / 2);
            body.y = (short) (height - extentY / 2);
        } else if (moveType == 4) {
            if (imageIndex == 242) {
                extentX = 32;
                extentY = 146;
            }
            body.x = (short) (GameWorld.getInstance().width / 2);
            body.y = (short) (level * extentY);
        }
        speedX = (byte) stepX_;
        speedY = (byte) stepY_;
        motionType = (byte) moveType;
        homeX = width;
        homeY = height;
        moveScale = moveScale_;
        initMotion(true);
    }

    /**
     * Same as the other constructor except that the random start x is shifted by x; types 1 and 4
     * overwrite it.
     */
    public Sprite2(int imageIndex, int stepX_, int stepY_, int moveType, int level, int moveScale_, int x, int width, int height) {
        body = new HeroEffect(imageIndex, Util.random(width) + x, Util.random(height), -1);
        if (moveType == 1) {
            if (imageIndex == 2) {
                extentX = 269;
                extentY = 150;
            } else if (imageIndex == 229) {
                extentX = 112;
                extentY = 10;
            }
            body.x = (short) (level * extentX - extentX / 2);
            body.y = (short) (height - extentY / 2);
        } else if (moveType == 4) {
            if (imageIndex == 242) {
                extentX = 32;
                extentY = 146;
            }
            body.x = (short) (GameWorld.getInstance().width / 2);
            body.y = (short) (level * extentY);
        }
        speedX = (byte) stepX_;
        speedY = (byte) stepY_;
        motionType = (byte) moveType;
        homeX = width;
        homeY = height;
        moveScale = moveScale_;
        initMotion(true);
    }

    @Override
    public int getAnchorX() {
        return body.currentFrameData().anchorX;
    }

    @Override
    public int getRight() {
        // Type 1 spans extentX on each side of body.x, e.g. 112 gives a width of 224.
        if (motionType == 1) {
            return body.x + extentX;
        } else {
            return body.getRight();
        }
    }

    @Override
    public int getBottom() {
        if (motionType == 4) {
            return body.y + extentY;
        } else {
            return body.getBottom();
        }
    }

    @Override
    public int getLeft() {
        if (motionType == 1) {
            return body.x - extentX;
        } else {
            return body.getLeft();
        }
    }

    @Override
    public int getTop() {
        if (motionType == 4) {
            return body.y - extentY;
        } else {
            return body.getTop();
        }
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    public int getX() {
        return body.x;
    }

    public int getY() {
        return body.y;
    }

    @Override
    public void paintOverlay(Graphics graphics) {
    }

    /**
     * Picks new steps for the motion type and places the sprite; with
     * {@code flag} false the sprite is reset to re-enter the area.
     */
    public final void initMotion(boolean flag) {
        // flag true places the sprite at start; false re-places it after it has left. Type 0
        // re-enters 100 pixels right of homeX, so it moves in from the right as x falls each step.
        if (motionType == 0) {
            stepX = (byte) Util.randomRange(1, speedX);
            stepY = 0;
            if (!flag) {
                body.set(homeX + 100, Util.random(homeY));
                return;
            } else {
                body.set(Util.random(homeX), Util.random(homeY));
                return;
            }
        }
        if (motionType == 1) {
            stepX = speedX;
            stepY = 0;
            if (!flag) {
                // Jumps forward by moveScale extents less one step, e.g. extentX 112, moveScale 3
                // and stepX 2 add 334.
                body.x += (short) (moveScale * extentX - stepX);
            }
            return;
        }
        if (motionType == 4) {
            stepX = 0;
            stepY = speedY;
            if (!flag) {
                // Moves back up by moveScale extents less one step.
                body.y -= (short) (moveScale * extentY - stepY);
            }
            return;
        }
        // Types 2, 3, 5, 6, 7 and 8 start anywhere in the area and re-enter at y 0 with a random
        // x.
        if (motionType == 2) {
            stepX = (byte) Util.randomRange(1, speedX);
            stepY = (byte) Util.randomRange(1, speedY);
            if (flag) {
                body.set(Util.random(homeX), Util.random(homeY));
                return;
            } else {
                body.set(Util.random(homeX), 0);
                return;
            }
        }
        if (motionType == 3 || motionType == 6) {
            stepX = (byte) Util.randomRange(1, speedX);
            stepY = (byte) (speedY + Util.randomRange(1, 5));
            if (flag) {
                body.set(Util.random(homeX), Util.random(homeY));
                return;
            } else {
                body.set(Util.random(homeX), 0);
                return;
            }
        }
        if (motionType == 8) {
            // Type 8 may draw a negative stepX, so it can drift right as well.
            stepX = (byte) Util.randomRange(-speedX, speedX);
            stepY = (byte) (speedY + Util.randomRange(1, 5));
            if (flag) {
                body.set(Util.random(homeX), Util.random(homeY));
                return;
            } else {
                body.set(Util.random(homeX), 0);
                return;
            }
        }
        // Type 7 never sets stepX, so it keeps its field value.
        if (motionType == 7) {
            stepY = (byte) (speedY + Util.randomRange(1, 15));
            if (flag) {
                body.set(Util.random(homeX), Util.random(homeY));
                return;
            } else {
                body.set(Util.random(homeX), 0);
                return;
            }
        }
        if (motionType == 5) {
            stepX = (byte) Util.randomRange(1, speedX);
            stepY = (byte) (speedY + Util.randomRange(1, 3));
            if (flag) {
                body.set(Util.random(homeX), Util.random(homeY));
            } else {
                body.set(Util.random(homeX), 0);
            }
        }
    }

    public void setClip(int x, int y, int width, int height) {
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
    }

    public void setX(int x) {
        body.x = (short) x;
    }

    public void setY(int y) {
        body.y = (short) y;
    }

    /**
     * The bounds test uses the body's own edges, not the extent-based ones overridden above, and a
     * wrap skips movement for that step.
     */
    public void step() {
        body.advanceFrame();
        if (body.getRight() < 0 || body.getTop() > homeY) {
            initMotion(false);
            return;
        }
        body.x -= stepX;
        body.y += stepY;
    }
}
