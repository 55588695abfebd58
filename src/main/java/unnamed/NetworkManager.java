/*
 * Keeps one TCP connection to the game server and turns its byte stream into handler calls. The
 * reading loop in run rebuilds each frame with its header and appends it to pendingData under the
 * manager's own monitor. process later walks a snapshot of those bytes, dispatches each frame, and
 * then cuts the same number of bytes off the front of pendingData under that monitor, so frames
 * appended in the meantime are kept. dispatch first unwraps family packets through dispatchRequest
 * and dispatchReply, then routes the opcode to a GameWorld or Player method. close does its work
 * only once and wakes whoever waits on sendLock.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;
import java.util.zip.Inflater;

/**
 * The connection to the game server. This thread reads the socket's frames into pendingData, a
 * SendLoop writes the send queue and a DispatchThread hands each received packet, through process,
 * to the handler that reads it. A frame is laid out as Packet2.toBytes writes it: opcode, two-byte
 * length and body; or -80, opcode, two-byte length and the deflated body; or -128, opcode,
 * four-byte length and the deflated body. The packets of the -123, -122, -111 and -112 families
 * (Packet2.createRequest, createReply, createNotice, createQuery) carry a sub-opcode as the first
 * body byte; the handler sees it as the packet's opcode. The table from opcode to handler is
 * dispatch; the stand-in server in stubs/ answers on the same opcodes.
 */
public class NetworkManager implements Runnable {
    public final Socket socket;
    public final DataInputStream input;
    public final ByteWriter writer;
    /**
     * Cleared only by close; run's loop checks it before reading each frame.
     */
    public volatile boolean running;
    /** Received frames not yet dispatched, back to back; null when there are none. */
    public volatile byte[] pendingData;
    /**
     * Starts true, and process sets it back to true once a whole batch has been dispatched and
     * trimmed.
     */
    public volatile boolean dispatchIdle = true;
    public volatile boolean sendIdle = true;
    /**
     * A Vector, so send can append to it from any thread through its synchronized addElement.
     */
    public final Vector sendQueue = new Vector();
    /**
     * The monitor that send and close notify on, so a thread waiting on it wakes for new packets
     * or for shutdown.
     */
    public final Object sendLock = new Object();
    public int bytesSent;
    /**
     * Counts each received frame's full size, header included: a plain frame with a 10-byte body
     * adds 13.
     */
    public int bytesReceived;

    /**
     * Opens the socket (10 s timeout) and starts the sending, dispatch and reading threads.
     */
    public NetworkManager(String host, int port) throws IOException {
        // The socket is created unconnected so that connect can take a timeout; if the host does
        // not answer within 10000 ms, connect throws and no thread is started.
        this.socket = new Socket();
        this.socket.connect(new InetSocketAddress(host, port), 10000);
        // Turns off Nagle's algorithm, so small packets leave at once instead of waiting to be
        // coalesced.
        this.socket.setTcpNoDelay(true);
        this.input = new DataInputStream(new BufferedInputStream(this.socket.getInputStream()));
        this.writer = new ByteWriter(new BufferedOutputStream(this.socket.getOutputStream()));
        // Set before the threads start, so the reading loop's first check of running already
        // passes.
        this.running = true;
        // Daemon threads, so an open connection does not keep the program alive after it ends.
        Thread[] threads = {new Thread(new SendLoop(this)), new DispatchThread(this), new Thread(this)};
        for (int i = 0; i < threads.length; i++) {
            threads[i].setDaemon(true);
            threads[i].start();
        }
    }

