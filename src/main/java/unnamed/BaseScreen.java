/*
 * Base libGDX screen that builds a y-down camera, a scaled viewport, a scene2d stage and input
 * routing in init, then drives each frame through renderFrame. renderFrame ticks the game's
 * pending action, draws it and the hint bag between begin and end calls on the shared Graphics
 * batch and shape renderer, disposes queued textures, and paces the loop to about 30 ms per frame.
 * computeScale has to run after width and height are read, because the viewport size and
 * Graphics.updateScale both use the scale and baseScale it writes to Game. pause and resume mirror
 * each other on the AudioManager and on GameWorld's effect queue.
 */
package unnamed;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Vector;

public abstract class BaseScreen implements Screen {
   public Graphics renderer;
   public OrthographicCamera camera;
   public InputMultiplexer inputMultiplexer;
   /**
    * Starts at 0, so the first renderFrame closes a frame-rate window at once and resets
    * frameCount; static, so shared by every screen.
    */
   public static long lastFpsTime;
   public boolean paused = false;
   public Viewport viewport;
   public Stage stage;
   /**
    * Frames counted in the current 5-second window; reset to 0 when the window closes.
    */
   public static int frameCount;
   /**
    * Drained front first on every renderFrame, whatever the texture's age.
    */
   public static Vector texturesToDispose;
   public int width;
   public int height;
   /**
    * The next renderFrame clears this and calls renderer.reset before anything else in that frame.
    */
   public static boolean needsReset;
   /**
    * Scanned each frame; entries unused for more than 10 seconds by lastUsedTime are removed.
    */
   public static Vector pendingDisposals = new Vector();
   /** A touch is down (InputHandler sets it), at touchPoint in game units. */
   public boolean touching;
   public ShortPoint touchPoint = new ShortPoint();

   static {
      texturesToDispose = new Vector();
      needsReset = false;
   }

   /**
    * init runs from the constructor, so a subclass override runs before that subclass's field
    * initializers; a failure is logged and construction goes on with whatever fields were already
    * set.
    */
   public BaseScreen() {
      try {
         this.init();
      } catch (Exception e) {
         Utils.logError();
      }

   }

   @Override
   public void dispose() {
      // Only audio is handled here: every sound is stopped and the singleton released.
      AudioManager audio = AudioManager.getInstance();
      audio.stopAll();
      audio.release();
   }

   @Override
   public void hide() {
   }

   public void init() {
      try {
         this.width = Gdx.graphics.getWidth();
         this.height = Gdx.graphics.getHeight();
         int offset = (int)new Vector2().x;
         this.width -= offset * 2;
         this.camera = new OrthographicCamera((float)this.width, (float)this.height);
         // yDown is true, so the origin is the top-left corner and y grows downward.
         this.camera.setToOrtho(true, (float)this.width, (float)this.height);
         this.renderer = new Graphics(this);
         // Must come before Graphics.updateScale and the viewport size below, which both read
         // Game.scale and baseScale.
         this.computeScale();
         Graphics.updateScale();
         // Viewport size is the screen times scale/baseScale, minus the remainder modulo
         // baseScale; e.g. width 1920, scale 3, baseScale 4 gives 1920*3/4 = 1440, minus 1920 % 4
         // = 0, so 1440.
         ScalingViewport scaledViewport = new ScalingViewport(Scaling.fill, (float)(this.width * Game.getInstance().scale / Game.getInstance().baseScale - this.width % Game.getInstance().baseScale), (float)(this.height * Game.getInstance().scale / Game.getInstance().baseScale - this.height % Game.getInstance().baseScale), this.camera);
         this.viewport = scaledViewport;
         scaledViewport.forcedWidth = offset;
         // The stage draws with the renderer's batch, so game and stage drawing share one batch.
         this.stage = new Stage(scaledViewport, this.renderer.getBatch());
         this.inputMultiplexer = new InputMultiplexer();
         // InputHandler is added first, so it sees each event before the stage; InputMultiplexer
         // stops at the first processor that returns true.
         this.inputMultiplexer.addProcessor(new InputHandler(this, -offset, 0));
         this.inputMultiplexer.addProcessor(this.stage);
         Gdx.input.setInputProcessor(this.inputMultiplexer);
         // Catching these keys keeps the platform from acting on back and menu itself.
         Gdx.input.setCatchBackKey(true);
         Gdx.input.setCatchMenuKey(true);
      } catch (Exception e) {
         Utils.logError();
      }

   }

   @Override
   public void pause() {
      AudioManager audio = AudioManager.getInstance();
      audio.paused = true;
      audio.pauseAll();
      // Effect tracks are paused from the end of the queue back to the front.
      if (GameWorld.getInstance().effectQueue.size() > 0) {
         for(int index = GameWorld.getInstance().effectQueue.size() - 1; index >= 0; --index) {
            ((TimedMusicTrack)GameWorld.getInstance().effectQueue.get(index)).pause();
         }
      }

      // Desktop keeps running; other platforms set paused, and all but iOS also start a
      // PauseWaiter thread.
      if (Gdx.app.getType() != ApplicationType.Desktop) {
         this.paused = true;
         if (Gdx.app.getType() == ApplicationType.iOS) {
            return;
         }

         (new Thread(new PauseWaiter(this))).start();
      }

   }

