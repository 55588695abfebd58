package unnamed;

import java.util.ArrayList;

/**
 * Keeps the fragments that transactions have added, in the order they were added.
 */
public class FragmentManagerImpl {
    public final ArrayList added = new ArrayList();

    public void addFragment(Fragment fragment) {
        if (this.added.contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        this.added.add(fragment);
    }

    public void removeFragment(Fragment fragment) {
        this.added.remove(fragment);
    }

    /**
     * Runs a transaction whose transition was held back: its operations, or their undoing when it
     * is popped. The fragments here have no views to animate or states to move, so the two flags
     * only say whether that would follow.
     */
    public void executeTransition(BackStackRecord record, boolean isPop, boolean runTransitions, boolean moveToState) {
        if (isPop) {
            record.executePopOps();
        } else {
            record.executeOps();
        }
    }

    /**
     * Runs the held-back transactions of added fragments that are no longer postponed (one whose
     * postponement ended without a host keeps its listener).
     */
    public void refresh() {
        Object[] fragments = this.added.toArray();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = (Fragment) fragments[i];
            if (!fragment.isPostponed() && fragment.mStartEnterTransitionListener != null) {
                fragment.callStartTransitionListener();
            }
        }
    }

    /**
     * Ends the postponement of every added fragment, so each transaction held back runs now.
     */
    public void flushPending() {
        Object[] fragments = this.added.toArray();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = (Fragment) fragments[i];
            if (fragment.isPostponed()) {
                fragment.startPostponedEnterTransition();
            }
        }
    }
}
