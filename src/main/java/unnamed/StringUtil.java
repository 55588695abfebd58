package unnamed;

/**
 * Small shared pieces of string building and layout arithmetic that many screens repeat.
 */
public class StringUtil {
	// ----- builders -----

	public static StringBuilder newBuilder(String s) {
		return new StringBuilder().append(s);
	}

	public static StringBuilder builder(String s) {
		return newBuilder(s);
	}

	public static StringBuilder builderOf(String s) {
		return newBuilder(s);
	}

	public static StringBuilder startBuilder(String s) {
		return newBuilder(s);
	}

	public static StringBuilder begin(String s) {
		return newBuilder(s);
	}

	/** A builder holding a then b. */
	public static StringBuilder joinBuilder(String a, String b) {
		return new StringBuilder().append(a).append(b);
	}

	public static StringBuilder withSuffix(String a, String b) {
		return joinBuilder(a, b);
	}

	/** A builder holding a, b and c. */
	public static StringBuilder join(String a, String b, String c) {
		return new StringBuilder().append(a).append(b).append(c);
	}

	// ----- joined strings -----

	public static String concat(String a, String b) {
		return new StringBuilder().append(a).append(b).toString();
	}

	public static String concat(String a, String b, String c) {
		return new StringBuilder().append(a).append(b).append(c).toString();
	}

	/** builder, then value, then tail, as a string. */
	public static String concat(StringBuilder builder, Object value, String tail) {
		return builder.append(value).append(tail).toString();
	}

	public static String concatThree(CharSequence a, String b, String c) {
		return new StringBuilder().append(a).append(b).append(c).toString();
	}

	/** head, then value, then tail, as a string. */
	public static String format(CharSequence head, Object value, String tail) {
		return new StringBuilder().append(head).append(value).append(tail).toString();
	}

	public static String appendAll(StringBuilder builder, String a, String b) {
		return builder.append(a).append(b).toString();
	}

	public static String appendLabel(StringBuilder builder, String a, String b) {
		return appendAll(builder, a, b);
	}

	public static String appendPair(StringBuilder builder, int value, String tail) {
		return builder.append(value).append(tail).toString();
	}

	public static String appendSuffix(String text, String suffix) {
		return text + suffix;
	}

	/** " (x)" and the like: wrap("<<", text, ">>") gives "<<text>>". */
	public static String wrap(String before, String text, String after) {
		return before + text + after;
	}

	/** Marks s as cut short: s followed by the mark. */
	public static String truncate(String s, String mark) {
		return s + mark;
	}

	// ----- appended in place -----

	/** Appends value, then tail. */
	public static void appendNumber(int value, StringBuilder builder, String tail) {
		builder.append(value).append(tail);
	}

	public static void appendAmount(int value, StringBuilder builder, String tail) {
		appendNumber(value, builder, tail);
	}

	/**
	 * Appends a and b, and hands back the game, whose tables the caller reads the next part of
	 * the text from.
	 */
	public static Game appendColored(StringBuilder builder, String a, String b) {
		builder.append(a).append(b);
		return Game.getInstance();
	}

	// ----- layout arithmetic -----

	public static int sum(int a, int b, int c, int d) {
		return a + b + c + d;
	}

	public static int layoutX(int a, int b, int c, int d) {
		return a + b + c + d;
	}

	public static int offsetBy(int a, int b, int c, int d) {
		return a + b + c + d;
	}

	public static int baselineY(int a, int b, int c, int d) {
		return a + b + c + d;
	}

	/** a * b + c + d: the edge of row or column a of size b, from c, moved by d. */
	public static int mulAdd(int a, int b, int c, int d) {
		return a * b + c + d;
	}

	public static int computeOffset(int a, int b, int c, int d) {
		return mulAdd(a, b, c, d);
	}

	public static int computeSize(int a, int b, int c, int d) {
		return mulAdd(a, b, c, d);
	}

	public static int rowPosition(int a, int b, int c, int d) {
		return mulAdd(a, b, c, d);
	}

	public static int spacedX(int a, int b, int c, int d) {
		return mulAdd(a, b, c, d);
	}

	/** (a - b) / c + d: b centred in a, from d, when c is 2. */
	public static int centerOffset(int a, int b, int c, int d) {
		return (a - b) / c + d;
	}

	public static int centerX(int a, int b, int c, int d) {
		return centerOffset(a, b, c, d);
	}

	public static int between(int a, int b, int c, int d) {
		return centerOffset(a, b, c, d);
	}
}
