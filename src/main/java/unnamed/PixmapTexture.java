/*
 * Holds an RGBA pixmap, its cached size, and a GPU texture built from it on demand. create and
 * fromBytes make instances and cache the size through readSize. getTexture builds the texture
 * lazily, records it in pendingDisposals, and stamps lastUsedTime. release and dispose put
 * textures in texturesToDispose instead of freeing them directly, and the shared
 * ImageRenderer.EMPTY instance is never disposed. rotate copies a region of one image into a new
 * one, pixel by pixel, under a flip or rotation chosen by degrees.
 */
package unnamed;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class PixmapTexture {
  public Pixmap pixmap;
  public int width, height;
  public Texture texture;
  public long lastUsedTime;

  public static PixmapTexture rotate(PixmapTexture src, int srcX, int srcY, int srcWidth, int srcHeight, int degrees) {
    PixmapTexture result = null;
    // 0 copies the region unchanged, with blending off so alpha is copied as-is.
    if (degrees == 0) {
      result = PixmapTexture.create(srcWidth, srcHeight);
      PixmapUtils.drawSection(result.pixmap, src.pixmap, 0, 0, srcX, srcY, srcWidth, srcHeight, Pixmap.Blending.None);
    } else if (degrees == -360) {
      result = PixmapTexture.create(srcWidth, srcHeight);

      int y1 = 0;
      for (int y = 0; y < srcHeight; ++y) {
        int x1 = 0;
        for (int x = srcWidth - 1; x >= 0; --x) {
          int c = src.pixmap.getPixel(srcX + x, srcY + y);
          PixmapUtils.drawPixel(result, x1++, y1, c);
        }
        ++y1;
      }
    } else if (degrees == -180) {
      result = PixmapTexture.create(srcWidth, srcHeight);

      int y1 = 0;
      for (int y = 0; y < srcHeight; ++y) {
        int x1 = 0;
        for (int x = 0; x < srcWidth; ++x) {
          int c = src.pixmap.getPixel(srcX + x, srcY + srcHeight - 1 - y);
          PixmapUtils.drawPixel(result, x1++, y1, c);
        }
        ++y1;
      }
    } else if (degrees == 180) {
      result = PixmapTexture.create(srcWidth, srcHeight);

      int x1, y1 = 0;
      for (int y = 0; y < srcHeight; ++y) {
        x1 = 0;
        for (int x = 0; x < srcWidth; ++x) {
          int c = src.pixmap.getPixel(srcX + srcWidth - 1 - x, srcY + srcHeight - 1 - y);
          PixmapUtils.drawPixel(result, x1++, y1, c);
        }
        ++y1;
      }
    } else if (degrees == 270) {
      result = PixmapTexture.create(srcHeight, srcWidth);

      int x1, y1 = 0;
      for (int y = 0; y < srcWidth; ++y) {
        x1 = 0;
        for (int x = 0; x < srcHeight; ++x) {
          int c = src.pixmap.getPixel(srcX + srcWidth - 1 - y, srcY + x);
          PixmapUtils.drawPixel(result, x1++, y1, c);
        }
        ++y1;
      }
    } else if (degrees == -270) {
      result = PixmapTexture.create(srcHeight, srcWidth);

      int x1, y1 = 0;
      for (int y = 0; y < srcWidth; ++y) {
        x1 = 0;
        for (int x = 0; x < srcHeight; ++x) {
          int c = src.pixmap.getPixel(srcX + srcWidth - 1 - y, srcY + srcHeight - 1 - x);
          PixmapUtils.drawPixel(result, x1++, y1, c);
        }
        ++y1;
      }
    } else if (degrees == 90) {
      result = PixmapTexture.create(srcHeight, srcWidth);

      int x1, y1 = 0;
      for (int y = 0; y < srcWidth; ++y) {
        x1 = 0;
        for (int x = 0; x < srcHeight; ++x) {
          int c = src.pixmap.getPixel(srcX + y, srcY + srcHeight - 1 - x);
          PixmapUtils.drawPixel(result, x1++, y1, c);
        }
        ++y1;
      }
    } else if (degrees == -270) {
      result = PixmapTexture.create(srcHeight, srcWidth);

      int x1, y1 = 0;
      for (int y = 0; y < srcWidth; ++y) {
        x1 = 0;
        for (int x = 0; x < srcHeight; ++x) {
          int c = src.pixmap.getPixel(srcX + y, srcY + srcHeight - 1 - x);
          PixmapUtils.drawPixel(result, x1++, y1, c);
        }
        ++y1;
      }
    } else if (degrees == -90) {
      result = PixmapTexture.create(srcHeight, srcWidth);

      int x1, y1 = 0;
      for (int y = 0; y < srcWidth; ++y) {
        x1 = 0;
        for (int x = 0; x < srcHeight; ++x) {
          int c = src.pixmap.getPixel(srcX + y, srcY + x);
          PixmapUtils.drawPixel(result, x1++, y1, c);
        }
        ++y1;
      }
    }
    // Any other degrees value gives null, as does a failed create.
    return result;
  }

  /**
   * Logs and returns null if the pixmap cannot be allocated.
   */
  public static PixmapTexture create(int w, int h) {
    try {
      PixmapTexture t = new PixmapTexture();
      t.pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
      t.readSize();
      return t;
    } catch (Exception e) {
      Util.logError();
    }
    return null;
  }

  /**
   * Decodes encoded image bytes. Any exception, including one from null bytes, is logged and gives
   * null.
   */
  public static PixmapTexture fromBytes(byte[] bytes) {
    try {
      PixmapTexture t = new PixmapTexture();
      t.pixmap = new Pixmap(bytes, 0, bytes.length);
      t.readSize();
      return t;
    } catch (Exception e) {
      Util.logError();
    }
    return null;
  }

  public PixmapTexture() {
  }

  public void dispose() {
    try {
      // The shared empty image is never freed.
      if (equals(ImageRenderer.EMPTY)) {
        return;
      }
      if (pixmap != null) {
        pixmap.dispose();
        pixmap = null;
      }
      if (texture != null) {
        // Queued for later disposal rather than freed here.
        BaseScreen.texturesToDispose.addElement(texture);
        texture = null;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Frees the GPU copy but keeps the pixmap, so the image can still be drawn: getTexture makes the
   * texture again. Images without a pixmap keep their texture.
   */
  public void release() {
    // An image with no pixmap keeps its texture, since nothing could rebuild it.
    if (pixmap != null && texture != null) {
      BaseScreen.texturesToDispose.addElement(texture);
      texture = null;
    }
  }

  /**
   * Uploads the pixmap and then frees it, so the texture becomes the only copy. Unlike getTexture,
   * it does not add the image to pendingDisposals.
   */
  public void toTexture() {
    try {
      if (equals(ImageRenderer.EMPTY)) {
        return;
      }
      if (pixmap != null) {
        if (texture == null) {
          texture = new Texture(pixmap);
        }
        pixmap.dispose();
        pixmap = null;
      }
    } catch (Exception e) {
      Util.logError();
    }
  }

  public int getHeight() {
    return height;
  }

  public Pixmap getPixmap() {
    return pixmap;
  }

  public Texture getTexture() {
    try {
      // When config value 18 is above 1, no texture is ever returned.
      if (ConfigStore.getInstance().getValue(18) > 1) {
        return null;
      } else {
        if (texture == null) {
          texture = new Texture(pixmap);
          // Registered only when the texture is built, and lastUsedTime is refreshed on every
          // call.
          BaseScreen.pendingDisposals.add(this);
        }
        lastUsedTime = System.currentTimeMillis();
        return texture;
      }
    } catch (Exception e) {
      return null;
    }
  }

  public int getWidth() {
    return width;
  }

  /**
   * Must run after pixmap is set; the cached size stays valid after toTexture or dispose clears
   * the pixmap.
   */
  public final void readSize() {
    width = pixmap.getWidth();
    height = pixmap.getHeight();
  }
}