    /**
     * Reads whole frames until the socket ends, then closes the connection.
     */
    @Override
    public void run() {
        try {
            while (this.running) {
                // This byte is either a compression marker (-80 or -128) or, for a plain frame,
                // the opcode itself.
                byte marker = this.input.readByte();
                byte opcode = marker;
                int header;
                int length;
                // Marker -80: opcode, then a two-byte unsigned length; the header is marker,
                // opcode and two length bytes, 4 in all.
                if (marker == -80) {
                    opcode = this.input.readByte();
                    length = this.input.readUnsignedShort();
                    header = 4;
                } else if (marker == -128) {
                    opcode = this.input.readByte();
                    length = this.input.readInt();
                    header = 6;
                } else {
                    length = this.input.readUnsignedShort();
                    header = 3;
                }
                // The frame is rebuilt whole, header included, so that process can parse
                // pendingData exactly as the socket sent it.
                byte[] frame = new byte[header + length];
                frame[0] = marker;
                frame[1] = opcode;
                if (header == 4) {
                    // Big-endian, as readUnsignedShort read it: a length of 258 is written as 1,
                    // 2.
                    frame[2] = (byte) (length >> 8);
                    frame[3] = (byte) length;
                } else if (header == 6) {
                    frame[2] = (byte) (length >> 24);
                    frame[3] = (byte) (length >> 16);
                    frame[4] = (byte) (length >> 8);
                    frame[5] = (byte) length;
                } else {
                    // For a plain frame, bytes 1 and 2 hold the length, overwriting the opcode
                    // copied into frame[1] above; frame[0] already holds the opcode. Opcode 5 with
                    // a 258-byte body becomes 5, 1, 2.
                    frame[1] = (byte) (length >> 8);
                    frame[2] = (byte) length;
                }
                // readFully blocks until the body is complete and throws at end of stream; any
                // exception ends the loop and leads to close.
                this.input.readFully(frame, header, length);
                this.bytesReceived += frame.length;
                // Same monitor as process's trim, so an append and a trim never interleave.
                // Appending builds a new array, so a reader holding the old reference still sees
                // consistent bytes: 10 queued bytes plus a 13-byte frame give a new 23-byte array.
                synchronized (this) {
                    byte[] queued = this.pendingData;
                    if (queued == null) {
                        this.pendingData = frame;
                    } else {
                        byte[] joined = new byte[queued.length + frame.length];
                        System.arraycopy(queued, 0, joined, 0, queued.length);
                        System.arraycopy(frame, 0, joined, queued.length, frame.length);
                        this.pendingData = joined;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // In finally, so every way out of the loop (end of stream, socket closed by close, an
            // exception) tears the connection down.
            close();
        }
    }

    /**
     * Queues a framed packet for the SendLoop and wakes it.
     */
    public void send(byte[] bytes) {
        // The packet is queued before the notify, so a thread woken by it finds the packet already
        // there.
        this.sendQueue.addElement(bytes);
        // notifyAll needs sendLock's monitor held, or it throws IllegalMonitorStateException.
        synchronized (this.sendLock) {
            this.sendLock.notifyAll();
        }
    }

    /**
     * Ends the threads and closes the socket; later calls do nothing. When this is the session's
     * connection, the session no longer counts as connected, so the next Packet2.send connects
     * again.
     */
    public void close() {
        // Checking and clearing running under the monitor lets only the first caller go on; run's
        // finally and any other caller that comes later return at once.
        synchronized (this) {
            if (!this.running) {
                return;
            }
            this.running = false;
        }
        FrameSettings session = FrameSettings.getInstance();
        // Only the session's current manager clears the connected flag, so closing an older
        // manager does not mark a newer connection as lost.
        if (session.manager == this) {
            session.connected = false;
        }
        try {
            // Closing the socket makes the reading thread's blocked read throw, which ends run;
            // its finally calls close again, and that call returns at once.
            this.socket.close();
        } catch (Exception e) {
        }
        // Wakes threads waiting on sendLock so they can see that running is false.
        synchronized (this.sendLock) {
            this.sendLock.notifyAll();
        }
    }

    /**
     * With compressed false, data is frames back to back, taken from the front of pendingData:
     * each is dispatched and then dropped from pendingData. With compressed true, data is one
     * opcode followed by a deflated body.
     */
    public void process(byte[] data, boolean compressed) throws IOException {
        if (compressed) {
            Inflater inflater = new Inflater();
            // Byte 0 is the opcode, so inflation starts at offset 1 and covers the rest of the
            // array.
            inflater.setInput(data, 1, data.length - 1);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            try {
                while (!inflater.finished()) {
                    int count = inflater.inflate(chunk);
                    // All input was handed over up front, so a zero-byte inflate that wants more
                    // input or a dictionary can never make progress; throwing here stops the loop
                    // from spinning forever on a cut-off body.
                    if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        throw new IOException("Truncated deflated packet");
                    }
                    body.write(chunk, 0, count);
                }
            } catch (java.util.zip.DataFormatException e) {
                throw new IOException(e);
            } finally {
                // In finally, so the Inflater's native zlib memory is freed on success and on
                // failure alike.
                inflater.end();
            }
            // The compressed call returns here and never reaches the trim below, so a nested call
            // from the frame loop does not shorten pendingData twice.
            dispatch(new Packet2(data[0], body.toByteArray()));
            return;
        }
        // position moves through data one frame at a time, each step skipping the frame's header
        // plus its length.
        int position = 0;
        while (position < data.length) {
            byte marker = data[position];
            if (marker == -80 || marker == -128) {
                int length;
                int header;
                if (marker == -80) {
                    // Big-endian two-byte length from bytes 2 and 3; the & 255 keeps bytes such as
                    // -1 from going negative, so 0x01, 0xFF gives 511.
                    length = (data[position + 2] & 255) << 8 | data[position + 3] & 255;
                    header = 4;
                } else {
                    length = (data[position + 2] & 255) << 24 | (data[position + 3] & 255) << 16
                            | (data[position + 4] & 255) << 8 | data[position + 5] & 255;
                    header = 6;
                }
                // The frame is repacked as opcode followed by the deflated body, the layout the
                // compressed branch expects.
                byte[] deflated = new byte[1 + length];
                deflated[0] = data[position + 1];
                System.arraycopy(data, position + header, deflated, 1, length);
                process(deflated, true);
                position += header + length;
            } else {
                // Plain frame: bytes 5, 0, 3, a, b, c give opcode 5 with the 3-byte body a, b, c,
                // and position moves on by 6.
                int length = (data[position + 1] & 255) << 8 | data[position + 2] & 255;
                byte[] body = new byte[length];
                System.arraycopy(data, position + 3, body, 0, length);
                dispatch(new Packet2(marker, body));
                position += 3 + length;
            }
        }
        synchronized (this) {
            byte[] queued = this.pendingData;
            // Drops exactly the bytes just handled from the front; frames the reader appended
            // meanwhile stay. With 30 bytes pending and 23 processed, the last 7 remain. When no
            // more than data.length bytes are pending, nothing is left.
            if (queued == null || queued.length <= data.length) {
                this.pendingData = null;
            } else {
                byte[] rest = new byte[queued.length - data.length];
                System.arraycopy(queued, data.length, rest, 0, rest.length);
                this.pendingData = rest;
            }
        }
        // Set only after the trim, so the dispatched bytes have already been removed from
        // pendingData when the flag turns true.
        this.dispatchIdle = true;
    }

    /**
     * The table from opcode to handler. A handler's failure is logged and does not end the
     * connection.
     */
    public void dispatch(Packet2 packet) {
        try {
            // The world and its current frame are read once per packet and handed to the answer
            // tables.
            GameWorld world = GameWorld.getInstance();
            Object screen = world.frame;
            byte family = packet.opcode;
            if (family == -123 || family == -122 || family == -111 || family == -112) {
                // A family packet that is not an answer of its own goes to the plain handler of
                // its sub-opcode.
                packet.opcode = packet.readByte();
                // Only the -123 and -122 families have answer tables; -111 and -112 always go to
                // the switch below. A -123 packet whose first byte is -124 is the login answer,
                // while a -111 packet whose first byte is 46 reaches readMailList.
                if (family == -123 && dispatchRequest(world, screen, packet)
                        || family == -122 && dispatchReply(world, screen, packet)) {
                    return;
                }
            }
            // Opcodes that have no case fall to default and are dropped without a message.
            switch (packet.opcode) {
            case 1:
                world.resetPlayerState(packet);
                break;
            case 2:
                world.updatePlayerEntry(packet);
                break;
            case 3:
                world.readPlayerList(packet);
                break;
            case 4:
                world.readInventoryReset(packet);
                break;
            case 5:
                world.addItemToList(packet);
                break;
            case 6:
                world.applyPlayerUpdate(packet);
                break;
            case 7:
                world.setScreenItem(packet);
                break;
            case 8:
                world.readSpinResult(packet);
                break;
            case 9:
                world.readPlayerSync(packet);
                break;
            case 10:
                world.readPlayerText(packet);
                break;
            case 11:
                world.handlePlayerRelease(packet);
                break;
            case 12:
                world.unlockSkillNode(packet);
                break;
            case 13:
                world.readArrival(packet);
                break;
            case 14:
                world.writeKingdom(packet);
                break;
            case 15:
                world.readNoteAdd(packet);
                break;
            case 16:
                world.applyNameChange(packet);
                break;
            case 17:
                world.refreshTimer(packet);
                break;
            case 18:
                world.loadWorldState(packet);
                break;
            case 19:
                world.readStateUpdate(packet);
                break;
            case 20:
                world.readEffectSlots(packet);
                break;
            case 21:
                world.readItemSwapInfo(packet);
                break;
            case 22:
                world.readDuelRequest(packet);
                break;
            case 23:
                world.readItemMove(packet);
                break;
            case 24:
                world.readBuffAdd(packet);
                break;
            case 25:
                world.readItemPlace(packet);
                break;
            case 26:
                world.readItemRemove(packet);
                break;
            case 27:
                world.readSkillEntry(packet);
                break;
            case 28:
                world.readRankList(packet);
                break;
            case 29:
                // The partner's offer: a new TradeWindow2 with the partner of the accepted request
                // (askTradeRequest's name, or the player that sendNameQuery asked) shows it when
                // none is shown.
                if (!(world.frame instanceof TradeWindow2)) {
                    // The window is shown before readTradeUpdate reads the packet.
                    world.showScreen(new TradeWindow2(world, GameWorld.lastMessage2));
                }
                world.readTradeUpdate(packet);
                break;
            case 30:
                world.readCardPlace(packet);
                break;
            case 31:
                world.readPlaySound(packet);
                break;
            case 32:
                world.readSwapItems(packet);
                break;
            case 33:
                world.readStatusList(packet);
                break;
            case 34:
                world.onItemUpdate(packet);
                break;
            case 35:
                world.onUnitSpawn(packet);
                break;
            case 36:
                world.onUnitListUpdate(packet);
                break;
            case 37:
                world.onItemAdded(packet);
                break;
            case 38:
                world.onInventorySync(packet);
                break;
            case 39:
                world.onItemRemoved(packet);
                break;
            case 40:
                world.onCharacterStats(packet);
                break;
            case 41:
                world.onSlotSwap(packet);
                break;
            case 42:
                world.onPlayerNotice(packet);
                break;
            case 43:
                world.onDialogOpen(packet);
                break;
            case 44:
                world.onWhisperReceived(packet);
                break;
            case 45:
                world.onPartyMemberUpdate(packet);
                break;
            case 46:
                world.readMailList(packet);
                break;
            case 47:
                world.readTradeOffers(packet);
                break;
            case 48:
                world.readItemUpdates(packet);
                break;
            case 49:
                world.removeNamedEntry(packet);
                break;
            case 50:
                world.readVendorList(packet);
                break;
            case 51:
                world.readSkillTier(packet);
                break;
            case 52:
                world.askTradeRequest(packet);
                break;
            case 53:
                world.clearItemSlot(packet);
                break;
            case 54:
                world.handleQuestPacket(packet);
                break;
            case 55:
                world.clearItemSlotSimple(packet);
                break;
            case 56:
                world.readItemSlots(packet);
                break;
            case 57:
                world.openWhisperDialog(packet);
                break;
            case 58:
                world.equipItemUpdate(packet);
                break;
            case 59:
                world.showItemMessage(packet);
                break;
            case 60:
                world.unequipItem(packet);
                break;
            case 61:
                world.openChoiceDialog(packet);
                break;
            case 62:
                world.readPlayerUpdate(packet);
                break;
            case 63:
                world.readPlayerStatus(packet);
                break;
            case 64:
                world.readPlayerStats(packet);
                break;
            case 65:
                world.readPlayerAppearance(packet);
                break;
            case 66:
                world.loadPlayerState(packet);
                break;
            case 67:
                world.linkPlayers(packet);
                break;
            case 68:
                world.promptTargetName(packet);
                break;
            case 69:
                world.applyHealthUpdate(packet);
                break;
            case 70:
                world.showWarningDialog(packet);
                break;
            case 71:
                world.removeStatusEntry(packet);
                break;
            case 72:
                world.onTradeUpdate(packet);
                break;
            case 73:
                world.showReportDialog(packet);
                break;
            case 74:
                world.clearEffectEntry(packet);
                break;
            case 75:
                world.updateFlagEntry(packet);
                break;
            case 76:
                world.updatePlayerName(packet);
                break;
            case 77:
                world.updateBuffTimer(packet);
                break;
            case 78:
                world.applyEffectUpdate(packet);
                break;
            case 79:
                world.printChatMessage(packet);
                break;
            case 80:
                world.onMapChanged(packet);
                break;
            case 81:
                world.readText(packet);
                break;
            case 82:
                world.updateEntry(packet);
                break;
            case 83:
                world.readTiles(packet);
                break;
            case 84:
                world.readChat(packet);
                break;
            case 85:
                world.readUnitUpdate(packet);
                break;
            case 86:
                world.readGearItem(packet);
                break;
            case 87:
                world.readClearUnits(packet);
                break;
            case 88:
                world.readBagItem(packet);
                break;
            case 89:
                world.readPlacement(packet);
                break;
            case 90:
                world.readExtraGearItem(packet);
                break;
            case 91:
                world.handleTeleport(packet);
                break;
            case 92:
                world.readItemSlots2(packet);
                break;
            case 93:
                // The market's page: a new ShopScreen3 shows it when none is shown.
                if (!world.direction.stream().anyMatch(shown -> shown instanceof ShopScreen3)) {
                    world.showScreen(new ShopScreen3(world));
                }
                world.readNpcSlots(packet);
                break;
            case 94:
                world.readShopSlots(packet);
                break;
            case 95:
                world.readPlayerEquip(packet);
                break;
            case 96:
                world.readPlayerCollision(packet);
                break;
            case 97:
                world.readSkillInfo(packet);
                break;
            case 98:
                world.retireCity(packet);
                break;
            case 99:
                world.swapSlots(packet);
                break;
            case 100:
                world.handleWarp(packet);
                break;
            case 101:
                world.readItemList(packet);
                break;
            case 102:
                world.readTileDefs(packet);
                break;
            case 103:
                world.readPlayerInfo(packet);
                break;
            case 104:
                world.readPetEvent(packet);
                break;
            case 105:
                world.moveMobs(packet);
                break;
            case 106:
                world.readSpriteDefs(packet);
                break;
            case 107:
                world.removeNpcs(packet);
                break;
            case 108:
                world.applyEffectToPlayers(packet);
                break;
            case 109:
                world.showDialog(packet);
                break;
            case 110:
                world.showEffectNumber(packet);
                break;
            case 111:
                world.openTrade(packet);
                break;
            case 112:
                world.refreshPlayers(packet);
                break;
            case 113:
                world.removeItem(packet);
                break;
            case 114:
                world.replaceUnits(packet);
                break;
            case 115:
                world.updatePlayerState(packet);
                break;
            case 116:
                world.addFightEvent(packet);
                break;
            case 117:
                world.readEffect(packet);
                break;
            case 118:
                world.mergeItem(packet);
                break;
            case 119:
                world.removeStatus(packet);
                break;
            case 120:
                world.handleResetPlayer(packet);
                break;
            case 121:
                world.applyItemA(packet);
                break;
            case 122:
                world.onServerCommand(packet);
                break;
            case 123:
                world.removeSlot(packet);
                break;
            case 124:
                world.applyItemB(packet);
                break;
            case 125:
                world.sendRequestA(packet);
                break;
            case 126:
                world.setSlotItem(packet);
                break;
            case 127:
                world.sendRequestB(packet);
                break;
            case -1:
                world.addVisual(packet);
                break;
            case -2:
                world.assignToPlayer(packet);
                break;
            case -3:
                world.linkSlots(packet);
                break;
            case -4:
                world.sendRequestC(packet);
                break;
            case -5:
                world.sendRequestD(packet);
                break;
            case -6:
                world.setSlotMode(packet);
                break;
            case -7:
                world.applyItemC(packet);
                break;
            case -8:
                world.handleChatMessage(packet);
                break;
            case -9:
                world.resetSlot(packet);
                break;
            case -10:
                world.mergeItemStacks(packet);
                break;
            case -11:
                world.applyItemD(packet);
                break;
            case -12:
                world.applySlotTransfer(packet);
                break;
            case -13:
                world.updateInventoryList(packet);
                break;
            case -14:
                world.sendRequestE(packet);
                break;
            case -15:
                world.removeSlotItem(packet);
                break;
            case -16:
                world.updateSlotTimer(packet);
                break;
            case -17:
                world.updatePlayerPosition(packet);
                break;
            case -18:
                world.launchWorker(packet);
                break;
            case -19:
                world.setSlotValue(packet);
                break;
            case -20:
                world.updateServerSettings(packet);
                break;
            case -21:
                world.loadItems(packet);
                break;
            case -22:
                world.updateSlotState(packet);
                break;
            case -23:
                world.updateSlotFlags(packet);
                break;
            case -24:
                world.updateTimes(packet);
                break;
            case -25:
                world.updatePlayerStats(packet);
                break;
            case -26:
                world.updateItemAt(packet);
                break;
            case -27:
                // Opcodes -27 to -29 go to the local Player rather than the world.
                Player.getInstance().readSkillBonusList(packet);
                break;
            case -28:
                Player.getInstance().readSkillBonuses(packet);
                break;
            case -29:
                Player.getInstance().readPlayerAppearance(packet);
                break;
            case -30: {
                // The packet starts with a player id; when findPlayer finds no such player, the
                // rest of the packet is not read.
                Player other = world.findPlayer(packet.readIntValue());
                if (other != null) {
                    other.readOtherPlayer(packet);
                }
                break;
            }
            default:
                break;
            }
        } catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * Answers to the client's requests (Packet2.createRequest), by the request's sub-opcode;
     * false when the sub-opcode has none.
     */
    public boolean dispatchRequest(GameWorld world, Object screen, Packet2 packet) {
        // packet.opcode already holds the sub-opcode that dispatch read from the body.
        switch (packet.opcode) {
            case -124:
                // The player's data is read before initGame, so the world starts with the player
                // already filled in.
                Player.getInstance().readPlayerData(packet);
                // The login answer: the world is shown, its bar running until the map packet.
                world.initGame();
                return true;
            case -125:
                // The account has no character yet: the creation context shows.
                Game.getInstance().setScreen(new CreateScreen());
                return true;
            case -57:
                if (screen instanceof ItemListScreen) {
                    ((ItemListScreen) screen).readRecords(packet);
                }
                // Returns true even when another screen is shown, so the packet is used up and
                // does not fall through to the plain handler with the same number.
                return true;
            case -50:
                world.readBuffList(packet);
                return true;
            case -69:
                // BarracksScreen's upgrade: the barracks' new level.
                if (screen instanceof BarracksScreen) {
                    ((BarracksScreen) screen).upgradeLevel = packet.readByte();
                }
                // As with -57, the answer is used up even when no BarracksScreen is shown.
                return true;
            case -40:
                world.sendHandshake(packet);
                return true;
            case -66:
            case -65:
            case -63:
            case -62:
            case -60:
            case -70:
                // Six sub-opcodes share WheelPanel.loadState, which reads the packet only while
                // that panel is the current frame.
                if (screen instanceof WheelPanel) {
                    ((WheelPanel) screen).loadState(packet);
                }
                return true;
            default:
                // false makes dispatch fall through to its plain switch with the same sub-opcode.
                return false;
        }
    }

    /**
     * Answers to the client's replies (Packet2.createReply), by the reply's sub-opcode; false
     * when the sub-opcode has none.
     */
    public boolean dispatchReply(GameWorld world, Object screen, Packet2 packet) {
        switch (packet.opcode) {
            case -127:
                // The account's characters: the lobby shows them on its seats.
                if (!(Game.getInstance().currentState() instanceof LobbyScreen)) {
                    Game.getInstance().setScreen(new LobbyScreen());
                }
                ((LobbyScreen) Game.getInstance().currentState()).readPlayerList(packet);
                return true;
            default:
                // Any other reply sub-opcode falls through to the plain switch in dispatch.
                return false;
        }
    }
}
