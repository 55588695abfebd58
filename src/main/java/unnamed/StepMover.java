/*
 * Eases one property of a widget toward targetValue, one step per advance call; axis picks the
 * property: 0 is x, 1 is y, 2 is width and 3 is height. A caller starts a move by setting
 * targetValue. For x and y with a nonzero startValue, reaching the target sends the widget back to
 * startValue. phase is 0 when idle and 1 while moving, and 2 marks arrival only inside advance,
 * which returns true once per finished move.
 */
package unnamed;

public class StepMover
{
    public Widget sprite;
    public byte axis;
    public int startValue;
    public int targetValue;
    /**
     * Sixteenths of a pixel left over from earlier steps. The value is kept between 0 and 15, so
     * slow final steps still add up to whole pixels.
     */
    public int carry;
    public int remainder;
    public byte phase;
    
    public StepMover(final Widget sprite, final byte axis, final int value) {
        this.sprite = sprite;
        this.axis = axis;
        this.startValue = value;
        this.targetValue = value;
    }
    
    // Eases the chosen property toward the target in steps of 1/16
    public boolean advance() {
        switch (this.axis) {
            case 0: {
                if (this.sprite.x == this.targetValue) {
                    // Round trip: on reaching a target other than startValue, the target flips
                    // back to startValue. A startValue of 0 disables the return.
                    if (this.startValue != 0 && this.startValue != this.targetValue) {
                        this.targetValue = this.startValue;
                        break;
                    }
                    // Only a mover that has actually moved reports arrival. Advancing an idle
                    // mover that already sits at its target returns false.
                    if (this.phase > 0) {
                        this.phase = 2;
                        break;
                    }
                    break;
                }
                else {
                    // Shift binds looser than minus, so this is (target - x) * 4, and the carry
                    // then adds about a quarter of the gap in whole pixels. Going from 0 to 100
                    // gives steps of 25, 18 and 15, with carries of 0, 12 and 0.
                    this.remainder = this.targetValue - this.sprite.x << 2;
                    this.carry += this.remainder;
                    // The arithmetic shift floors negative sums, and the mask keeps the low bits
                    // positive. Moving from 10 toward 0, a sum of -40 gives a step of -3 and a
                    // carry of 8.
                    this.sprite.x += this.carry >> 4;
                    this.carry &= 0xF;
                    this.phase = 1;
                    break;
                }
            }
            case 1: {
                if (this.sprite.y == this.targetValue) {
                    if (this.startValue != 0 && this.startValue != this.targetValue) {
                        this.targetValue = this.startValue;
                        break;
                    }
                    if (this.phase > 0) {
                        this.phase = 2;
                        break;
                    }
                    break;
                }
                else {
                    this.remainder = this.targetValue - this.sprite.y << 2;
                    this.carry += this.remainder;
                    this.sprite.y += this.carry >> 4;
                    this.carry &= 0xF;
                    this.phase = 1;
                    break;
                }
            }
            // Width and height have no round trip and report arrival as soon as the target is
            // reached.
            case 2: {
                if (this.sprite.width == this.targetValue) {
                    if (this.phase > 0) {
                        this.phase = 2;
                        break;
                    }
                    break;
                }
                else {
                    this.remainder = this.targetValue - this.sprite.width << 2;
                    this.carry += this.remainder;
                    this.sprite.width += (short)(this.carry >> 4);
                    this.carry &= 0xF;
                    this.phase = 1;
                    break;
                }
            }
            case 3: {
                if (this.sprite.height == this.targetValue) {
                    if (this.phase > 0) {
                        this.phase = 2;
                        break;
                    }
                    break;
                }
                else {
                    this.remainder = this.targetValue - this.sprite.height << 2;
                    this.carry += this.remainder;
                    this.sprite.height += (short)(this.carry >> 4);
                    this.carry &= 0xF;
                    this.phase = 1;
                    break;
                }
            }
        }
        // Arrival is seen on the call after the last step, because the equality check runs before
        // any move in that call.
        if (this.phase == 2) {
            this.phase = 0;
            return true;
        }
        return false;
    }
    
    /**
     * True while the property is off target. It also stays true after landing until advance has
     * reported arrival, because phase stays 1 until then.
     */
    public boolean isMoving() {
        boolean flag = false;
        switch (this.axis) {
            case 0: {
                if (this.sprite.x != this.targetValue) {
                    flag = true;
                    break;
                }
                break;
            }
            case 1: {
                if (this.sprite.y != this.targetValue) {
                    flag = true;
                    break;
                }
                break;
            }
            case 2: {
                if (this.sprite.width != this.targetValue) {
                    flag = true;
                    break;
                }
                break;
            }
            case 3: {
                if (this.sprite.height != this.targetValue) {
                    flag = true;
                    break;
                }
                break;
            }
        }
        return flag || this.phase == 1;
    }
    
    /**
     * Clears the carry and the phase and sets both start and target to startValue, so nothing
     * moves until a new target is set.
     */
    public void reset(final int startValue) {
        this.carry = 0;
        this.remainder = 0;
        this.phase = 0;
        this.startValue = startValue;
        this.targetValue = startValue;
    }
}
