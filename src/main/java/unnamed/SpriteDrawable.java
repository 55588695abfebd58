/*
 * An Actor that paints one image at its own position, sized and offset according to the actor it
 * wraps. paintBody returns early when painting is skipped or the wrapped player is hidden. It then
 * picks image, size and offset from an Animation2's template type, mode and spriteId, snaps y to a
 * stand point and draws with anchor 3. Name, description, label, overlay and bounds are all empty
 * or zero.
 */
package unnamed;

public class SpriteDrawable extends Actor {
    /**
     * Only decides whether and how to paint; the drawn position comes from this object's own x and
     * y.
     */
    public Actor actor;

    public SpriteDrawable(boolean flag, int x, int y, Actor actor) {
        // Coordinates are narrowed to short, so values outside its range wrap.
        this.x = (short)x;
        this.y = (short)y;
        this.actor = actor;
    }

    @Override
    public int getAnchorX() {
        return 4;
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
    @Override
    public void paintOverlay(Graphics g) {
    }
    @Override
    public int getLeft() {
        return 0;
    }
    @Override
    public int getRight() {
        return 0;
    }
    @Override
    public int getTop() {
        return 0;
    }
    @Override
    public int getBottom() {
        return 0;
    }
    // Picks the image, vertical offset and size from the attached actor's sprite.
    @Override
    public void paintBody(Graphics g) {
        if(Util.shouldSkipPaint()) {
            return;
        }

        if(this.actor instanceof Player) {
            Player player = (Player)this.actor;
            // Because && binds tighter than ||, an invisible player is skipped even on screen,
            // while a hidden one is skipped only when off screen.
            if(!player.isOnScreen() && player.hidden || player.isInvisible()) {
                return;
            }
        }

        // Defaults, used for actors that are not Animation2; the innermost last branch below keeps
        // them apart from the image.
        int offsetY = 0;
        int size = 100;
        int imageId = 642;
        if(this.actor instanceof Animation2) {
            Animation2 animation = (Animation2)this.actor;
            // Template type is tested first, so types 255 and 256 win over every spriteId rule.
            if(animation.getTemplate().type == 255) {
                offsetY = 0;
                size = 120;
                imageId = 642;
            } else if(animation.getTemplate().type == 256) {
                offsetY = 0;
                size = 75;
                imageId = 21;
            } else if(animation.mode == 8 || animation.spriteId == 265 || animation.spriteId == 266 || animation.spriteId == 263 || animation.spriteId == 276 || animation.spriteId == 278) {
                offsetY = 0;
                size = 120;
                imageId = 642;
            } else if(animation.spriteId == 163) {
                offsetY = -5;
                size = 62;
                imageId = 21;
            } else if(animation.spriteId == 188) {
                offsetY = -2;
                size = 100;
                imageId = 21;
            } else if(animation.spriteId != 179 && animation.spriteId != 173 && animation.spriteId != 183 && animation.spriteId != 273 && animation.spriteId != 275 && animation.spriteId != 277 && animation.spriteId != 274) {
                if(animation.spriteId == 180 || animation.spriteId == 120 || animation.spriteId == 66 || animation.spriteId == 176 || animation.spriteId == 121 || animation.spriteId == 182 || animation.spriteId == 262) {
                    offsetY = -2;
                    size = 62;
                    imageId = 21;
                } else if(animation.spriteId != 166 && animation.spriteId != 178 && animation.spriteId != 185 && animation.spriteId != 97 && animation.spriteId != 264) {
                    if(animation.spriteId == 189) {
                        offsetY = 0;
                        size = 88;
                        imageId = 21;
                    } else if(animation.spriteId == 190) {
                        offsetY = 0;
                        size = 130;
                        imageId = 21;
                    } else if(animation.spriteId == 192) {
                        offsetY = 0;
                        size = 110;
                        imageId = 21;
                    } else if(animation.spriteId == 193) {
                        offsetY = 0;
                        size = 115;
                        imageId = 21;
                    } else if(animation.spriteId >= 285 && animation.spriteId <= 289) {
                        offsetY = 0;
                        size = 105;
                        imageId = 642;
                    } else {
                        // Size stays 100 with no offset, and only the image can change. The world
                        // test binds to the style 3 check alone.
                        if(animation.spriteId == 172 || animation.spriteId == 178 || animation.spriteId == 236 || animation.mode == 9 || animation.getTemplate().style == 3 && (!GameWorld.getInstance().loaded || GameWorld.getInstance().getTileSet().kind == 16)) {
                            imageId = 21;
                        }

                        offsetY = 0;
                        size = 100;
                    }
                } else {
                    offsetY = 0;
                    size = 70;
                    imageId = 21;
                }
            } else {
                offsetY = 0;
                size = 52;
                imageId = 21;
            }
        }

        // The snapped y is stored in this.y, so later paints start from it; without a stand point
        // y is kept.
        ShortPoint point = Player.findStandPoint(this.x, this.y);
        if(point != null) {
            this.y = point.y;
        }

        // offsetY is applied only when drawing. For spriteId 163 at y 50 with no stand point,
        // image 21 is drawn at y 45 with size 62.
        PixmapUtils.drawWithAnchor(g, imageId, 0, this.x, this.y + offsetY, size, (byte)3);
    }
}
