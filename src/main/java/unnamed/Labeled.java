/*
 * Declares one method returning the object's text as a CharSequence.
 */
package unnamed;

public interface Labeled
{
	CharSequence getText();
}
