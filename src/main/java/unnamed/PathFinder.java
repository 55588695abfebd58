package unnamed;

import java.util.PriorityQueue;
import java.util.Vector;

/**
 * Finds the local player's walk to a tapped point. Player.sendMoveRequest sets the start, the
 * target and the map and calls compute, which searches the map in CELL-sized squares around the
 * spots where the player can stand (Actor.canStand) and keeps the corners of the way in path, one
 * Route each. Player.update calls step every tick; step hands the next leg to the player once it
 * has finished the previous one.
 */
public class PathFinder {
    public static final int CELL = 16;
    /** The search gives up after this many squares and walks to the nearest one reached. */
    public static final int MAX_NODES = 40000;

    /** 1 after cancel: the next request searches again even for the same target. */
    public static int mode;
    public static short mapId;
    public static short currentMapId;
    public static int targetX;
    public static int targetY;
    public static int startX;
    public static int startY;
    /** The legs still to walk (Route). */
    public static Vector path = new Vector();
    /** Set when start or target changed and compute has to search again. */
    public static boolean dirty;

    private static final int[] DX = {1, -1, 0, 0, 1, 1, -1, -1};
    private static final int[] DY = {0, 0, 1, -1, 1, -1, 1, -1};

    public static void compute() {
        if (!dirty) {
            return;
        }
        dirty = false;
        mode = 0;
        path.removeAllElements();
        Player player = Player.instance();
        Vector points = search(player, startX, startY, targetX, targetY);
        for (int i = 0; i < points.size(); i++) {
            int[] point = (int[]) points.elementAt(i);
            path.addElement(new Route(point[0], point[1], player.speed));
        }
    }

    public static boolean isActive() {
        return path.size() > 0;
    }

    public static void cancel() {
        path.removeAllElements();
        mode = 1;
    }

    /**
     * Gives the local player the next leg when it stands idle with nothing left to walk.
     */
    public static void step() {
        if (path.size() == 0) {
            return;
        }
        Player player = Player.instance();
        if (player.route == null && player.pathQueue.size() == 0 && !player.isBusyState()) {
            player.route = (Route) path.elementAt(0);
            path.removeElementAt(0);
            player.state = 2;
        }
    }

    /**
     * The way from the walker to the target as points, the walker's own spot first; with
     * reachOnly, an unreachable target gives the way to the nearest reachable spot, otherwise
     * null.
     */
    public static Vector findPath(Actor walker, ShortPoint target, boolean reachOnly) {
        Vector points = search(walker, walker.x, walker.y, target.x, target.y);
        if (!reachOnly && (points.size() == 0 || !walker.canStand(target.x, target.y)
                || ((int[]) points.lastElement())[0] != target.x
                || ((int[]) points.lastElement())[1] != target.y)) {
            return null;
        }
        Vector path = new Vector();
        path.addElement(ShortPoint.of(walker.x, walker.y));
        for (int i = 0; i < points.size(); i++) {
            int[] point = (int[]) points.elementAt(i);
            path.addElement(ShortPoint.of(point[0], point[1]));
        }
        return path;
    }

