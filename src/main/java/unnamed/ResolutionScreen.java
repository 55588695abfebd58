/*
 * Settings dialog whose tab bar has two rows. The first row holds three toggles and the
 * soundOption choice list, which is stored as config value 9. The second row holds a four-way
 * screen resolution choice. The constructor reads current values from ConfigStore and the cached
 * screen size to set up the widgets. removeItemFromParent receives change callbacks keyed by each
 * widget's id and writes the change back. A resolution change resizes the window, saves the size,
 * restarts an Android launcher, and reloads the game at the new size.
 */
package unnamed;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.welverex.ninjavillage.AndroidLauncher;
import com.weltarex.model.Caption;

import java.util.Vector;

public class ResolutionScreen extends BaseDialog {
   public TabBar menu;
   public ChoiceList soundOption;
   public CheckBox firstToggle;
   public CheckBox secondToggle;
   public CheckBox thirdToggle;
   public int resolutionIndex = 2;
   public ChoiceList resolutionOption;

   public ResolutionScreen(GameContext owner) {
      this.owner = owner;
      // Desktop builds make the dialog 20 taller and push every widget down 15, which leaves room
      // for the extra third soundOption choice.
      byte startY = 0;
      if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
         this.setSize((short)240, (short)186);
         startY = 15;
      } else {
         this.setSize((short)240, (short)166);
      }

      // The ListConfig id 2000 is the event type that onEvent treats as a tab change. The bar is
      // inset 4 on each side.
      this.menu = new TabBar(new ListConfig((short)2000, Caption.STRS131), (short)4, (short)29, (short)(this.width - 8), (short)23, (short)60, this);
      // The ids given here (1001, 1002, 1004) are the type codes removeItemFromParent switches on
      // when that toggle changes.
      this.firstToggle = (CheckBox)this.createLabel((short)15, (short)(startY + 45), Caption.STR168, (short)1001);
      this.firstToggle.checked = ConfigStore.getInstance().isFlagSet(1);
      this.secondToggle = (CheckBox)this.createLabel((short)15, (short)(startY + 65), Caption.STR169, (short)1002);
      this.secondToggle.checked = ConfigStore.getInstance().isFlagSet(0);
      this.thirdToggle = (CheckBox)this.createLabel((short)130, (short)(startY + 45), Caption.STR187, (short)1004);
      this.thirdToggle.checked = ConfigStore.getInstance().isFlagSet(11);
      this.soundOption = new ChoiceList((short)1000, ConfigStore.getInstance().getValue(9));
      // If the cached size matches none of the four sizes below, subKind keeps whatever the
      // constructor set.
      this.resolutionOption = new ChoiceList((short)1005, (short)1);
      SelectableItem item5 = null;
      short[] screenSize = CacheStore.getScreenSize();
      short width = screenSize[0];
      short height = screenSize[1];
      // Index order 0 to 3 must match the STRS132 labels and the setWindowedMode cases in
      // removeItemFromParent.
      if(width == 800 && height == 480) {
         this.resolutionOption.subKind = (short)0;
      } else if(width == 960 && height == 640) {
         this.resolutionOption.subKind = (short)1;
      } else if(width == 1024 && height == 600) {
         this.resolutionOption.subKind = (short)2;
      } else if(width == 1200 && height == 720) {
         this.resolutionOption.subKind = (short)3;
      }

