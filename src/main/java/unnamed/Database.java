package unnamed;

/**
 * The server and login context: it shows the server list, keeps the account that logs in and
 * hands it to the world's login packet.
 */
public class Database extends GameContext {
    public static Database instance;
    /** The context whose account the world logs in with. */
    public static Database serverInfo;

    public static GameContext createContext() {
        instance = new Database();
        serverInfo = instance;
        instance.reload();
        return instance;
    }

    public static GameContext getScreen() {
        return instance != null ? instance : createContext();
    }

    /** The scene that goes back to this context. */
    public static LoadScene createLoadScene() {
        return new EmptyScene();
    }

    /** Keeps the account typed in the login panel (name, then code). */
    public static void saveAll() {
        LoginPanel panel = LoginPanel.instance;
        if (panel != null) {
            CacheStore.writeString("arr_user", panel.nameValue);
            CacheStore.writeString("arr_pass", panel.codeValue);
        }
    }

    /** The account kept by saveAll: name and code. */
    public String[] getLoginPair() {
        return new String[] {CacheStore.readString("arr_user"), CacheStore.readString("arr_pass")};
    }

    /** The login request of the login panel. */
    public Packet2 buildPacket() {
        return LoginPanel.instance.buildRequest();
    }

    /** The server chosen in ServerSelectScreen (1005): connects to it and shows the login panel. */
    @Override
    public void onKeyAction(int id, Object data) {
        if (id == 1005) {
            Game.getInstance().connect((ItemTemplate2) data);
            pushScreen(new LoginPanel(this));
        }
    }

    /** With nothing shown (a notice closed, a wait ended), the server list shows again. */
    @Override
    public void update() {
        if (this.frame == this) {
            reload();
        }
    }

    /** Shows the server list again, from the servers read last. */
    public void reload() {
        clear();
        pushScreen(new ServerSelectScreen(this, 0));
    }
}
