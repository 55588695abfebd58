/*
 * Callback interface that hands a VoiceRecordStarter to onResult.
 */
package unnamed;

public interface ResultListener {
  void onResult(final VoiceRecordStarter starter);
}
