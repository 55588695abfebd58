package unnamed;

import androidx.core.provider.FontRequest;

/**
 * A font family resource that names a downloadable font: the request to the provider, whether to
 * wait for it (fetchStrategy 0 is blocking) and how long (-1 is without end).
 */
public final class ResourceFontInfo implements ArrayIterable {
    public final FontRequest request;
    public final int fetchStrategy;
    public final int timeout;

    public ResourceFontInfo(FontRequest request, int fetchStrategy, int timeout) {
        this.request = request;
        this.fetchStrategy = fetchStrategy;
        this.timeout = timeout;
    }
}
