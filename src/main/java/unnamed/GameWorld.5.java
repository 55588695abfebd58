/*
 * Handles the main game screen: it turns each frame's input into actions for the local player, and
 * it applies server packets to the local player's inventory, equipment, gold and chat, or opens
 * the window a packet asks for. update2 reads the inputState arrays once per frame, starts player
 * actions in a fixed priority order, then updates the camera and screen around cursorRect. Each
 * on* handler reads its fields from a Packet2 in a fixed order, writes into
 * Player.getLocalPlayer() arrays, and then refreshes currentScreen when it is a matching screen
 * type. The send* methods build a Packet2 from an opcode byte and their payload, then call
 * sendIfConnected. Most handlers catch every exception, so a packet that fails halfway leaves any
 * changes already made in place.
 */
package unnamed;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.weltarex.model.Caption;
import java.util.Vector;

public class GameWorld extends GameContext {

	public static GameWorld instance;
	/**
	 * Sender name read by onPlayerNotice and onWhisperReceived; it is kept across calls, so it
	 * still holds the most recent name when a later confirmation acts on it.
	 */
	public static String chatName = "";
	/**
	 * Whisper target taken from the last text sent on channel 6, with the part before ": " kept
	 * and every "/" removed, e.g. "/Bob: hi" gives "Bob"; set to "" if the split fails.
	 */
	public static String lastMessage2 = "";
	public Button cursorRect;
	public Button chatLayer;
	public Button footerPanel;
	public Button hoverRect;
	public TextField cursor;
	public OptionListView chatPanel;
	public int lastCommand;
	public FocusRect messenger;
	public ItemPanel bottomPanel;
	public boolean hasUnfinishedTasks;
	public boolean inventoryOpen;
	public int buffSum;
	public boolean isTradeOpen;
	public int healingSum;
	public boolean isDialogOpen;
	public int kills;
	public int gridOffsetX;
	public int buttonCount;
	public byte inputPhase;
	public short mapId;
	public int selectedSlot;
	public int viewportX;
	public short flags2;
	public boolean autoTargetEnabled;
	public boolean isChatEnabled;
	public long lastTime;
	public int lastX;
	public Actor currentTarget;
	public boolean hasPendingAction;
	public boolean closing;
	public GameSettingsScreen dialog;
	public PanelBase infoPanel;
	public byte currentMode;
	public Battlefield cameraView;
	public byte chatMode;
	public ItemSlotWidget hudState;
	public int scrollY;
	public Vector loadQueue;
	public AnimatedSprite config;
	public String lastMessage;
	/**
	 * Time of the last accepted press of input 5, used by update2 to tell a double press (under
	 * 200 ms) from a single one.
	 */
	public long lastInputTime;
	public String chatPrefix;
	public BuildRequirement buildRequirement;
	public Vector npcList;
	public Vector deadPlayers;
	public Vector chatLog;
	public RecordData[] equipSlots;
	public RecordData[] itemSlots;
	public Vector buffList;

