/*
 * A moving shot that steps toward its target Actor on each update, records every position in a
 * trail, and paints the trail and a rotated head. The shot's SpriteData, looked up by typeId, sets
 * its speed (shape), its frames and its flight mode. Modes 1 and 2 first steer toward a decoy
 * point 100 px above or below the target, turning at most 15 degrees per step. They switch to the
 * real target once checkArrived reaches the decoy. Other modes step straight along each axis.
 * checkArrived latches finished on a hit, on a null target, or once the shot is more than 800 px
 * away, and it may queue an Effect.
 */
package unnamed;

import java.util.Vector;

public class Projectile extends Actor {
    public int ticks;
    public boolean finished;
    /**
     * Starts at -1 so the first update advances it to frame 0.
     */
    public byte frameIndex = -1;
    public int angle = 0;
    /**
     * Each element is an int[] {x, y}; one is appended per update and none are removed here.
     */
    public Vector trail = new Vector();
    public short typeId;
    public Actor target;
    public int range;
    public int targetMode;
    public int mode2;
    public boolean usingDecoy;
    public int aimAngle;
    public Actor decoy;
    // per-degree sine, cosine and tangent values for 0..90 degrees, scaled by 1000
    public static int[] SIN_TABLE = new int[]{0, 17, 34, 52, 69, 87, 104, 121, 139, 156, 173, 190, 207, 224, 241, 258, 275, 292, 309, 325, 342, 358, 374, 390, 406, 422, 438, 453, 469, 484, 499, 515, 529, 544, 559, 573, 587, 601, 615, 629, 642, 656, 669, 681, 694, 707, 719, 731, 743, 754, 766, 777, 788, 798, 809, 819, 829, 838, 848, 857, 866, 874, 882, 891, 898, 906, 913, 920, 927, 933, 939, 945, 951, 956, 961, 965, 970, 974, 978, 981, 984, 987, 990, 992, 994, 996, 997, 998, 999, 999, 1000};
    public static int[] COS_TABLE = new int[]{1000, 999, 999, 998, 997, 996, 994, 992, 990, 987, 984, 981, 978, 974, 970, 965, 961, 956, 951, 945, 939, 933, 927, 920, 913, 906, 898, 891, 882, 874, 866, 857, 848, 838, 829, 819, 809, 798, 788, 777, 766, 754, 743, 731, 719, 707, 694, 681, 669, 656, 642, 629, 615, 601, 587, 573, 559, 544, 529, 515, 500, 484, 469, 453, 438, 422, 406, 390, 374, 358, 342, 325, 309, 292, 275, 258, 241, 224, 207, 190, 173, 156, 139, 121, 104, 87, 69, 52, 34, 17, 0};
    /**
     * Entries grow toward the final Integer.MAX_VALUE, so a search over them always stops by index
     * 90.
     */
    public static int[] ATAN_TABLE = new int[]{0, 17, 34, 52, 69, 87, 105, 122, 140, 158, 176, 194, 212, 230, 249, 267, 286, 305, 324, 344, 363, 383, 404, 424, 445, 466, 487, 509, 531, 554, 577, 600, 624, 649, 674, 700, 726, 753, 781, 809, 839, 869, 900, 932, 965, 999, 1035, 1072, 1110, 1150, 1191, 1234, 1279, 1327, 1376, 1428, 1482, 1539, 1600, 1664, 1732, 1804, 1880, 1962, 2050, 2144, 2246, 2355, 2475, 2605, 2747, 2904, 3077, 3270, 3487, 3732, 4010, 4331, 4704, 5144, 5671, 6313, 7115, 8144, 9514, 11430, 14300, 19081, 28636, 57289, Integer.MAX_VALUE};