   public final void renderFrame(boolean draw) {
      // One start time serves both texture ageing and the frame-pacing sleep below.
      long frameStart = System.currentTimeMillis();

      try {
         if (needsReset) {
            needsReset = false;
            this.renderer.reset();
         }

         // ticks and frames grow on every call, also when draw is false.
         Game.getInstance().ticks += 1;
         Game.getInstance().frames += 1;
         Game.getInstance().bag.rendered = false;
         this.camera.update();

         // Own try, so a failing tick is logged and the frame still draws.
         try {
            if (Game.getInstance().pendingAction != null) {
               Game.getInstance().pendingAction.tick();
            }
         } catch (Exception e) {
            Utils.logError();
         }

         if (draw) {
            // While the renderer is suspended the screen is only cleared.
            if (!this.renderer.isSuspended()) {
               Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
               Gdx.gl.glClear(16384);
               Gdx.gl.glEnable(3042);
               // Line width follows scale so outlines keep their thickness at larger scales.
               Gdx.gl20.glLineWidth((float)Game.getInstance().scale);
               Graphics context = this.renderer;

               // Each stage has its own try, so one failure is logged and the rest of the frame
               // still runs.
               try {
                  context.getBatch().setProjectionMatrix(context.screen.camera.combined);
                  context.shapes.setProjectionMatrix(context.screen.camera.combined);
               } catch (Exception e) {
                  Utils.logError();
               }

               try {
                  // Above 1, the back buffer is created on first use and the batch and shape begin
                  // calls are skipped; the closing block tests the same value, so begin and end
                  // stay paired.
                  if (ConfigStore.getInstance().getValue(18) > 1) {
                     if (context.backBuffer == null) {
                        context.initBackBuffer();
                     }
                  } else {
                     context.getBatch().begin();
                     context.getBatch().enableBlending();
                     context.shapes.begin(ShapeType.Line);
                  }
               } catch (Exception e) {
                  Utils.logError();
               }

               this.renderer.beginFrame();
               // Clip is reset to the whole game screen before the action draws.
               this.renderer.setClip(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);

               try {
                  if (Game.getInstance().pendingAction != null) {
                     Game.getInstance().pendingAction.render(this.renderer);
                  }
               } catch (Exception e) {
                  Utils.logError();
               }

               // The hints are drawn on the screen, not on the world that the camera moved.
               this.renderer.setOrigin(0, 0);
               Game.getInstance().bag.draw(this.renderer);

               try {
                  if (ConfigStore.getInstance().getValue(18) > 1) {
                     if (context.backBuffer == null) {
                        context.initBackBuffer();
                     }
                  } else {
                     context.clipping = false;
                     // Ends the batch and shape renderer opened above; errors in this block are
                     // dropped without logging.
                     context.getBatch().end();
                     context.shapes.end();
                     // A non-empty clip left a scissor pushed, so pending sprites are flushed
                     // under it before it is popped.
                     if (!context.isClipEmpty()) {
                        context.getBatch().flush();
                        ScissorStack.popScissors();
                     }
                  }
               } catch (Exception e) {
               }
            } else {
               Gdx.gl.glClear(16384);
            }
         }

         // remove runs before dispose, so a texture whose dispose throws still leaves the queue
         // and the loop cannot spin on it.
         while(texturesToDispose.size() > 0) {
            try {
               ((Texture)texturesToDispose.remove(0)).dispose();
            } catch (Exception e) {
               Utils.logWarning();
            }
         }

         // Drop textures unused for more than 10 seconds
         for(int index = pendingDisposals.size() - 1; index >= 0; --index) {
            // Walking from the end means removing this entry never shifts entries not yet checked.
            try {
               PixmapTexture entry = (PixmapTexture)pendingDisposals.get(index);
               // E.g. lastUsedTime 1000 and frameStart 12000 give 11000 > 10000, so it is dropped;
               // exactly 10000 is kept.
               if (frameStart - entry.lastUsedTime > 10000L) {
                  pendingDisposals.remove(entry);
                  if (entry.pixmap != null) {
                     try {
                        entry.texture.dispose();
                     } catch (Exception e) {
                     }

                     entry.texture = null;
                  }
               }
            } catch (Exception e) {
               Utils.logWarning();
            }
         }
      } catch (Exception e) {
         Utils.logError();
      }

      // lagFrames counts down by one per frame and stops at 0.
      if (FrameSettings.lagFrames > 0) {
         --FrameSettings.lagFrames;
      }

      ++frameCount;
      long now = System.currentTimeMillis();
      // Each 5-second window: more than 200 frames adds the excess to lagFrames, e.g. 230 frames
      // adds 30, then the window restarts.
      if (now - lastFpsTime > 5000L) {
         if (frameCount > 200) {
            FrameSettings.lagFrames += frameCount - 200;
         }

         lastFpsTime = now;
         frameCount = 0;
      }

      // Aim for about 30 ms per frame
      int delay = 30 - (int)(now - frameStart);
      // E.g. 12 ms of work sleeps 18 ms; 40 ms of work gives -10, raised to 1, so every frame
      // sleeps at least 1 ms.
      if (delay < 1) {
         delay = 1;
      }

      Utils.sleep(delay);
   }

