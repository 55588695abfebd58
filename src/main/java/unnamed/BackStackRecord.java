/*
 * Records a fragment transaction as a list of operations and replays it against its
 * FragmentManagerImpl. executeOps walks the ops forward, adding the operation's fragment for add
 * or attach and removing it for remove or detach. executePopOps walks them backward with each of
 * those effects inverted. Both methods share only the ops list and the manager, and neither clears
 * the list.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One fragment transaction: its operations (Slot: type, fragment, and the four animations in
 * left, top, right, bottom) and what is kept when it goes on the back stack.
 */
public class BackStackRecord {
    public static final int OP_NULL = 0;
    public static final int OP_ADD = 1;
    public static final int OP_REPLACE = 2;
    public static final int OP_REMOVE = 3;
    public static final int OP_HIDE = 4;
    public static final int OP_SHOW = 5;
    public static final int OP_DETACH = 6;
    public static final int OP_ATTACH = 7;

    public final FragmentManagerImpl manager;
    /**
     * Holds Slot entries, cast back when read; their order matters because a later operation may
     * act on a fragment an earlier one touched.
     */
    public final ArrayList ops = new ArrayList();
    public boolean addToBackStack;
    public int transition;
    public int transitionStyle;
    public String name;
    public int index = -1;
    public int breadCrumbTitleRes;
    public CharSequence breadCrumbTitle;
    public int breadCrumbShortTitleRes;
    public CharSequence breadCrumbShortTitle;
    public ArrayList sharedElementSourceNames;
    public ArrayList sharedElementTargetNames;
    public boolean reorderingAllowed;

    public BackStackRecord(FragmentManagerImpl manager) {
        this.manager = manager;
    }

    /**
     * Applies the operations in order to the manager's added fragments.
     */
    public void executeOps() {
        for (int i = 0; i < this.ops.size(); i++) {
            Slot op = (Slot) this.ops.get(i);
            switch (op.type) {
                case OP_ADD:
                case OP_ATTACH:
                    this.manager.addFragment(op.owner);
                    break;
                case OP_REMOVE:
                case OP_DETACH:
                    this.manager.removeFragment(op.owner);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Undoes the operations, last first.
     */
    public void executePopOps() {
        // Going last to first undoes the newest change before older ones: for ops add A then
        // remove A, the pop re-adds A and then removes it, leaving A as it was before the
        // transaction.
        for (int i = this.ops.size() - 1; i >= 0; i--) {
            Slot op = (Slot) this.ops.get(i);
            switch (op.type) {
                case OP_ADD:
                case OP_ATTACH:
                    this.manager.removeFragment(op.owner);
                    break;
                case OP_REMOVE:
                case OP_DETACH:
                    this.manager.addFragment(op.owner);
                    break;
                default:
                    break;
            }
        }
    }
}
