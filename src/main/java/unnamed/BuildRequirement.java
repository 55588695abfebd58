package unnamed;

import java.util.Vector;

/**
 * A party (or a party request in the request list): its members (ItemInfo, leader first), the
 * entries shown with it, and its state flags.
 */
public class BuildRequirement {
    public Vector members = new Vector();
    /** The members again, under the name the party packets fill. */
    public Vector entries = members;
    public int groupId;
    public int count;
    public boolean enabled;
    public boolean filterEnabled;
    public boolean marked;
    public boolean pending;
    public boolean ready;

    public boolean isEmpty() {
        return this.members.size() == 0;
    }

    public boolean isReady() {
        return this.ready;
    }

    /** The local player leads the party: it is the first member. */
    public boolean isLeader() {
        return !isEmpty() && Player.getLocal().playerName != null
                && Player.getLocal().playerName.equals(((ItemInfo) this.members.firstElement()).name);
    }

    public boolean contains(String name) {
        for (int i = 0; i < this.members.size(); i++) {
            if (((ItemInfo) this.members.elementAt(i)).name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a member has the player id (kept in the member's score). */
    public boolean contains(int playerId) {
        for (int i = 0; i < this.members.size(); i++) {
            if (((ItemInfo) this.members.elementAt(i)).score == playerId) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMember(String name) {
        return contains(name);
    }

    /** A player of this party's group. */
    public boolean matches(int groupId) {
        return !isEmpty() && this.groupId == groupId;
    }
}