    /**
     * A* over the squares; returns the corner points of the way from start to the target, or to
     * the reached square nearest the target when the target can't be reached. The start itself is
     * not included.
     */
    public static Vector search(Actor walker, int fromX, int fromY, int toX, int toY) {
        Vector result = new Vector();
        int sx = fromX / CELL;
        int sy = fromY / CELL;
        int tx = toX / CELL;
        int ty = toY / CELL;
        java.util.HashMap cost = new java.util.HashMap();
        java.util.HashMap parent = new java.util.HashMap();
        PriorityQueue open = new PriorityQueue(11, (a, b) -> ((int[]) a)[2] - ((int[]) b)[2]);
        Long start = key(sx, sy);
        cost.put(start, Integer.valueOf(0));
        open.add(new int[]{sx, sy, estimate(sx, sy, tx, ty)});
        Long best = start;
        int bestEstimate = estimate(sx, sy, tx, ty);
        int visited = 0;
        while (!open.isEmpty() && visited < MAX_NODES) {
            int[] node = (int[]) open.poll();
            Long nodeKey = key(node[0], node[1]);
            int nodeCost = ((Integer) cost.get(nodeKey)).intValue();
            if (node[2] > nodeCost + estimate(node[0], node[1], tx, ty)) {
                continue;
            }
            visited++;
            int left = estimate(node[0], node[1], tx, ty);
            if (left < bestEstimate) {
                best = nodeKey;
                bestEstimate = left;
            }
            if (node[0] == tx && node[1] == ty) {
                break;
            }
            for (int d = 0; d < 8; d++) {
                int nx = node[0] + DX[d];
                int ny = node[1] + DY[d];
                if (!walker.canStand(nx * CELL + CELL / 2, ny * CELL + CELL / 2)) {
                    continue;
                }
                // A diagonal step may not cut the corner of a blocked square.
                if (d >= 4 && (!walker.canStand(nx * CELL + CELL / 2, node[1] * CELL + CELL / 2)
                        || !walker.canStand(node[0] * CELL + CELL / 2, ny * CELL + CELL / 2))) {
                    continue;
                }
                int nextCost = nodeCost + (d >= 4 ? 14 : 10);
                Long nextKey = key(nx, ny);
                Integer known = (Integer) cost.get(nextKey);
                if (known == null || nextCost < known.intValue()) {
                    cost.put(nextKey, Integer.valueOf(nextCost));
                    parent.put(nextKey, nodeKey);
                    open.add(new int[]{nx, ny, nextCost + estimate(nx, ny, tx, ty)});
                }
            }
        }
        if (best.equals(start)) {
            if (sx == tx && sy == ty && (fromX != toX || fromY != toY)
                    && isClear(walker, new int[]{fromX, fromY}, new int[]{toX, toY})) {
                result.addElement(new int[]{toX, toY});
            }
            return result;
        }
        // The squares from the start to the best one, as points.
        Vector cells = new Vector();
        for (Long k = best; k != null && !k.equals(start); k = (Long) parent.get(k)) {
            cells.insertElementAt(new int[]{cellX(k) * CELL + CELL / 2, cellY(k) * CELL + CELL / 2}, 0);
        }
        boolean reached = cellX(best) == tx && cellY(best) == ty && walker.canStand(toX, toY);
        if (reached) {
            cells.setElementAt(new int[]{toX, toY}, cells.size() - 1);
        }
        // Keeps only the points where the way has to turn: from each kept point, the farthest
        // later point in plain sight is the next one.
        int[] from = {fromX, fromY};
        int i = 0;
        while (i < cells.size()) {
            int far = i;
            for (int j = cells.size() - 1; j > i; j--) {
                if (isClear(walker, from, (int[]) cells.elementAt(j))) {
                    far = j;
                    break;
                }
            }
            from = (int[]) cells.elementAt(far);
            result.addElement(from);
            i = far + 1;
        }
        return result;
    }

    /**
     * Whether a walker can go straight from a to b. Player.moveAlongRoute does not keep to the
     * straight line: it steps on both axes until one of them is done and then goes on along the
     * other, so every point between the line and the two right-angled ways round (checked every
     * quarter square) has to be standable.
     */
    public static boolean isClear(Actor walker, int[] a, int[] b) {
        int[] cornerA = {b[0], a[1]};
        int[] cornerB = {a[0], b[1]};
        return isLineClear(walker, a, b) && isLineClear(walker, a, cornerA) && isLineClear(walker, cornerA, b)
                && isLineClear(walker, a, cornerB) && isLineClear(walker, cornerB, b);
    }

    private static boolean isLineClear(Actor walker, int[] a, int[] b) {
        int dx = b[0] - a[0];
        int dy = b[1] - a[1];
        int steps = Math.max(Math.abs(dx), Math.abs(dy)) / (CELL / 4) + 1;
        for (int s = 1; s <= steps; s++) {
            if (!walker.canStand(a[0] + dx * s / steps, a[1] + dy * s / steps)) {
                return false;
            }
        }
        return true;
    }

    private static int estimate(int x, int y, int tx, int ty) {
        int dx = Math.abs(x - tx);
        int dy = Math.abs(y - ty);
        return 10 * Math.max(dx, dy) + 4 * Math.min(dx, dy);
    }

    private static Long key(int x, int y) {
        return Long.valueOf(((long) x << 32) | (y & 0xFFFFFFFFL));
    }

    private static int cellX(Long k) {
        return (int) (k.longValue() >> 32);
    }

    private static int cellY(Long k) {
        return (int) k.longValue();
    }
}