	@Override
	public void update2() {

		// Input is processed only while in game and not closing; otherwise touch.activeIndex is
		// reset to -1 so no touch stays active on this screen.
		if (this.isInGame() && !this.closing) {
			if (this.inputState.pressed[5]) {
				// Double press within 200 ms
				if (Util.now() - this.lastInputTime < 200L) {
					OptionsMenu.pendingCheck = true;
					OptionsMenu.getInstance().enterMode(true);
					GameWorld.getInstance().currentTarget = null;
					return;
				}

				// A single press records its time, leaves options mode without the pending check,
				// refocuses on the local player and consumes the input. Both branches return, so
				// no other input is handled in that frame.
				this.lastInputTime = Util.now();
				OptionsMenu.pendingCheck = false;
				OptionsMenu.getInstance().enterMode(false);
				this.setFocus(Player.getLocalPlayer().focus, false);
				this.inputState.consume();
				return;
			}

			if (this.inputState.pressed[14]) {
				this.cycleTarget();
			}

			// Set when the secondary or tertiary action was started in this pass, so the auto-run
			// block below does not start it a second time.
			boolean started = false;
			// Priority is held[2], then held[8], then a fresh press, then a continued hold.
			// hasPendingAction is cleared only when none of these applies.
			if (this.inputState.held[2]) {
				Player.getLocalPlayer().startPrimary();
				this.hasPendingAction = true;
			} else if (this.inputState.held[8]) {
				Player.getLocalPlayer().cancelAction();
				this.hasPendingAction = true;
			} else if (this.inputState.isPressedNow()) {
				Player.getLocalPlayer().startSecondary();
				this.hasPendingAction = true;
				started = true;
			} else if (!this.inputState.isHeld()) {
				if (this.hasPendingAction) {
					this.hasPendingAction = false;
				}
			} else {
				Player.getLocalPlayer().startTertiary();
				this.hasPendingAction = true;
				started = true;
			}

			// While auto-running, a press or hold still starts the secondary or tertiary action
			// even if held[2] or held[8] took the branch above.
			if (!started && Player.getLocalPlayer().isAutoRunning()) {
				if (this.inputState.isPressedNow()) {
					Player.getLocalPlayer().startSecondary();
					this.hasPendingAction = true;
				} else if (this.inputState.isHeld()) {
					Player.getLocalPlayer().startTertiary();
					this.hasPendingAction = true;
				}
			}

			// Number keys pick a target only on desktop while this screen is on top
			if (activeMenu.lastElement() instanceof GameWorld && Gdx.app.getType() == ApplicationType.Desktop) {
				// Inputs 15 to 19 select targets 0 to 4, and input 20 cycles like input 14. Only
				// the first pressed key in this order is handled.
				if (this.inputState.pressed[15]) {
					this.selectTarget(0);
				} else if (this.inputState.pressed[16]) {
					this.selectTarget(1);
				} else if (this.inputState.pressed[17]) {
					this.selectTarget(2);
				} else if (this.inputState.pressed[18]) {
					this.selectTarget(3);
				} else if (this.inputState.pressed[19]) {
					this.selectTarget(4);
				} else if (this.inputState.pressed[20]) {
					this.cycleTarget();
				}
			}

			// The camera is moved first, so update works from the camera position for this frame.
			this.updateCamera(this.cursorRect);
			this.update(this.cursorRect);
		} else {
			if (this.touch != null) {
				this.touch.activeIndex = -1;
			}

		}
	}

