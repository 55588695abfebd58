package unnamed;

/**
 * Which chat channels are shown (channelStates[i] is the channel id, or -1 when hidden) and the
 * player a private message goes to.
 */
public class ChannelState {
    public static byte[] channelStates = {0, 1, 2, -1, -1, -1, -1, 7, 8};
    public static String target = "";

    public static boolean isShown(int channel) {
        for (int i = 0; i < channelStates.length; i++) {
            if (channelStates[i] == channel) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a line from sender into the chat box when its channel is shown.
     */
    public static void addMessage(int channel, String sender, String text) {
        if (isShown(channel) && Game.getInstance().chat != null) {
            Game.getInstance().chat.addMessage(sender + ": " + text, -1);
        }
    }
}
