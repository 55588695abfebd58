/*
 * Wraps one VoiceRecordStarter reference, set at construction and never reassigned.
 */
package unnamed;

public class ConnectionHolder {
    public final VoiceRecordStarter connection;

    public ConnectionHolder(VoiceRecordStarter starter) {
        this.connection = starter;
    }
}
