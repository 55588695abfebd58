/*
 * Turns vector path data text into an array of command nodes, each a letter with its numbers, and
 * replays such an array into an android.graphics.Path. parse cuts the text at each command letter
 * and hands each piece to parseFloats. toPath walks the nodes in order and passes each to
 * addCommand, together with a six-float state array it owns for the whole replay: the current
 * point, the last control point and the sub-path start. That state is needed because smooth curves
 * and arcs are worked out from absolute coordinates, and arcs are drawn by arcTo as cubic pieces.
 */
package unnamed;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * One command of vector path data: its letter (M, l, C, z ...) and its numbers. Lower-case letters
 * are relative to the current point.
 */
public class PathNode {
    /**
     * The command letter as read; a letter outside the handled set is kept, but addCommand draws
     * nothing for it.
     */
    public char type;
    /**
     * Numbers in the order they appeared; a command may carry several groups, which addCommand
     * walks in steps of the group size.
     */
    public float[] params;

    public PathNode(char type, float[] params) {
        this.type = type;
        this.params = params;
    }

    /**
     * Copies the node; the numbers go into a new array.
     */
    public PathNode(PathNode node) {
        this.type = node.type;
        this.params = node.params.clone();
    }

    /**
     * Parses path data such as "M0,0 L10,0 l0,10z". Numbers may be split by commas, spaces, a
     * sign or a second decimal point ("1.5.5" is 1.5 and .5). Returns null for null data.
     */
    public static PathNode[] parse(String data) {
        if (data == null) {
            return null;
        }
        ArrayList nodes = new ArrayList();
        // start marks the beginning of the current command and end searches from one past it, so
        // the letter at start is never taken as the next command.
        int start = 0;
        int end = 1;
        while (end < data.length()) {
            end = nextCommand(data, end);
            String s = data.substring(start, end).trim();
            if (s.length() > 0) {
                nodes.add(new PathNode(s.charAt(0), parseFloats(s)));
            }
            start = end;
            end++;
        }
        // A one-letter command at the very end, such as a trailing z, is never cut by the loop, so
        // it is added here with no numbers; for "M0,0 L10,0 l0,10z" (length 18) the loop leaves
        // start 17 and end 18. Empty text skips the loop and fails this test, giving an empty
        // array.
        if (end - start == 1 && start < data.length()) {
            nodes.add(new PathNode(data.charAt(start), new float[0]));
        }
        return (PathNode[]) nodes.toArray(new PathNode[nodes.size()]);
    }

    // Index of the next command letter at or after end; 'e' belongs to a number's exponent
    private static int nextCommand(String s, int end) {
        for (; end < s.length(); end++) {
            char c = s.charAt(end);
            // The two products are zero or negative only for a letter between A and Z or between a
            // and z inclusive; e and E are left out so that an exponent such as 1e-5 is not cut as
            // a command.
            if (((c - 'A') * (c - 'Z') <= 0 || (c - 'a') * (c - 'z') <= 0) && c != 'e' && c != 'E') {
                return end;
            }
        }
        return end;
    }

    private static float[] parseFloats(String s) {
        if (s.charAt(0) == 'z' || s.charAt(0) == 'Z') {
            return new float[0];
        }
        // Each number takes at least one character, so the text length bounds the count; the array
        // is trimmed to size at the end.
        float[] results = new float[s.length()];
        int count = 0;
        int n = s.length();
        // Index 0 holds the command letter, so scanning starts at 1.
        int i = 1;
        while (i < n) {
            char c = s.charAt(i);
            if (c == ' ' || c == ',') {
                i++;
                continue;
            }
            // A number runs to the next separator, sign or second decimal point.
            int j = (c == '-' || c == '+') ? i + 1 : i;
            boolean dot = false;
            // A second dot, or any character other than a digit or an exponent letter, ends the
            // number; a sign straight after e or E is taken into the exponent.
            for (; j < n; j++) {
                char d = s.charAt(j);
                if (d == '.' && !dot) {
                    dot = true;
                } else if (d == 'e' || d == 'E') {
                    if (j + 1 < n && (s.charAt(j + 1) == '-' || s.charAt(j + 1) == '+')) {
                        j++;
                    }
                } else if (d < '0' || d > '9') {
                    break;
                }
            }
            // Nothing numeric started here, for example a stray character, so it is stepped over.
            if (j == i) {
                i++;
                continue;
            }
            results[count++] = Float.parseFloat(s.substring(i, j));
            i = j;
        }
        float[] out = new float[count];
        System.arraycopy(results, 0, out, 0, count);
        return out;
    }

