package unnamed;

/**
 * A touch region of a screen (left, top, right, bottom), built by buildElements and handed back
 * to onEvent when it is pressed and released. The id says what was touched; area is the Area
 * that scrolls or picks a cell inside the region; listener is the widget that made it.
 */
public class UiEvent {
    public int id;
    /** Other names the screens read the id under. */
    public int code;
    public int type;
    public int commandId;
    public int action;

    public int left;
    public int top;
    public int right;
    public int bottom;
    /** Space between the region and its area, added back to touch points when they differ in size. */
    public int marginX;
    public int marginY;
    /** Time of the press that is active on this region; 0 when none. */
    public long pressTime;

    public Area area;
    /** Other names the screens read the area under. */
    public Area source;
    public Area target;
    public Area point;

    public Listener listener;
    public Object data;
    public Object payload;

    public UiEvent(int id, int left, int top, int right, int bottom, Area area, Listener listener) {
        this(id, left, top, right, bottom, area, listener, null);
    }

    public UiEvent(int id, int left, int top, int right, int bottom, Area area, Listener listener, Object data) {
        this.id = id;
        this.code = id;
        this.type = id;
        this.commandId = id;
        this.action = id;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.area = area;
        this.source = area;
        this.target = area;
        this.point = area;
        this.listener = listener;
        this.data = data;
        this.payload = data;
    }
}
