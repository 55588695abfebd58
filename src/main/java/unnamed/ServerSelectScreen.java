/*
 * Dialog for picking a game server, with a group list on one side and the selected group's servers
 * as rows beside it. The constructor builds group 0 from the last used server, servers whose note
 * matches a Caption.STRS134 tag, the premium server and the default server, then appends Game's
 * categories in reverse. A ServerPoller thread starts at construction and on each group change.
 * Picking a row starts a four-update countdown during which events are ignored; when it ends,
 * update closes the dialog and hands the chosen server to the owner with id 1005.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ServerSelectScreen extends BaseDialog {
   public int countdown;
   public int selectedIndex;
   /**
    * Index 0 holds the built list; the rest are Game's categories in reverse order.
    */
   public ItemCategory[] serverGroups;
   public ListWidget serverList;
   public Area[] rows;

   public ServerSelectScreen(GameContext owner, int selectedIndex) {
      this.selectedIndex = selectedIndex;
      this.owner = owner;
      this.setSize(300, 215);
      // Game's defaultServer is held here and written back once group 0 is built.
      ItemTemplate2 savedSlots = Game.getInstance().defaultServer;
      ItemCategory[] groups = new ItemCategory[Game.getInstance().categories.length + 1];
      this.serverGroups = groups;
      ItemCategory recentGroup = new ItemCategory();
      groups[0] = recentGroup;
      this.serverGroups[0].name = Caption.STR718;
      // Group 0 in order: last used first, then tagged, premium and default, each once by
      // description and level.
      Vector servers = new Vector();

      // If reading or parsing the cached server fails, e.g. no ':' or a non-numeric port, the rest
      // of this block is skipped and group 0 keeps what was added so far plus the default server.
      try {
         // Last used server is stored as "host:port"
         String[] lastServer = CacheStore.readString("arr_server").split(":");
         Vector taggedServers = new Vector();

         for(int group = 0; group < Game.getInstance().categories.length; ++group) {
            for(int index = 0; index < Game.getInstance().categories[group].items.length; ++index) {
               ItemTemplate2 server = Game.getInstance().categories[group].items[index];
               // The host is compared case-insensitively and the port with level; e.g. a cached
               // "srv:2" matches description "SRV" at level 2.
               if (server.description.toLowerCase().equals(lastServer[0].toLowerCase()) && server.level == Integer.parseInt(lastServer[1])) {
                  ItemTemplate2 copy = server.clone();
                  copy.note = Caption.STRS134[0];
                  // The original is tagged too, so the server also shows the tag in its own group,
                  // which holds originals rather than copies.
                  server.note = copy.note;
                  this.addUnique(servers, copy);
               } else {
                  // Other servers qualify when their uppercased note equals any tag; clones of
                  // them go to group 0.
                  for(int tag = 0; tag < Caption.STRS134.length; ++tag) {
                     if (server.note.toUpperCase().equals(Caption.STRS134[tag])) {
                        taggedServers.add(server.clone());
                        break;
                     }
                  }
               }
            }
         }

         if (Game.getInstance().premiumServer != null) {
            taggedServers.add(Game.getInstance().premiumServer);
         }

         // Tagged servers come after the last used one, and any with the same description and
         // level as an earlier entry are skipped.
         for(int index = 0; index < taggedServers.size(); ++index) {
            this.addUnique(servers, (ItemTemplate2)taggedServers.get(index));
         }
      } catch (Exception e) {
      }

      if (Game.getInstance().defaultServer != null) {
         this.addUnique(servers, Game.getInstance().defaultServer.clone());
      }

      Game.getInstance().defaultServer = savedSlots;
      this.serverGroups[0].items = new ItemTemplate2[servers.size()];

      for(int index = 0; index < servers.size(); ++index) {
         this.serverGroups[0].items[index] = (ItemTemplate2)servers.get(index);
      }

      // Remaining groups are listed in reverse order, with their servers reversed too
      for(int group = 0; group < Game.getInstance().categories.length; ++group) {
         // E.g. categories A, B, C become groups 0, C, B, A; each item array is filled back to
         // front with the same objects.
         ItemCategory source = Game.getInstance().categories[Game.getInstance().categories.length - 1 - group];
         this.serverGroups[group + 1] = new ItemCategory();
         this.serverGroups[group + 1].name = source.name;
         this.serverGroups[group + 1].items = new ItemTemplate2[source.items.length];

         for(int index = 0; index < source.items.length; ++index) {
            this.serverGroups[group + 1].items[index] = source.items[source.items.length - 1 - index];
         }
      }

      String[] labels = new String[this.serverGroups.length];

      for(int group = 0; group < this.serverGroups.length; ++group) {
         labels[group] = this.serverGroups[group].name;
      }

      ListConfig args = new ListConfig(1001);
      args.labels = labels;
      this.serverList = new ListWidget(args, this.width, 1, 26, 87, this.getBottomY() + 6, 33, this);
      // One Area per group, with a row per server; serverList.model.selected chooses which one is
      // shown and receives events.
      this.rows = new Area[this.serverList.getItemCount()];

      for(int group = 0; group < this.serverGroups.length; ++group) {
         this.rows[group] = new Area((byte)1, this.serverList.getRight() + 8, 39, this.width - 110, 162, 27, this.serverGroups[group].items.length);
      }

      (new Thread(new ServerPoller(this))).start();
   }

   @Override
   public Vector buildElements() {
      Vector elements = super.buildElements();
      elements.addElement(this.serverList.createButton());
      elements.addElement(this.rows[this.serverList.model.selected].createEvent(1002, this));
      return elements;
   }

   @Override
   public void onEvent(UiEvent event, int x, int y) {
      // While a countdown runs, every event is ignored.
      if (this.countdown <= 0) {
         int id = event.id;
         if (id != 1001) {
            if (id == 1002) {
               // A negative index means no row was hit; a pick starts the countdown and clears
               // every category's note, so the tags set by the constructor are removed.
               int index = event.target.selectedIndex;
               if (index >= 0) {
                  this.countdown = 4;
                  this.selectedIndex = index;

                  for(int group = 0; group < Game.getInstance().categories.length; ++group) {
                     ItemCategory category = Game.getInstance().categories[group];

                     for(int item = 0; item < category.items.length; ++item) {
                        category.items[item].note = "";
                     }
                  }
               }
            }
         } else {
            // Event 1001 is a group list click: switch group and start another poller.
            int index = event.target.selectedIndex;
            if (index >= 0) {
               this.serverList.setSelectedIndex(index);
               (new Thread(new ServerPoller(this))).start();
            }
         }

      }
   }

   @Override
   public void draw(Graphics context) {
      this.drawTitledBackground(context, this.x, this.y, this.width, this.height, Caption.STR4, (byte)2, this.compact);
      this.serverList.drawBackground(context, -11);
      this.serverList.draw(context, this.x, this.y);
      this.drawSlot(context, this.rows[this.serverList.model.selected]);

      for(int row = 0; row < this.rows[this.serverList.model.selected].rowCount; ++row) {
         int borderColor;
         // The hovered row gets border -14 and its name moves 1 unit right and down.
         if (row == this.rows[this.serverList.model.selected].hoverIndex) {
            borderColor = -14;
         } else {
            borderColor = -13;
         }

         this.drawBox(context, 0, this.rows[this.serverList.model.selected].rowHeight * row, this.rows[this.serverList.model.selected].width, this.rows[this.serverList.model.selected].rowHeight - 1, borderColor, 84, 5, 1, 1);
         String name = this.serverGroups[this.serverList.model.selected].items[row].getDisplayName();
         TextRenderer font;
         int textX;
         int textY;
         if (row == this.rows[this.serverList.model.selected].hoverIndex) {
            font = TextRenderer.regular;
            textX = 16;
            textY = this.rows[this.serverList.model.selected].rowHeight * row + 1;
         } else {
            font = TextRenderer.regular;
            textX = 15;
            textY = this.rows[this.serverList.model.selected].rowHeight * row;
         }

         TextRenderer.drawString(font, context, name, textX, textY + this.rows[this.serverList.model.selected].rowHeight / 2, 0, -1);

         // The first tag equal to the uppercased note picks the colour: tags 0, 1 and 2 have their
         // own, any later tag -1; the note is drawn 10 units in from the row's right edge.
         int tag = 0;
         while(tag < Caption.STRS134.length) {
            if (this.serverGroups[this.serverList.model.selected].items[row].note.toUpperCase().equals(Caption.STRS134[tag])) {
               int color;
               if (tag != 0) {
                  if (tag != 1) {
                     if (tag != 2) {
                        color = -1;
                     } else {
                        color = -3407617;
                     }
                  } else {
                     color = -2560;
                  }
               } else {
                  color = -16711681;
               }

               TextRenderer.drawOutlinedString(TextRenderer.regular, context, this.serverGroups[this.serverList.model.selected].items[row].note, this.rows[this.serverList.model.selected].width - 10, this.rows[this.serverList.model.selected].rowHeight * row + this.rows[this.serverList.model.selected].rowHeight / 2, 1, color, -10275328);
               break;
            }

            ++tag;
         }
      }

      this.drawFrame(context);
   }

   @Override
   public void update() {
      this.serverList.refresh();
      this.rows[this.serverList.model.selected].animate();
      // E.g. countdown 4 set by a pick runs 3, 2, 1, 0 over four updates; at 0 the dialog closes
      // and the owner gets row selectedIndex of the group shown then.
      int remaining = this.countdown;
      if (remaining > 0) {
         remaining -= 1;
         this.countdown = remaining;
         if (remaining == 0) {
            this.close();
            this.owner.addItemToParent(1005, this.serverGroups[this.serverList.model.selected].items[this.selectedIndex], this);
         }
      }

   }

   @Override
   public void removeItem(int id, Object data) {
   }

   @Override
   public void removeItemFromParent(int id, Object data, Listener listener) {
   }

   /**
    * Linear scan that keeps insertion order and the first copy; duplicates are matched by exact
    * description and level.
    */
   public final void addUnique(Vector servers, ItemTemplate2 server) {
      for(int index = 0; index < servers.size(); ++index) {
         if (((ItemTemplate2)servers.get(index)).description.equals(server.description) && ((ItemTemplate2)servers.get(index)).level == server.level) {
            return;
         }
      }

      servers.add(server);
   }
}
