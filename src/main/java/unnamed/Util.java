package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.files.FileHandle;
import com.weltarex.model.Caption;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/**
 * Static helpers: time, random numbers, geometry, number and date formatting, image transforms,
 * asset files, and the error log. Utils is the same class under another name.
 */
public class Util {
    public static final Random rng = new Random();
    /** The last lines logged, oldest first. */
    public static Vector log = new Vector();

    // ----- time -----

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return now();
    }

    public static long currentTimeMillis() {
        return now();
    }

    public static long nowMillis() {
        return now();
    }

    public static long serverTime() {
        return now();
    }

    public static int nowSeconds() {
        return (int) (now() / 1000L);
    }

    public static int currentSeconds() {
        return nowSeconds();
    }

    /** Today's day of the week, 0 for Sunday to 6 for Saturday. */
    public static int currentSlot() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    // ----- random numbers -----

    /** From 0 to n - 1. */
    public static int random(int n) {
        return n <= 0 ? 0 : rng.nextInt(n);
    }

    /** From low to high, both included. */
    public static int random(int low, int high) {
        return low + random(high - low + 1);
    }

    public static int randomInt(int n) {
        return random(n);
    }

    public static int nextInt(int n) {
        return random(n);
    }

    public static int randomRange(int low, int high) {
        return random(low, high);
    }

    public static int randomBetween(int low, int high) {
        return random(low, high);
    }

    /** From -n to n. */
    public static int randomOffset(int n) {
        return random(-n, n);
    }

    public static boolean randomBoolean() {
        return rng.nextBoolean();
    }

    /** True one time in two. */
    public static boolean rollChance() {
        return random(2) == 0;
    }

    public static int randomElement(int[] values) {
        return values[random(values.length)];
    }

    // ----- numbers and geometry -----

    public static int abs(int n) {
        return n < 0 ? -n : n;
    }

    public static int absDiff(int a, int b) {
        return abs(a - b);
    }

    public static int axisDistance(int a, int b) {
        return abs(a - b);
    }

    /** n over size, rounded up: the rows n cells take at size a row. */
    public static int ceilDiv(int n, int size) {
        return (n + size - 1) / size;
    }

    public static int divCeil(int n, int size) {
        return ceilDiv(n, size);
    }

    public static int rowCount(int n, int size) {
        return ceilDiv(n, size);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        long dx = x2 - x1;
        long dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    public static int distance(ShortPoint a, ShortPoint b) {
        return distance(a.x, a.y, b.x, b.y);
    }

    /** The distance along one axis. */
    public static int distance(int a, int b) {
        return abs(a - b);
    }

    public static int distanceBetween(Actor a, Actor b) {
        return distance(a.x, a.y, b.x, b.y);
    }

    public static int distanceTo(Actor a, Actor b) {
        return distanceBetween(a, b);
    }

    /** Whether (px, py) lies in the box from (left, top) to (right, bottom), edges included. */
    public static boolean contains(int left, int top, int right, int bottom, int px, int py) {
        return px >= left && px <= right && py >= top && py <= bottom;
    }

    public static boolean inRect(int left, int top, int right, int bottom, int px, int py) {
        return contains(left, top, right, bottom, px, py);
    }

    public static boolean isInside(int left, int top, int right, int bottom, int px, int py) {
        return contains(left, top, right, bottom, px, py);
    }

    public static boolean containsPoint(int left, int top, int right, int bottom, int px, int py) {
        return contains(left, top, right, bottom, px, py);
    }

    public static boolean overlaps(int left, int top, int right, int bottom, int px, int py) {
        return contains(left, top, right, bottom, px, py);
    }

    /** Whether two boxes, each from its top-left to its bottom-right corner, overlap. */
    public static boolean intersects(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2) {
        return left1 <= right2 && left2 <= right1 && top1 <= bottom2 && top2 <= bottom1;
    }

    public static boolean overlaps(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2) {
        return intersects(left1, top1, right1, bottom1, left2, top2, right2, bottom2);
    }

    /** The crossing of segments a-b and c-d, or null if they do not cross. */
    public static ShortPoint findIntersection(ShortPoint a, ShortPoint b, ShortPoint c, ShortPoint d) {
        long d1x = b.x - a.x;
        long d1y = b.y - a.y;
        long d2x = d.x - c.x;
        long d2y = d.y - c.y;
        long denominator = d1x * d2y - d1y * d2x;
        if (denominator == 0) {
            return null;
        }
        long ex = c.x - a.x;
        long ey = c.y - a.y;
        double t = (double) (ex * d2y - ey * d2x) / denominator;
        double u = (double) (ex * d1y - ey * d1x) / denominator;
        if (t < 0 || t > 1 || u < 0 || u > 1) {
            return null;
        }
        return ShortPoint.of((int) Math.round(a.x + t * d1x), (int) Math.round(a.y + t * d1y));
    }

    /** The points mirrored left to right (x becomes -x). */
    public static ShortPoint[] flipPoints(ShortPoint[] points) {
        ShortPoint[] flipped = new ShortPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            flipped[i] = ShortPoint.of(-points[i].x, points[i].y);
        }
        return flipped;
    }

    // ----- image transforms -----

    /**
     * A stored transform code (0 none, 1 mirrored and turned 180, 2 mirrored, 3 turned 180,
     * 4 mirrored and turned 270, 5 turned 90, 6 turned 270, 7 mirrored and turned 90) as the
     * transform Graphics draws with (degrees, negative when mirrored).
     */
    public static short toTransform(int code) {
        switch (code) {
            case 1:
                return -180;
            case 2:
                return -360;
            case 3:
                return 180;
            case 4:
                return -90;
            case 5:
                return 90;
            case 6:
                return 270;
            case 7:
                return -270;
            default:
                return 0;
        }
    }

    /** The same code for an image drawn mirrored left to right. */
    public static short toMirroredTransform(int code) {
        final int[] mirrored = {2, 3, 0, 1, 6, 7, 4, 5};
        return toTransform(code >= 0 && code < 8 ? mirrored[code] : 2);
    }

    public static short mirror(int code) {
        return toMirroredTransform(code);
    }

    public static short unmirror(int code) {
        return toTransform(code);
    }

    public static short mirrorTransform(int code) {
        return toMirroredTransform(code);
    }

    public static short normalTransform(int code) {
        return toTransform(code);
    }

    public static short leftDirection(int code) {
        return toMirroredTransform(code);
    }

    public static short rightDirection(int code) {
        return toTransform(code);
    }

    /** An ARGB colour value as a colour. */
    public static Color toColor(long argb) {
        Color color = new Color();
        Color.argb8888ToColor(color, (int) argb);
        return color;
    }

    /** The colour of a kind, 1 to 5: white, green, blue, purple, orange. */
    public static int colorFor(int kind) {
        final int[] colors = {-1, -16711936, -16744193, -3407617, -23296};
        return kind >= 1 && kind <= colors.length ? colors[kind - 1] : -1;
    }

    /** A length in game units (game units are already scaled to the screen). */
    public static int dp(int n) {
        return n;
    }

    public static void drawBorder(Graphics g, int width, int height) {
        g.drawRect(0, 0, width - 1, height - 1);
    }

    // ----- drawing state -----

    /** While the game idles, details are not drawn. */
    public static boolean isHidden() {
        return Graphics.idleMode;
    }

    public static boolean shouldSkipPaint() {
        return Graphics.idleMode;
    }

    public static boolean shouldSkipRendering() {
        return Graphics.idleMode;
    }

    public static boolean isMinimalMode() {
        return Graphics.idleMode;
    }

    public static boolean isPaused() {
        return Scene.paused;
    }

    /** Clears what was drawn this frame, so nothing shows. */
    public static void prepareFrame() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    /** Asks for the screen to be drawn again. */
    public static void refresh() {
        Game.getInstance().refresh();
    }

    /** The number of screens shown on the current context. */
    public static int getCount() {
        GameContext window = Game.getInstance().window;
        return window == null ? 0 : window.screenStack.size();
    }

    public static void playClickSound() {
        AudioManager.getInstance().playClick();
    }

    public static void showNotice() {
        if (Game.getInstance().window != null) {
            Game.getInstance().window.showNotice(Caption.STR891);
        }
    }

    // ----- text -----

    /** The pattern with its first "%s" replaced by the value (appended when there is none). */
    public static String format(String pattern, String value) {
        int at = pattern.indexOf("%s");
        return at < 0 ? pattern + value : pattern.substring(0, at) + value + pattern.substring(at + 2);
    }

    public static String formatCaption(String pattern, String value) {
        return format(pattern, value);
    }

    public static String formatMessage(String pattern, String value) {
        return format(pattern, value);
    }

    public static String formatText(String pattern, String value) {
        return format(pattern, value);
    }

    public static String formatWith(String pattern, String value) {
        return format(pattern, value);
    }

    public static String formatPair(String pattern, String value) {
        return format(pattern, value);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /** The text with every "#" replaced by the value. */
    public static String fillPlaceholder(String text, String value) {
        return text.replace("#", value);
    }

    /** A number with a dot between each group of three digits: 1200 gives "1.200". */
    public static String formatNumber(long n) {
        String digits = String.valueOf(Math.abs(n));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                out.append('.');
            }
            out.append(digits.charAt(i));
        }
        return n < 0 ? "-" + out : out.toString();
    }

    /** A formatted number cut to at most max characters. */
    public static String formatNumber(long n, int max) {
        return truncate(formatNumber(n), max);
    }

    public static String formatLong(long n) {
        return formatNumber(n);
    }

    public static String formatAmount(long n) {
        return formatNumber(n);
    }

    public static String formatInt(long n) {
        return formatNumber(n);
    }

    public static String formatStat(long n) {
        return formatNumber(n);
    }

    public static String formatValue(long n) {
        return formatNumber(n);
    }

    public static String formatLevel(long n) {
        return formatNumber(n);
    }

    public static String toText(long n) {
        return formatNumber(n);
    }

    /** Seconds as "h:mm:ss", or "m:ss" under an hour. */
    public static String formatTime(long seconds) {
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        String ms = (m < 10 && h > 0 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
        return h > 0 ? h + ":" + ms : ms;
    }

    public static String formatSeconds(long seconds) {
        return formatTime(seconds);
    }

    public static String formatDuration(long millis) {
        return formatTime(millis / 1000L);
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("HH:mm dd/MM/yyyy").format(new Date(millis));
    }

    /** At most max characters; a longer text is cut and ends in "...". */
    public static String truncate(String text, int max) {
        return text.length() <= max ? text : text.substring(0, Math.max(0, max - 3)) + "...";
    }

    /** The text cut at each match of the separator (a regular expression, so "\\n" is a newline). */
    public static String[] split(String text, String separator) {
        return text.split(separator);
    }

    public static String[] splitString(String text, String separator) {
        return split(text, separator);
    }

    /** Texts are stored and sent as they are. */
    public static String encode(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }

    /** Asset bytes are used as they are. */
    public static void decode(byte[] data) {
    }

    public static byte[] decodeBytes(byte[] data) {
        return data;
    }

    // ----- files -----

    /** A file of the app's assets. */
    public static FileHandle openAsset(String path) {
        return Gdx.files.internal(path);
    }

    public static FileHandle openResource(String path) {
        return Gdx.files.internal(path);
    }

    /** A file the app wrote, in its local folder. */
    public static FileHandle toFileHandle(String path) {
        return Gdx.files.local(path);
    }

    // ----- the log -----

    /** Logs a line naming the method that called the logger's caller. */
    public static void log(String level) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String line = level + (trace.length > 2 ? " at " + trace[2] : "");
        log.addElement(line);
        if (log.size() > 100) {
            log.removeElementAt(0);
        }
        System.err.println(line);
    }

    public static void logError() {
        log("error");
    }

    public static void reportError() {
        log("error");
    }

    public static void handleError() {
        log("error");
    }

    public static void printError() {
        log("error");
    }

    public static void logException() {
        log("error");
    }

    public static void reportLoadFailure() {
        log("load failed");
    }

    public static void logWarning() {
        log("warning");
    }

    public static void logTrace() {
        log("trace");
    }

    /** Prints the lines logged so far. */
    public static void dumpLog() {
        for (int i = 0; i < log.size(); i++) {
            System.err.println(log.elementAt(i));
        }
    }
}
