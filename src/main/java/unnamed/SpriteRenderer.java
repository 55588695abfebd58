package unnamed;

/**
 * ImageRenderer under the name some screens use.
 */
public class SpriteRenderer extends ImageRenderer {
}
