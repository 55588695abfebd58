package unnamed;

import android.os.Handler;

/**
 * Hands a fetch result to a FontCallback on handler's thread: the typeface when it was found,
 * else the failure reason.
 */
public class FontReply implements ResultCallback {
    public final FontCallback callback;
    public final Handler handler;

    public FontReply(FontCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void onResult(Object result) {
        FontResult font = (FontResult) result;
        if (font == null) {
            this.callback.postFailure(FontFamily.FAIL_REASON_FONT_NOT_FOUND, this.handler);
        } else if (font.result == FontFamily.RESULT_OK) {
            this.callback.postTypeface(font.typeface, this.handler);
        } else {
            this.callback.postFailure(font.result, this.handler);
        }
    }
}