    @Override
    public void paintBody(Graphics m) {
        // Once finished, nothing more is drawn for this shot.
        if (this.checkArrived()) {
            return;
        }
        if (!Util.isPaused() && !Settings.getInstance().isFlagSet(11)) {
            // Kind 6 tints all drawing by layer; the tint is cleared again at the end of this
            // block.
            if (this.getFrame().kind == 6) {
                switch(this.getFrame().layer) {
                case 1:
                    m.setTint(-2303742);
                    break;
                case 2:
                    m.setTint(-16663468);
                    break;
                case 3:
                    m.setTint(-16744706);
                    break;
                case 4:
                    m.setTint(-2031616);
                    break;
                case 5:
                    m.setTint(-9942667);
                    break;
                default:
                }
            }

            int tx;
            int idx;
            int pos;
            if (this.getFrame().frameGrid != null && this.getFrame().frameGrid.length > 0) {
                // Counter of trail points still to skip; each skipped point subtracts shape, so a
                // larger speed spaces the drawn segments more closely in the trail.
                tx = this.getFrame().subKind + this.getFrame().layer;
                idx = 0;

                // Walks the trail from newest to oldest point, drawing at most frameGrid.length
                // segments.
                for(pos = this.trail.size() - 1; pos >= 0; --pos) {
                    SpriteData frameData = this.getFrame();
                    if (tx > 0) {
                        tx -= frameData.shape;
                    } else {
                        if (idx >= frameData.frameGrid.length) {
                            break;
                        }

                        int[] point = (int[])this.trail.elementAt(pos);
                        // Each segment faces the target's centre from its own point; solid frames
                        // use the spinning angle instead.
                        int pointAngle = angleBetween(this.target.getCenterX() - point[0], this.target.getCenterY() - point[1]);
                        if (this.getFrame().solid) {
                            pointAngle = this.angle;
                        }

                        m.rotated = true;
                        short frame = this.getFrame().frameGrid[idx][0];

                        try {
                            frame = this.getFrame().frameGrid[idx][this.frameIndex];
                        } catch (Exception e) {
                            // an out-of-range frame index keeps the first column
                        }

                        // For mode 3, angles from 91 to 269 are drawn flipped, with the angle
                        // converted to its negative equivalent: 180 becomes -180.
                        if (this.mode2 == 3 && pointAngle >= 91 && pointAngle <= 269) {
                            ImageRenderer.drawRotatedFlipped(m, frame, -(360 - pointAngle), point[0], point[1], 3);
                        } else {
                            ImageRenderer.drawRotated(m, frame, pointAngle, point[0], point[1], 3);
                        }

                        m.rotated = false;
                        ++idx;
                        if (tx <= 0) {
                            // After drawing, the counter restarts from subKind, so the next
                            // segment is skipped by that distance.
                            tx = this.getFrame().subKind;
                        }
                    }
                }
            }

            if (this.getFrame().frameRows != null && this.getFrame().frameRows.length > 0) {
                // frameIndex must already be valid here, which update ensures by wrapping it
                // within frameRows.length.
                short frame = this.getFrame().frameRows[this.frameIndex];
                tx = this.target.getCenterX() - this.posX;
                idx = this.target.getCenterY() - this.posY;
                m.rotated = true;
                pos = angleBetween(tx, idx);
                if (this.getFrame().visible) {
                    pos = this.angle;
                }

                short[] size;
                if (this.mode2 == 3 && pos >= 91 && pos <= 269) {
                    pos = -(360 - pos);
                    size = ImageRenderer.drawRotatedFlipped(m, frame, pos, this.posX, this.posY, 3);
                } else {
                    size = ImageRenderer.drawRotated(m, frame, pos, this.posX, this.posY, 3);
                }

                m.rotated = false;
                // The drawn size becomes this shot's size, which getLeft, getRight, getTop and
                // getBottom use around posX and posY.
                this.setSize(size[0], size[1]);
            }

            if (this.getFrame().kind == 6) {
                m.clearTint();
            }

        }
    }