    /**
     * Replays the nodes into path, which is not reset first.
     */
    public static void toPath(PathNode[] nodes, Path path) {
        // current point, last control point, start of the current sub-path
        float[] p = new float[6];
        // Starting as a move means a first s or t finds no earlier curve to mirror.
        char previous = 'm';
        for (int i = 0; i < nodes.length; i++) {
            addCommand(path, p, previous, nodes[i].type, nodes[i].params);
            previous = nodes[i].type;
        }
    }

    private static void addCommand(Path path, float[] p, char previous, char cmd, float[] v) {
        // Works on local copies of the state and writes them back at the end, so the next command
        // sees the updated points.
        float cx = p[0], cy = p[1], ctrlX = p[2], ctrlY = p[3], startX = p[4], startY = p[5];
        // How many numbers one repetition of the command takes; z keeps 2 but carries no numbers,
        // so its loop does not run.
        int step = 2;
        switch (cmd) {
            case 'z':
            case 'Z':
                path.close();
                cx = startX;
                cy = startY;
                ctrlX = startX;
                ctrlY = startY;
                // Moving to the sub-path start after closing keeps the Path's own current point in
                // step with cx and cy, which later relative commands such as rLineTo build on.
                path.moveTo(cx, cy);
                break;
            case 'h': case 'H': case 'v': case 'V':
                step = 1;
                break;
            case 'c': case 'C':
                step = 6;
                break;
            case 's': case 'S': case 'q': case 'Q':
                step = 4;
                break;
            case 'a': case 'A':
                step = 7;
                break;
        }
        // Leftover numbers short of a full group are ignored; for l with five numbers, two
        // segments are drawn.
        for (int k = 0; k + step <= v.length; k += step) {
            switch (cmd) {
                case 'm':
                    cx += v[k];
                    cy += v[k + 1];
                    // Numbers after the first pair of a move are lines.
                    if (k > 0) {
                        path.rLineTo(v[k], v[k + 1]);
                    } else {
                        path.rMoveTo(v[k], v[k + 1]);
                        // Only the first pair starts a sub-path, so a later z returns here.
                        startX = cx;
                        startY = cy;
                    }
                    break;
                case 'M':
                    cx = v[k];
                    cy = v[k + 1];
                    if (k > 0) {
                        path.lineTo(cx, cy);
                    } else {
                        path.moveTo(cx, cy);
                        startX = cx;
                        startY = cy;
                    }
                    break;
                case 'l':
                    path.rLineTo(v[k], v[k + 1]);
                    cx += v[k];
                    cy += v[k + 1];
                    break;
                case 'L':
                    path.lineTo(v[k], v[k + 1]);
                    cx = v[k];
                    cy = v[k + 1];
                    break;
                case 'h':
                    path.rLineTo(v[k], 0);
                    cx += v[k];
                    break;
                case 'H':
                    path.lineTo(v[k], cy);
                    cx = v[k];
                    break;
                case 'v':
                    path.rLineTo(0, v[k]);
                    cy += v[k];
                    break;
                case 'V':
                    path.lineTo(cx, v[k]);
                    cy = v[k];
                    break;
                case 'c':
                    path.rCubicTo(v[k], v[k + 1], v[k + 2], v[k + 3], v[k + 4], v[k + 5]);
                    // The second control point is kept in absolute terms so that a following s can
                    // mirror it.
                    ctrlX = cx + v[k + 2];
                    ctrlY = cy + v[k + 3];
                    cx += v[k + 4];
                    cy += v[k + 5];
                    break;
                case 'C':
                    path.cubicTo(v[k], v[k + 1], v[k + 2], v[k + 3], v[k + 4], v[k + 5]);
                    ctrlX = v[k + 2];
                    ctrlY = v[k + 3];
                    cx = v[k + 4];
                    cy = v[k + 5];
                    break;
                case 's':
                case 'S': {
                    // The first control point mirrors the last one of a previous curve.
                    boolean curve = "cCsS".indexOf(previous) >= 0;
                    // With no curve before, the mirror offset is zero and the first control point
                    // is the current point. Example: at (10,10) after a curve whose last control
                    // was (5,5), S 20,0 30,10 draws with first control (15,15) and ends at
                    // (30,10).
                    float rx = curve ? cx - ctrlX : 0, ry = curve ? cy - ctrlY : 0;
                    // Relative s adds the current point to its numbers; S adds zero.
                    float ox = cmd == 's' ? cx : 0, oy = cmd == 's' ? cy : 0;
                    path.cubicTo(cx + rx, cy + ry, ox + v[k], oy + v[k + 1], ox + v[k + 2], oy + v[k + 3]);
                    ctrlX = ox + v[k];
                    ctrlY = oy + v[k + 1];
                    cx = ox + v[k + 2];
                    cy = oy + v[k + 3];
                    break;
                }
                case 'q':
                    path.rQuadTo(v[k], v[k + 1], v[k + 2], v[k + 3]);
                    ctrlX = cx + v[k];
                    ctrlY = cy + v[k + 1];
                    cx += v[k + 2];
                    cy += v[k + 3];
                    break;
                case 'Q':
                    path.quadTo(v[k], v[k + 1], v[k + 2], v[k + 3]);
                    ctrlX = v[k];
                    ctrlY = v[k + 1];
                    cx = v[k + 2];
                    cy = v[k + 3];
                    break;
                case 't':
                case 'T': {
                    boolean quad = "qQtT".indexOf(previous) >= 0;
                    // Twice the current point minus the last control mirrors the last quadratic
                    // control point: at (10,10) after control (4,6), t uses control (16,14). After
                    // any other command the control is the current point itself.
                    float qx = quad ? 2 * cx - ctrlX : cx, qy = quad ? 2 * cy - ctrlY : cy;
                    float ex = cmd == 't' ? cx + v[k] : v[k], ey = cmd == 't' ? cy + v[k + 1] : v[k + 1];
                    path.quadTo(qx, qy, ex, ey);
                    ctrlX = qx;
                    ctrlY = qy;
                    cx = ex;
                    cy = ey;
                    break;
                }
                case 'a':
                case 'A': {
                    float ex = cmd == 'a' ? cx + v[k + 5] : v[k + 5];
                    float ey = cmd == 'a' ? cy + v[k + 6] : v[k + 6];
                    // The seven numbers are the radii, the rotation in degrees, the large-arc
                    // flag, the sweep flag and the end point; a flag counts as set when it is
                    // nonzero.
                    arcTo(path, cx, cy, ex, ey, v[k], v[k + 1], v[k + 2], v[k + 3] != 0, v[k + 4] != 0);
                    cx = ex;
                    cy = ey;
                    ctrlX = cx;
                    ctrlY = cy;
                    break;
                }
            }
            // Later groups of the same command see it as the previous command, so chained s or t
            // groups mirror each other.
            previous = cmd;
        }
        // After any command that is not a curve, the control point is set to the current point.
        if ("cCsSqQtT".indexOf(cmd) < 0) {
            ctrlX = cx;
            ctrlY = cy;
        }
        p[0] = cx;
        p[1] = cy;
        p[2] = ctrlX;
        p[3] = ctrlY;
        p[4] = startX;
        p[5] = startY;
    }

