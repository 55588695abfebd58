package unnamed;

/**
 * A set of elements handed to TypefaceCompat.createFromFontInfo: an ArrayHolder or a
 * ResourceFontInfo.
 */
public interface ArrayIterable {
}