    public void update() {
        ++this.ticks;
        Actor dest = this.target;
        // Modes 1 and 2 fly at the decoy until checkArrived reaches it.
        if (this.usingDecoy) {
            dest = this.decoy;
        }

        int power;
        if (dest != null) {
            // Straight mode: the longer axis moves by the full speed and the shorter one
            // proportionally.
            if (this.mode2 != 1 && this.mode2 != 2) {
                int dx = Util.abs(dest.getCenterX() - this.posX);
                int dy = Util.abs(dest.getCenterY() - this.posY);
                power = this.getFrame().shape;
                int stepY;

                try {
                    if (dy > dx) {
                        // For example, speed 10 with dx 30 and dy 100 gives dy / 10 = 10, so the x
                        // step is 3 and the y step is 10.
                        int stepX = dx / (dy / power);
                        stepY = power;
                        power = stepX;
                    } else {
                        stepY = dy / (dx / power);
                    }
                } catch (Exception e) {
                    // a zero divisor moves at full speed on this axis
                    stepY = power;
                }

                // Steps are floored at 1 so an axis never stalls on rounding to zero.
                if (power <= 0) {
                    power = 1;
                }

                if (stepY <= 0) {
                    stepY = 1;
                }

                // Each axis moves only toward the destination's centre and stays put once equal.
                if (this.posX > dest.getCenterX()) {
                    this.posX -= (short)power;
                } else if (this.posX < dest.getCenterX()) {
                    this.posX += (short)power;
                }

                if (this.posY > dest.getCenterY()) {
                    this.posY -= (short)stepY;
                } else if (this.posY < dest.getCenterY()) {
                    this.posY += (short)stepY;
                }
            } else {
                int dx = dest.posX - this.posX;
                int dy = dest.posY - this.posY;
                int a;
                if (dx != 0) {
                    // Same quadrant logic as angleBetween, but measured from posX and posY rather
                    // than centres.
                    int result = tangentIndex(Math.abs((dy << 10) / dx));
                    if (dy >= 0 && dx < 0) {
                        result = 180 - result;
                    }

                    if (dy < 0 && dx < 0) {
                        result += 180;
                    }

                    if (dy < 0 && dx >= 0) {
                        result = 360 - result;
                    }

                    a = result;
                } else if (dy > 0) {
                    a = 90;
                } else {
                    a = 270;
                }

                // turn towards the target by at most 15 degrees per step
                int diff = a - this.aimAngle;
                // Turns by 15 only if the gap is at least 15 and either under 90 degrees or the
                // target is farther than 64 px (4096 squared); otherwise it snaps straight to the
                // target angle.
                if ((Math.abs(diff) < 90 || dy * dy + dx * dx > 4096) && Math.abs(diff) >= 15) {
                    power = this.aimAngle;
                    // Picks the shorter way round; for example, aim 350 and target 10 give diff
                    // -340, which is below -180, so the aim goes 350 + 15 = 365, normalised to 5.
                    if (diff >= 0 && diff < 180 || diff < -180) {
                        power += 15;
                    } else {
                        power -= 15;
                    }

                    power = this.normalizeAngle(power);
                } else {
                    power = a;
                }

                this.aimAngle = power;
                // Trig values are scaled by 1000 and then shifted right by 10; for example, speed
                // 8 at angle 0 gives 8000 >> 10 = 7.
                int stepX = this.getFrame().shape * this.lookupTrig(COS_TABLE, this.aimAngle, -1) >> 10;
                int stepY = this.getFrame().shape * this.lookupTrig(SIN_TABLE, this.aimAngle, 1) >> 10;
                this.posX += (short)stepX;
                this.posY += (short)stepY;
            }
        }

        this.trail.addElement(new int[]{this.posX, this.posY});
        // The spin angle advances 20 degrees per tick and wraps to 0 at 360; paintBody uses it for
        // solid or visible frames.
        this.angle += 20;
        if (this.angle >= 360) {
            this.angle = 0;
        }

        if (this.getFrame().frameRows != null) {
            power = this.getFrame().frameRows.length;
            ++this.frameIndex;
            if (this.frameIndex >= power) {
                this.frameIndex = 0;
            }
        }

    }

    /**
     * Folds any angle into the 0..90 table range by quadrant. sign carries cosine's change of sign
     * in the second and fourth quadrants, so callers pass -1 for COS_TABLE and 1 for SIN_TABLE.
     * For example, cosine at 120 reads -COS_TABLE[60] = -500.
     */
    public final int lookupTrig(int[] table, int value, int sign) {
        int index = this.normalizeAngle(value);
        if (index >= 0 && index < 90) {
            return table[index];
        }
        int entry;
        if (index >= 90 && index < 180) {
            entry = table[180 - index];
        } else {
            if (index >= 180 && index < 270) {
                return -table[index - 180];
            }
            entry = -table[360 - index];
        }

        return sign * entry;
    }

    /**
     * target must be non-null, since its position is read throughout the constructor.
     */
    public Projectile(int typeId, int x, int y, Actor target, int range, int targetMode) {
        this.typeId = (short)typeId;
        this.target = target;
        this.range = range;
        this.targetMode = targetMode;
        this.mode2 = this.getFrame().kind;
        if (this.mode2 == 7) {
            // Kind 7 spawns within 60 px left or right of the target and 200 to 400 px above it.
            x = target.posX - (60 - Util.randomInt(120));
            y = target.posY - 200 - Util.randomInt(200);
        } else if (this.getFrame().kind == 4) {
            // Kind 4 picks one of modes 0, 1 and 2 at random for each shot.
            this.mode2 = Util.randomElement(new int[]{0, 1, 2});
        }

        this.set(x, y);
        int dx = target.posX - x;
        int dy = target.posY - y;
        if (this.mode2 == 1 || this.mode2 == 2) {
            // Whether a falls in 90..269 decides whether the decoy and the starting aim are moved
            // to the opposite side.
            int a = angleBetween(-dx, dy);
            this.usingDecoy = true;
            if (dx > dy) {
                this.aimAngle = angleBetween(dx, -dy);
            } else {
                this.aimAngle = angleBetween(-dx, dy);
            }

            // The decoy is a Player used only as a waypoint; checkArrived tests against its
            // bounds.
            this.decoy = new Player();
            if (this.mode2 == 1) {
                this.decoy.set(target.posX, y - 100);
                if (a < 90 || a >= 270) {
                    return;
                }

                if (dx > dy) {
                    this.aimAngle = angleBetween(-dx, dy);
                } else {
                    this.aimAngle = angleBetween(dx, -dy);
                }

                this.decoy.set(target.posX, y + 100);
            } else if (this.mode2 == 2) {
                this.decoy.set(target.posX, y + 100);
                if (a < 90 || a >= 270) {
                    return;
                }

                if (dx > dy) {
                    this.aimAngle = angleBetween(-dx, dy);
                } else {
                    this.aimAngle = angleBetween(dx, -dy);
                }

                this.decoy.set(target.posX, y - 100);
            }
        }

    }

