package unnamed;

/**
 * The map's solid regions (and a sprite's hit shapes) as polygons: whether a point is inside
 * one, the point on their edges to push a point out to, and the ground under a point.
 */
public class HudPanel {
    public Polygon[] polygons;

    public HudPanel(Polygon[] polygons) {
        this.polygons = polygons;
    }

    /** True when (x, y) lies inside any polygon. */
    public boolean isBlocked(int x, int y) {
        for (int i = 0; i < polygons.length; i++) {
            if (contains(polygons[i], x, y)) {
                return true;
            }
        }
        return false;
    }

    /** Even-odd test against the polygon's edges, after its bounding box. */
    public static boolean contains(Polygon p, int x, int y) {
        if (p == null || p.points.length < 3 || x < p.minX || x > p.maxX || y < p.minY || y > p.maxY) {
            return false;
        }
        boolean inside = false;
        ShortPoint[] pts = p.points;
        for (int i = 0, j = pts.length - 1; i < pts.length; j = i++) {
            if ((pts[i].y > y) != (pts[j].y > y)
                    && x < (pts[j].x - pts[i].x) * (y - pts[i].y) / (double) (pts[j].y - pts[i].y) + pts[i].x) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * The point on the edges of the polygon holding (x, y) that is nearest to it; (x, y) itself
     * when no polygon holds it.
     */
    public ShortPoint resolvePoint(int x, int y) {
        ShortPoint best = ShortPoint.of(x, y);
        long bestDistance = Long.MAX_VALUE;
        for (int k = 0; k < polygons.length; k++) {
            Polygon p = polygons[k];
            if (!contains(p, x, y)) {
                continue;
            }
            ShortPoint[] pts = p.points;
            for (int i = 0, j = pts.length - 1; i < pts.length; j = i++) {
                double dx = pts[i].x - pts[j].x;
                double dy = pts[i].y - pts[j].y;
                double len = dx * dx + dy * dy;
                double t = len == 0 ? 0 : ((x - pts[j].x) * dx + (y - pts[j].y) * dy) / len;
                t = Math.max(0, Math.min(1, t));
                int px = (int) Math.round(pts[j].x + t * dx);
                int py = (int) Math.round(pts[j].y + t * dy);
                long distance = (long) (px - x) * (px - x) + (long) (py - y) * (py - y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = ShortPoint.of(px, py);
                }
            }
        }
        return best;
    }

    /**
     * The point where an edge crosses the vertical line through x, nearest under y (the ground
     * that a player at the point stands or falls on); null when no edge spans x there.
     */
    public ShortPoint findPoint(int x, int y) {
        ShortPoint best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int k = 0; k < polygons.length; k++) {
            ShortPoint[] pts = polygons[k].points;
            for (int i = 0, j = pts.length - 1; i < pts.length; j = i++) {
                ShortPoint a = pts[j];
                ShortPoint b = pts[i];
                if (x < Math.min(a.x, b.x) || x > Math.max(a.x, b.x)) {
                    continue;
                }
                int ey = a.x == b.x ? Math.min(a.y, b.y) : a.y + (b.y - a.y) * (x - a.x) / (b.x - a.x);
                int distance = ey - y;
                if (distance >= 0 && distance < bestDistance) {
                    bestDistance = distance;
                    best = ShortPoint.of(x, ey);
                }
            }
        }
        return best;
    }
}
