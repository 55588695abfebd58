package unnamed;

/**
 * A decor toolbar that ToolbarDecorWrapper keeps in step with ActionBar display options.
 */
public interface DecorWrapper {
}