    /**
     * Returns a whole-degree angle from 0 to 359, with positive dy at 90. For example, dx -10 and
     * dy 10 give a ratio of 1024. The first table entry at or above it is index 46, so the result
     * is 180 - 46 = 134. dx 0 with dy <= 0 gives 270.
     */
    public static int angleBetween(int dx, int dy) {
        int result;
        if (dx != 0) {
            result = tangentIndex(Math.abs((dy << 10) / dx));
            if (dy >= 0 && dx < 0) {
                result = 180 - result;
            }

            if (dy < 0 && dx < 0) {
                result += 180;
            }

            if (dy < 0 && dx >= 0) {
                result = 360 - result;
            }
        } else if (dy > 0) {
            result = 90;
        } else {
            result = 270;
        }

        return result;
    }

    /**
     * Linear search for the first index whose entry is at least value; any non-negative value
     * finds one by index 90.
     */
    public static int tangentIndex(int value) {
        for(int output = 0; output <= 90; ++output) {
            if (ATAN_TABLE[output] >= value) {
                return output;
            }
        }

        return 0;
    }

    @Override
    public int getRight() {
        return this.posX + this.width / 2;
    }

    @Override
    public int getBottom() {
        return this.posY + this.height / 2;
    }

    @Override
    public int getLeft() {
        return this.posX - this.width / 2;
    }

    @Override
    public int getTop() {
        return this.posY - this.height / 2;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getAnchorX() {
        return 2;
    }

    @Override
    public String getCaption() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    public SpriteData getFrame() {
        // Looked up fresh on every call, so typeId must stay a valid index into _Shots.
        return GameData.getInstance()._Shots[this.typeId];
    }

    @Override
    public void paintOverlay(Graphics m) {
    }

    /**
     * Only one wrap is applied, so inputs must lie in -360..719 to land in 0..359; for example,
     * 375 becomes 15 and -15 becomes 345.
     */
    public final int normalizeAngle(int value) {
        if (value >= 360) {
            value -= 360;
        }

        if (value < 0) {
            value += 360;
        }

        return value;
    }

    public boolean checkArrived() {
        if (this.finished) {
            return this.finished;
        } else {
            Actor targetSprite = this.target;
            if (this.usingDecoy) {
                targetSprite = this.decoy;
            }

            if (targetSprite == null) {
                this.finished = true;
                return this.finished;
            } else {
                // The hit test uses a 20-px box around the shot against the destination's bounds.
                if (Util.intersects(this.posX - 10, this.posY - 10, this.posX + 10, this.posY + 10, targetSprite.getLeft(), targetSprite.getTop(), targetSprite.getRight(), targetSprite.getBottom())) {
                    // The Effect is queued only when the real target is hit; targetMode 1 places
                    // it at the target's centre instead of its position.
                    if (this.range > 0 && !this.usingDecoy) {
                        Effect effect = new Effect(this.range, targetSprite.posX, targetSprite.posY);
                        Effect ef = this.targetMode == 1 ? new Effect(this.range, targetSprite.getCenterX(), targetSprite.getCenterY()) : effect;
                        GameWorld.getInstance().effects.add(ef);
                    }

                    this.finished = true;
                } else if (Util.distance(this.posX, this.posY, targetSprite.getLeft(), targetSprite.getTop()) > 800) {
                    this.finished = true;
                }

                // reaching the decoy switches back to the real target
                if (this.finished && this.usingDecoy) {
                    this.usingDecoy = false;
                    this.finished = false;
                }

                return this.finished;
            }
        }
    }
}