   /**
    * Desktop gets scale 1 or 2. Android and iOS get 1 to 6 by screen size, and the option then
    * lowers it by one, to no less than 1.
    */
   public void computeScale() {
      if (Gdx.app.getType() != ApplicationType.Android && Gdx.app.getType() != ApplicationType.iOS) {
         if (this.width < 640 || this.height < 480) {
            Game.getInstance().scale = 1;
         } else {
            Game.getInstance().scale = 2;
         }
      } else if (this.width >= 2560 && this.height >= 1440) {
         Game.getInstance().scale = 6;
      } else if (this.width >= 1920 && this.height >= 1200) {
         Game.getInstance().scale = 5;
      } else if (this.width >= 1280 && this.height >= 960) {
         Game.getInstance().scale = 4;
      } else if (this.width >= 960 && this.height >= 720) {
         Game.getInstance().scale = 3;
      } else if (this.width >= 640 && this.height >= 480) {
         Game.getInstance().scale = 2;
      } else {
         Game.getInstance().scale = 1;
      }

      if (ConfigStore.getInstance().isOptionOn() && Game.getInstance().scale > 1) {
         Game game = Game.getInstance();
         --game.scale;
      }

      // baseScale keeps the size-derived scale; e.g. baseScale 4 with config value 2 equal to 0
      // lowers scale to 3.
      Game.getInstance().baseScale = Game.getInstance().scale;
      if (Game.getInstance().baseScale == 3 && (ConfigStore.getInstance().getValue(2) == 0 || ConfigStore.getInstance().getValue(2) == 3)) {
         Game.getInstance().scale = 2;
      } else if ((Game.getInstance().baseScale == 4 || Game.getInstance().baseScale == 5 || Game.getInstance().baseScale == 6) && ConfigStore.getInstance().getValue(2) == 0) {
         Game.getInstance().scale = 3;
      }

      // Only scale is capped: baseScale 6 with config value 2 not 0 leaves scale 6, cut here to 4,
      // while baseScale stays 6.
      if (Game.getInstance().scale > 4) {
         Game.getInstance().scale = 4;
      }

   }

   @Override
   public void resume() {
      this.paused = false;
      AudioManager audio = AudioManager.getInstance();
      audio.paused = false;
      audio.suspended = false;

      try {
         // Music resumes only when config flag 1 is set; effect tracks resume either way.
         if (ConfigStore.getInstance().isFlagSet(1)) {
            audio.resumeMusic();
         }

         if (GameWorld.getInstance().effectQueue.size() > 0) {
            for(int index = GameWorld.getInstance().effectQueue.size() - 1; index >= 0; --index) {
               ((TimedMusicTrack)GameWorld.getInstance().effectQueue.get(index)).resume();
            }
         }
      } catch (Exception e) {
         Utils.logError();
      }

   }

   @Override
   public void show() {
   }

   public int getScaledHeight() {
      int screenHeight;
      int divisor;
      // The else branch runs only when scale equals baseScale, so both branches divide by
      // baseScale; e.g. height 1080, baseScale 3 gives 360.
      if (Game.getInstance().scale != Game.getInstance().baseScale) {
         screenHeight = this.height;
         divisor = Game.getInstance().baseScale;
      } else {
         screenHeight = this.height;
         divisor = Game.getInstance().scale;
      }

      return screenHeight / divisor;
   }

   public abstract void onViewportChanged(int width, int height);

   @Override
   public void render(float delta) {
      this.renderFrame(true);
      // Stage delta is capped at 1/30 s, so a long stall does not move actions forward by one
      // large step.
      this.stage.act(Math.min(Gdx.graphics.getDeltaTime(), 0.033333335F));
      this.stage.draw();
   }

   public int getScaledWidth() {
      int screenWidth;
      int divisor;
      if (Game.getInstance().scale != Game.getInstance().baseScale) {
         screenWidth = this.width;
         divisor = Game.getInstance().baseScale;
      } else {
         screenWidth = this.width;
         divisor = Game.getInstance().scale;
      }

      return screenWidth / divisor;
   }

   @Override
   public void resize(int width, int height) {
      // true re-centres the camera on the new viewport.
      this.stage.getViewport().update(width, height, true);
   }
}