      SelectableItem item0 = this.addCheckBox((short)15, (short)(startY + 90), Caption.STR184, this, this.soundOption);
      SelectableItem item1 = this.addCheckBox((short)15, (short)(startY + 115), Caption.STR185, this, this.soundOption);
      if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
         item5 = this.addCheckBox((short)15, (short)(startY + 140), Caption.STR863, this, this.soundOption);
      }

      SelectableItem item2 = this.addCheckBox((short)15, (short)(startY + 60), Caption.STRS132[0], this, this.resolutionOption);
      SelectableItem item3 = this.addCheckBox((short)15, (short)(startY + 82), Caption.STRS132[1], this, this.resolutionOption);
      SelectableItem item4 = this.addCheckBox((short)15, (short)(startY + 104), Caption.STRS132[2], this, this.resolutionOption);
      SelectableItem rx = this.addCheckBox((short)15, (short)(startY + 126), Caption.STRS132[3], this, this.resolutionOption);
      // Remembered so that a 1005 callback which reselects the current resolution can be ignored.
      this.resolutionIndex = this.resolutionOption.subKind;
      if(this.menu != null) {
         this.menu.addItem(this.firstToggle, (short)0);
         this.menu.addItem(this.secondToggle, (short)0);
         this.menu.addItem(this.thirdToggle, (short)0);
         this.menu.rows[0].addElement(item0);
         this.menu.rows[0].addElement(item1);
         if(item5 != null) {
            this.menu.rows[0].addElement(item5);
         }

         this.menu.rows[1].addElement(item2);
         this.menu.rows[1].addElement(item3);
         this.menu.rows[1].addElement(item4);
         this.menu.rows[1].addElement(rx);
         // The dialog opens on the first row.
         this.menu.setSelectedIndex(0);
      }

   }

   public void draw(Graphics g) {
      this.drawTitledBackground(g, (int)this.x, (int)this.y, (int)this.width, (int)this.height, Caption.STRS74[3], (byte)2, false);
      if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
         this.menu.draw(g);
         // Only desktop draws the tab bar, and its second row also gets an extra caption line at
         // (14, 65).
         if(this.menu.model.selected == 1) {
            TextRenderer.drawLabel(TextRenderer.defaultFont, g, Caption.STRS132[4], (short)14, (short)65, (short)0, -1, -16777216);
         }
      }

   }

   public void removeItemFromParent(int type, Object subKind, Listener source) {
      switch(type) {
      // Each case writes back one widget's new state, chosen by the id that widget was created
      // with.
      case 1000:
         ConfigStore.getInstance().setValue(9, this.soundOption.subKind);
         break;
      case 1001:
         AudioManager.getInstance().setSoundEnabled(this.firstToggle.checked);
         break;
      case 1002:
         AudioManager.getInstance().setMusicEnabled(this.secondToggle.checked);
         break;
      default:
         break;
      case 1004:
         ConfigStore.getInstance().setFlag(11, this.thirdToggle.checked);
         break;
      case 1005:
         // Reselecting the current resolution returns early, so no resize, save or reload happens.
         if(this.resolutionIndex == this.resolutionOption.subKind) {
            return;
         }

         this.resolutionIndex = this.resolutionOption.subKind;
         // Starts at 1024 by 600 in case the selected index is none of 0 to 3. Afterwards sf holds
         // the new width and width holds the new height; for example, choice 1 leaves 960 and 640.
         short sf = 1024;
         short width = 600;
         switch(this.resolutionOption.indexOfSelected()) {
         case 0:
            Gdx.graphics.setWindowedMode(800, 480);
            sf = 800;
            width = 480;
            break;
         case 1:
            Gdx.graphics.setWindowedMode(960, 640);
            sf = 960;
            width = 640;
            break;
         case 2:
            Gdx.graphics.setWindowedMode(1024, 600);
            sf = 1024;
            width = 600;
            break;
         case 3:
            Gdx.graphics.setWindowedMode(1200, 720);
            sf = 1200;
            width = 720;
         }

         ByteWriter stream = null;

         // persist the chosen resolution, then let the launcher restart
         try {
            stream = new ByteWriter();
            // Saved as two shorts, width then height, for example 960 then 640.
            stream.out.writeShort(sf);
            stream.out.writeShort(width);
            CacheStore.save("arr_sc", stream.toByteArray());
            ResultListener rx = GameManager.getInstance().launcher;
            // Only an AndroidLauncher is restarted. For any launcher, the code after this block
            // still applies the new size in place.
            if(rx instanceof AndroidLauncher) {
               ((AndroidLauncher)rx).restartApp();
            }
         } catch(Exception ignored) {
         } finally {
            // The stream is closed whether or not the save or the restart threw.
            if(stream != null) {
               stream.close();
            }

         }

         // Applies the size to the running game: it sets GameManager's dimensions, clears the
         // cache, reloads, and drops the world's HUD image when a world exists.
         GameManager manager = GameManager.getInstance();
         manager.screenWidth = sf;
         manager.screenHeight = width;
         GameManager.cache.clear();
         GameManager.getInstance().reload();
         if(GameWorld.instance != null) {
            GameWorld.getInstance().hudImage = null;
         }
      }

   }

   /**
    * On desktop, the tab bar's button is appended to the base dialog's elements.
    */
   public Vector buildElements() {
      Vector vct = super.buildElements();
      if(Gdx.app.getType() == Application.ApplicationType.Desktop) {
         vct.addElement(this.menu.createButton());
      }

      return vct;
   }

   public void onEvent(UiEvent event, int x, int y) {
      // Type 2000 is a tab change; a negative selected index is ignored.
      if(event.type == 2000) {
         int selectedIndex = event.source.selectedIndex;
         if(selectedIndex >= 0) {
            this.menu.setSelectedIndex(selectedIndex);
         }
      }

   }

   public void update() {
      if(this.menu != null) {
         this.menu.refresh();
      }

   }

   public void removeItem(int data0, Object data1) {
   }
}