    // SVG elliptical arc from (x0, y0) to (x1, y1), turned into centre form for Path.arcTo
    private static void arcTo(Path path, float x0, float y0, float x1, float y1, float rx, float ry,
                              float rotation, boolean largeArc, boolean sweep) {
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        // A zero radius, or an arc ending where it starts, is drawn as a straight line, since the
        // centre form below would divide by zero.
        if (rx == 0 || ry == 0 || (x0 == x1 && y0 == y1)) {
            path.lineTo(x1, y1);
            return;
        }
        double phi = Math.toRadians(rotation);
        double cos = Math.cos(phi), sin = Math.sin(phi);
        // Half the chord, rotated by minus the rotation into the ellipse's own axes, gives (x1p,
        // y1p).
        double dx = (x0 - x1) / 2.0, dy = (y0 - y1) / 2.0;
        double x1p = cos * dx + sin * dy, y1p = -sin * dx + cos * dy;
        // Radii too small to reach the end point are scaled up.
        double lambda = x1p * x1p / (rx * rx) + y1p * y1p / (ry * ry);
        if (lambda > 1) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
        }
        double num = rx * rx * ry * ry - rx * rx * y1p * y1p - ry * ry * x1p * x1p;
        double den = rx * rx * y1p * y1p + ry * ry * x1p * x1p;
        // The centre lies on one side of the chord or the other, and the negative root is taken
        // when largeArc equals sweep. The max with 0 stops rounding after radius scaling from
        // producing the root of a small negative number.
        double coef = Math.sqrt(Math.max(0, num / den)) * (largeArc == sweep ? -1 : 1);
        double cxp = coef * rx * y1p / ry, cyp = -coef * ry * x1p / rx;
        double centerX = cos * cxp - sin * cyp + (x0 + x1) / 2.0;
        double centerY = sin * cxp + cos * cyp + (y0 + y1) / 2.0;
        // Both angles are measured on the ellipse scaled to a unit circle, from the centre to the
        // start and end points.
        double start = Math.atan2((y1p - cyp) / ry, (x1p - cxp) / rx);
        double end = Math.atan2((-y1p - cyp) / ry, (-x1p - cxp) / rx);
        double sweepAngle = end - start;
        // The sweep flag fixes the direction: with sweep set and a raw difference of −π/2, the arc
        // turns +3π/2 instead.
        if (sweep && sweepAngle < 0) {
            sweepAngle += 2 * Math.PI;
        } else if (!sweep && sweepAngle > 0) {
            sweepAngle -= 2 * Math.PI;
        }
        // Cubic segments of at most a quarter turn each
        int segments = (int) Math.ceil(Math.abs(sweepAngle * 2 / Math.PI));
        // Example: a sweep of 3π/4 gives ceil(1.5) = 2 segments of 3π/8 each.
        double step = sweepAngle / segments;
        double eta1 = start;
        double e1x = x0, e1y = y0;
        // ep1 is the derivative of the ellipse point with respect to the angle, the tangent
        // direction at the segment start.
        double ep1x = -rx * cos * Math.sin(eta1) - ry * sin * Math.cos(eta1);
        double ep1y = -rx * sin * Math.sin(eta1) + ry * cos * Math.cos(eta1);
        for (int i = 0; i < segments; i++) {
            double eta2 = eta1 + step;
            double e2x = centerX + rx * cos * Math.cos(eta2) - ry * sin * Math.sin(eta2);
            double e2y = centerY + rx * sin * Math.cos(eta2) + ry * cos * Math.sin(eta2);
            double ep2x = -rx * cos * Math.sin(eta2) - ry * sin * Math.cos(eta2);
            double ep2y = -rx * sin * Math.sin(eta2) + ry * cos * Math.cos(eta2);
            double tan = Math.tan(step / 2);
            // Length factor for the tangent control points; for a quarter-turn segment tan(π/4) =
            // 1, so alpha = (√7 − 1)/3 ≈ 0.549.
            double alpha = Math.sin(step) * (Math.sqrt(4 + 3 * tan * tan) - 1) / 3;
            path.cubicTo((float) (e1x + alpha * ep1x), (float) (e1y + alpha * ep1y),
                    (float) (e2x - alpha * ep2x), (float) (e2y - alpha * ep2y), (float) e2x, (float) e2y);
            // Each segment ends where the next begins, reusing its end point and tangent.
            eta1 = eta2;
            e1x = e2x;
            e1y = e2y;
            ep1x = ep2x;
            ep1y = ep2y;
        }
    }
}