	public void sendChatRequest(String name) {
		try {
			// Opcode 34 carrying only the name; any failure is logged and nothing is sent.
			Packet2 packet = new Packet2((byte) 34);
			packet.writer.writeString(name);
			packet.sendIfConnected();
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onItemUpdate(Packet2 packet) {
		try {
			// Payload is a short count followed by that many serialized items.
			short count = packet.readShort();

			for (int i = 0; i < count; ++i) {
				Item item = new Item();
				item.readFrom(packet);
				// gained is the new value minus the value already in that slot, e.g. 12 over an
				// old 5 is reported as 7, and 12 into an empty slot as 12.
				int gained = item.getValue();
				if (Player.getLocalPlayer().inventory[item.slot] != null) {
					gained -= Player.getLocalPlayer().inventory[item.slot].getValue();
				}

				Player.getLocalPlayer().inventory[item.slot] = item;
				// A zero expiry means the item is gone, so the slot is emptied right after the
				// assignment and no message is posted.
				if (item.expiry == 0L) {
					Player.getLocalPlayer().inventory[item.slot] = null;
				} else {
					FocusRect.postMessage(7, Caption.STR152, Caption.STR14 + " " + gained + " " + item.getEntry().posX);
					Game.getInstance().gameContext.showMessage(Caption.STR14 + " " + gained + " " + item.getEntry().posX, -1);
				}
			}
		} catch (Exception e) {
		}

	}

	public void sendChatMessage(TextField field) {
		try {
			String text = field.text;
			// chatPrefix must be non-null here; the prefix is added before the whisper check, so a
			// prefix can itself turn the text into a whisper.
			if (this.chatPrefix.length() > 0) {
				text = this.chatPrefix + text;
			}

			if (text.length() > 0) {
				// "/name: message" is a whisper
				if (text.startsWith("/") && text.contains(": ")) {
					this.chatPanel.channelButton.index = 6;
					if (this.dialog != null) {
						this.dialog.modeSelector.channelButton.index = 6;
					}
				}

				// The input field is cleared before sending, so the text is lost even if building
				// the packet fails.
				field.setText("");
				byte channel = this.chatPanel.getCappedIndex();
				// With the settings dialog open, its selector decides the channel. Channels 0, 1,
				// 2, 8 and 9 also set chatMode (8 maps to 7), and each channel switches the dialog
				// to its tab. Channels 3 to 7 leave chatMode as it was.
				if (this.dialog != null) {
					channel = this.dialog.modeSelector.getCappedIndex();
					switch (channel) {
					case 0:
						this.chatMode = 0;
						this.dialog.tabList.selectTab(0);
						break;
					case 1:
						this.chatMode = 1;
						this.dialog.tabList.selectTab(0);
						break;
					case 2:
						this.chatMode = 2;
						this.dialog.tabList.selectTab(0);
						break;
					case 3:
						this.dialog.tabList.selectTab(4);
						break;
					case 4:
						this.dialog.tabList.selectTab(2);
						break;
					case 5:
						this.dialog.tabList.selectTab(3);
						break;
					case 6:
						this.dialog.tabList.selectTab(1);
						break;
					case 7:
						this.dialog.tabList.selectTab(0);
						break;
					case 8:
						this.chatMode = 7;
						this.dialog.tabList.selectTab(0);
						break;
					case 9:
						this.chatMode = 9;
						this.dialog.tabList.selectTab(0);
					}
				}

				Packet2 packet = null;
				// Each channel maps to its own opcode, except 1 and 9: both use opcode 22 and are
				// told apart by the boolean written next (false or true).
				switch (channel) {
				case 0:
					packet = new Packet2((byte) 21);
					break;
				case 1:
					packet = new Packet2((byte) 22);
					packet.writeBoolean(false);
					break;
				case 2:
					packet = new Packet2((byte) 23);
					break;
				case 3:
					packet = new Packet2((byte) 24);
					break;
				case 4:
					packet = new Packet2((byte) 25);
					break;
				case 5:
					packet = new Packet2((byte) 26);
					break;
				case 6:
					packet = new Packet2((byte) 28);

					try {
						lastMessage2 = text.split(": ")[0].replaceAll("/", "");
					} catch (Exception e) {
						lastMessage2 = "";
					}
					break;
				case 7:
					packet = new Packet2((byte) 27);
					break;
				case 8:
					// Channel 8 also moves the main panel's selector to channel 8, so it matches
					// the dialog choice.
					this.chatPanel.channelButton.index = channel;
					packet = new Packet2((byte) -59);
					break;
				case 9:
					packet = new Packet2((byte) 22);
					packet.writeBoolean(true);
				}

				// The full text is sent, including the prefix and any "/name: " part.
				packet.writer.writeString(text);
				packet.sendIfConnected();
			}
		} catch (Exception e) {
			Util.logError();
		}

	}

	/**
	 * Opcode 122 with x then y, each written through writeByte; errors are ignored silently.
	 */
	public void sendPosition(int x, int y) {
		try {
			Packet2 packet = new Packet2((byte) 122);
			packet.writer.stream.writeByte(x);
			packet.writer.stream.writeByte(y);
			packet.sendIfConnected();
		} catch (Exception e) {
		}

	}

	public void onUnitSpawn(Packet2 packet) {
		try {
			Item item = new Item();
			item.readFrom(packet);
			// The storage byte follows the item and decides which of the player's slot arrays
			// receives it.
			byte storage = packet.readByte();
			item.storage = storage;
			// For storages 2 and 3 the slot comes from the item's entry rather than the packet,
			// which places the item at its fixed equipment position.
			if (storage == 2 || storage == 3) {
				item.slot = item.getEntry().slot;
			}

			Player.getLocalPlayer().getSlotArray(item.storage)[item.slot] = item;
			Scene screen = this.currentScreen;
			// If the forge panel is showing, it switches to the combining state with effect 114,
			// empties every input slot and shows the new item as the result in otherItems[1].
			if (screen instanceof ForgePanel) {
				ForgePanel panel = (ForgePanel) screen;
				panel.combining = true;
				panel.resultPanel = new Effect(114, 0, 0);

				for (int i = 0; i < panel.slotItems.length; ++i) {
					panel.slotItems[i] = null;
				}

				for (int i = 0; i < panel.otherItems.length; ++i) {
					panel.otherItems[i] = null;
				}

				panel.otherItems[1] = item;
			}
		} catch (Exception e) {
		}

	}

	public void onUnitListUpdate(Packet2 packet) {
		try {
			// The count is a signed byte; the items are kept only if a ListScreen is current, and
			// otherwise they are read and dropped.
			byte count = packet.readByte();
			Item[] items = new Item[count];

			for (int i = 0; i < count; ++i) {
				items[i] = new Item();
				items[i].readFrom(packet);
			}

			Scene screen = this.currentScreen;
			if (screen instanceof ListScreen) {
				((ListScreen) screen).savedItems = items;
			}
		} catch (Exception e) {
		}

	}

	public void onItemAdded(Packet2 packet) {
		try {
			Item item = new Item();
			item.readFrom(packet);
			// Same value-difference rule as onItemUpdate, for one item.
			int gained = item.getValue();
			if (Player.getLocalPlayer().inventory[item.slot] != null) {
				gained -= Player.getLocalPlayer().inventory[item.slot].getValue();
			}

			Player.getLocalPlayer().inventory[item.slot] = item;
			if (item.expiry == 0L) {
				Player.getLocalPlayer().inventory[item.slot] = null;
			} else if (item.templateId < 269 || item.templateId > 273) {
				FocusRect.postMessage(7, Caption.STR152, Caption.STR14 + " " + gained + " " + item.getEntry().posX);
				Game.getInstance().gameContext.showMessage(Caption.STR14 + " " + gained + " " + item.getEntry().posX, -1);
			}
		} catch (Exception e) {
		}

	}

	public void onInventorySync(Packet2 packet) {
		try {
			// The two slot arrays are read one after the other from the same packet, so this order
			// must match the sender.
			Player.getLocalPlayer().readSlots(packet, Player.getLocalPlayer().equippedSlots);
			Player.getLocalPlayer().readSlots(packet, Player.getLocalPlayer().secondaryEquip);
			Scene screen = this.currentScreen;
			if (screen instanceof ShopScreen2) {
				ShopScreen2 shop = (ShopScreen2) screen;
				// Clearing dirtyFlag before refreshSlots makes the shop redraw from the synced
				// arrays on the tab it already shows.
				shop.dirtyFlag = false;
				shop.refreshSlots(shop.getSelectedSlot());
			}
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onServerCommand(Packet2 packet) {
		try {
			// The first byte selects the action. Cases that break share the openWindow call after
			// the switch, cases that return handle their own window or open none, and codes not
			// listed (such as 31, 41 to 48, 92, 93) are ignored.
			byte command = packet.readByte();
			BaseDialog screen;
			switch (command) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 18:
			case 19:
			case 30:
			case 37:
			case 38:
			case 39:
			case 40:
				// These codes are passed on together with the rest of the packet, which the helper
				// goes on to read.
				this.handleBasicCommand(command, packet);
				return;
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
				this.handleExtendedCommand(command, packet);
				return;
			case 49:
				screen = new MatchListScene(this, packet);
				this.openWindow(screen);
				return;
			case 50:
				this.readInventory(packet);
				return;
			case 51:
				screen = new MessageDialog2(this, Caption.STR453, 0, 100);
				break;
			case 52:
				screen = new MessageDialog2(this, Caption.STR454, 2, 101);
				break;
			case 53:
				screen = new SettingsDialog(this);
				break;
			case 54:
				this.toggleMenu(packet);
				return;
			case 55:
				screen = new MessageDialog2(this, Caption.STR452, 0, 102);
				break;
			case 56:
				screen = new ShopScreen4(this, packet);
				this.openWindow(screen);
				return;
			case 57:
				this.showAlert(packet);
				return;
			case 58:
				try {
					// Cases 58 and 73 clear the shared game context and open the window on that
					// context instead of on this screen.
					GameContext context = Game.getInstance().gameContext;
					context.clear();
					context.openWindow(new PopupScreen(context, packet));
				} catch (Exception e) {
				}

				return;
			case 59:
				try {
					String text = packet.readString();
					MessageDialog3 message = new MessageDialog3(this, text);
					this.openWindow(message);
				} catch (Exception e) {
				}

				return;
			case 60:
			case 61:
			case 62:
			case 63:
				// The command code goes to the dialog, so one dialog class serves all four codes
				// in each of the groups 60 to 63 and 68 to 71.
				screen = new OptionDialog(this, new String[]{Caption.STR692, Caption.STR39}, command);
				break;
			case 64:
				screen = new ChoiceDialogA(this);
				break;
			case 65:
				screen = new ChoiceDialogB(this);
				break;
			case 66:
				screen = new ChoiceDialogC(this);
				break;
			case 67:
				screen = new ChoiceDialogD(this);
				break;
			case 68:
			case 69:
			case 70:
			case 71:
				screen = new OptionDialog(this, new String[]{Caption.STR693, Caption.STR39}, command);
				break;
			case 72:
				screen = new PetScreen(GameWorld.getInstance(), packet);
				this.openWindow(screen);
				return;
			case 73:
				try {
					GameContext context = Game.getInstance().gameContext;
					context.clear();
					MessageDialog2 message = new MessageDialog2(context, packet.readString(), 0, 300);
					message.code = packet.readShort();
					context.openWindow(message);
				} catch (Exception e) {
				}

				return;
			case 74:
				screen = new BoardScreen(this, packet);
				this.openWindow(screen);
				return;
			case 75:
				screen = new HelpDialog(this);
				break;
			case 76:
				screen = new RewardDialog(this);
				break;
			case 77:
				// Only Android and iOS go past this check.
				if (Gdx.app.getType() != ApplicationType.Android && Gdx.app.getType() != ApplicationType.iOS) {
					return;
				}

				// Always ends in the error handler below
				if (GameManager.getInstance() != null) {
					throw null;
				}
				throw null;
			case 78:
				screen = new OptionDialog(this, Caption.STRS86, command);
				break;
			case 79:
				screen = new SpinWheelScreen(this);
				break;
			case 80:
				try {
					ItemBagScreen bag = new ItemBagScreen(this);
					this.openWindow(bag);
				} catch (Exception e) {
					Util.logError();
				}

				return;
			case 81:
				screen = new StorageScreen(this);
				break;
			case 82:
				screen = new ForgeDialog(this);
				break;
			case 83:
				screen = new TradeWindow3(this);
				break;
			case 84:
				screen = new EquipmentScreen(this);
				break;
			case 85:
				screen = new TradeWindow(this);
				break;
			case 86:
				this.readCardPacket(packet);
				return;
			case 87:
				screen = new BarracksScreen(this, packet.readByte());
				this.openWindow(screen);
				return;
			case 88:
				screen = new WheelPanel(this, packet);
				this.openWindow(screen);
				return;
			case 89:
				screen = new ItemSlotScreen(this, packet);
				this.openWindow(screen);
				return;
			case 90:
				screen = new ForgePanel(this);
				break;
			case 91:
				screen = new PlayerScreen(this, packet);
				this.openWindow(screen);
				return;
			case 94:
				screen = new InventoryScreen(this);
				break;
			case 95:
				screen = new ListScreen(this);
				break;
			case 96:
				try {
					GameBaseWindow window = new GameBaseWindow(this);
					this.openWindow(window);
				} catch (Exception e) {
					Util.logError();
				}

				return;
			case 97:
				screen = new MenuScreen(this);
				break;
			case 98:
				// The save screen opens only while in game; otherwise the packet is ignored.
				if (this.isInGame()) {
					screen = new SaveScreen(GameWorld.getInstance(), packet);
					this.openWindow(screen);
				}

				return;
			case 99:
				screen = new FusionDialog(this);
				break;
			case 100:
				screen = new MarketScreen(this);
				break;
			default:
				return;
			}

			this.openWindow(screen);
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onItemRemoved(Packet2 packet) {
		try {
			// An empty slot gives a null item, and the exception that follows is logged with the
			// inventory unchanged.
			short slot = packet.readShort();
			Item item = Player.getLocalPlayer().inventory[slot];
			item.removed = true;
			Player.getLocalPlayer().inventory[slot] = null;
			// Equipping swaps places: the item moves into secondaryEquip at its entry slot, and
			// the item that was there takes the freed inventory slot and has its slot field
			// updated to match.
			if (item.isEquippable()) {
				// Swap with the item currently in the matching equipment slot
				Item previous = Player.getLocalPlayer().secondaryEquip[item.getEntry().slot];
				if (previous != null) {
					previous.slot = item.slot;
					Player.getLocalPlayer().inventory[slot] = previous;
				}

				item.slot = item.getEntry().slot;
				Player.getLocalPlayer().secondaryEquip[item.slot] = item;
			}

			Scene screen = this.currentScreen;
			// Tab 1 of the shop is refreshed whatever tab was showing.
			if (screen instanceof ShopScreen2) {
				((ShopScreen2) screen).refreshSlots(1);
			}
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onCharacterStats(Packet2 packet) {
		try {
			int oldGold = Player.getLocalPlayer().gold;
			Player.getLocalPlayer().gold = packet.readIntValue();
			// Only a rise in gold is announced, e.g. 100 to 350 posts "+250" as a notice, a chat
			// line and floating text above the player's name; a drop updates the value silently.
			if (oldGold < Player.getLocalPlayer().gold) {
				String message = Caption.STR14 + " " + Util.formatNumber(Player.getLocalPlayer().gold - oldGold) + " " + Caption.STR499;
				FocusRect.postMessage(7, Caption.STR152, message);
				Game.getInstance().gameContext.clear();
				ChatLog2.getInstance().addMessage(message, TextRenderer.defaultFont, -1);
				FloatingText.spawn("+" + Util.formatNumber(Player.getLocalPlayer().gold - oldGold), Player.getLocalPlayer(), Player.getLocalPlayer().nameY, 12);
			}
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onSlotSwap(Packet2 packet) {
		try {
			// An equipment slot byte, then a target inventory slot short. This moves the item back
			// into the inventory, the reverse of the equip swap in onItemRemoved.
			byte equipSlot = packet.readByte();
			short slot = packet.readShort();
			Item item = Player.getLocalPlayer().secondaryEquip[equipSlot];
			Player.getLocalPlayer().secondaryEquip[equipSlot] = null;
			Player.getLocalPlayer().inventory[slot] = item;
			Player.getLocalPlayer().inventory[slot].slot = slot;

			Scene screen = this.currentScreen;
			if (screen instanceof ShopScreen2) {
				ShopScreen2 shop = (ShopScreen2) screen;
				shop.refreshSlots(shop.getSelectedSlot());
			}
		} catch (Exception e) {
			Util.logError();
		}

	}

	public final void drawExpBar(Graphics g) {
		try {
			int level = 0;

			// Subtract the experience of each completed level
			long exp;
			// Walks the table while the remaining experience covers the next level, e.g. a table
			// of 100, 200, ... and 250 experience ends at level 1 with 150 left, drawn as 75.00%.
			for (exp = Player.getLocalPlayer().experience; level < Game.getInstance().expTable.length && exp >= Game.getInstance().expTable[level]; ++level) {
				exp -= Game.getInstance().expTable[level];
			}

			// Experience that covers the whole table leaves level equal to its length, so the
			// lookup throws and the error is logged with nothing drawn.
			float percent = exp * 100.0F / Game.getInstance().expTable[level];
			TextRenderer.draw(TextRenderer.defaultFont, g, Caption.STR309 + level + " + " + String.format("%.2f", Float.valueOf(percent)) + "%", 5, this.posY - 12, 0, -2560, -10275328);
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onPlayerNotice(Packet2 packet) {
		try {
			chatName = packet.readString();
			// Fields are read as name, short level, int amount; the confirmation reports back to
			// this object with ids 2987 and 2988.
			short level = packet.readShort();
			int amount = packet.readIntValue();
			Game.getInstance().gameContext.showConfirm(chatName + Caption.STR480 + level + Caption.STR481 + Util.formatNumber(amount) + Caption.STR691, Caption.STR152, 2987, 2988, this);
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void handleCommand(Command command) {
		Player.getLocalPlayer().resetSelection();
		ActionInfo action = getInstance().getCurrentItem();
		int index = command.index;
		// A negative index is resolved from the current action's target, then from the current
		// window's index, and stays -1 if neither exists.
		if (index < 0) {
			QuestLog window = this.getCurrentWindow();
			if (action != null) {
				index = action.targetIndex;
			} else if (window != null) {
				index = window.index;
			} else {
				index = -1;
			}
		}

		// Object lookups happen only when the tile set is ready or is of type 3, and they skip the
		// current map.
		if (index >= 0 && (this.getTileSet().isReady() || this.getTileSet().tileType == 3)) {
			boolean isType3 = Game.getInstance().objectDefs[index].type == 3;
			if (isType3 && index != this.mapId) {
				command.code = 45;
				this.assignMapEntry(command);
			} else if (Game.getInstance().objectDefs[index].isSellable() && index != this.mapId) {
				// If a window with this code is already open, the command is redirected to the
				// current map; otherwise it is retagged 101 and given a map entry.
				if (getInstance().findWindowById(command.code) != null) {
					command.index = getInstance().mapId;
				} else {
					command.code = 101;
					this.assignMapEntry(command);
				}
			}
		}

		if (action != null) {
			String message;
			// Action types 21 and 22 only show a warning and return before any command is queued.
			if (action.actionType == 21) {
				message = Caption.STR495;
				this.showMessage(message, -2560);
				return;
			}

			if (action.actionType == 22) {
				message = Caption.STR496;
				this.showMessage(message, -2560);
				return;
			}

			if (action.actionType == 10) {
				boolean hasChoice105 = false;
				Item item = Player.getLocalPlayer().findItem(action.itemId);
				if (item != null) {
					Choice[] choices = item.getChoices();
					if (choices != null) {
						for (int i = 0; i < choices.length; ++i) {
							if (choices[i].getType() == 105) {
								hasChoice105 = true;
								break;
							}
						}
					}
				}

				// A missing item, or one offering choice type 105, queues a command built from the
				// action's target and position instead of using the item.
				if (hasChoice105 || item == null) {
					getInstance().pendingCommand = new Command(action.targetIndex, action.x, action.y);
					return;
				}

				try {
					// Otherwise the item is used at once with opcode -3 and its slot, and nothing
					// is queued.
					Packet2 packet = new Packet2((byte) -3);
					packet.writeShort(item.slot);
					packet.sendIfConnected();
					return;
				} catch (Exception e) {
					Util.logError();
					return;
				}
			}
		}

		// Any command not handled above becomes the pending command, including one whose code or
		// index was changed above.
		getInstance().pendingCommand = command;
	}

	public void onDialogOpen(Packet2 packet) {
		try {
			// Any open action menu is closed first, so only one is shown at a time.
			Scene screen = getInstance().currentScreen;
			if (screen instanceof ActionMenu) {
				ActionMenu menu = (ActionMenu) screen;
				menu.close();
			}

			String title = packet.readString();
			// The options arrive as one ";"-separated string, e.g. "Buy;Sell" gives two entries.
			String[] options = Util.split(packet.readString(), ";");
			this.openWindow(new ActionMenu(this, title, options, -2));
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onWhisperReceived(Packet2 packet) {
		try {
			chatName = packet.readString();
			// With a ready build requirement and chat enabled, the request is accepted at once
			// with opcode 41 and the sender's name. Otherwise the player is asked, with ids 2995
			// and 2994.
			if (getInstance().buildRequirement != null && getInstance().buildRequirement.isReady() && getInstance().isChatEnabled) {
				Packet2 reply = new Packet2((byte) 41);
				String name = chatName;
				reply.writer.writeString(name);
				reply.sendIfConnected();
			} else {
				Game.getInstance().gameContext.showConfirm(chatName + Caption.STR493, Caption.STR152, 2995, 2994, this);
			}
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onPartyMemberUpdate(Packet2 packet) {
		try {
			// An id with no matching player gives null here, and the exception that follows is
			// logged.
			Player player = this.findPlayer(packet.readIntValue());
			boolean notify = packet.readBoolean();
			String message;
			// The local player loses its pending target and anyone else has their name hidden.
			// This state change happens even when notify is false; that flag only controls the
			// message.
			if (player.id == Player.getLocalPlayer().id) {
				player.pendingTarget = -1;
				if (!notify) {
					return;
				}

				message = Caption.STR488;
				FocusRect.postMessage(7, Caption.STR152, message);
			} else {
				player.nameVisible = false;
				if (!notify) {
					return;
				}

				message = player.nameText + Caption.STR489;
				FocusRect.postMessage(7, Caption.STR152, message);
			}

			// Clears the screen's messages before the notice is added to the chat log.
			this.clear();
			ChatLog2.getInstance().addMessage(message, TextRenderer.defaultFont, -2560);
		} catch (Exception e) {
			Util.logError();
		}

	}

}
