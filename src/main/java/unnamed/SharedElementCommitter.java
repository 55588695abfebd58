/*
 * Finishes a back stack transition once shared-element starts are accounted for. Every added
 * fragment's start listener is cleared. When pendingStarts is positive, postponed fragments are
 * started and the transition is executed with the postponed flag false.
 */
package unnamed;

public class SharedElementCommitter implements TransitionCallback {

        public final boolean isPop;
        public int pendingStarts;
        public final BackStackRecord transitionInfo;

        public SharedElementCommitter(BackStackRecord record, boolean pop) {
            isPop = pop;
            transitionInfo = record;
        }

        public void commitTransition() {
            // Any positive pendingStarts counts as committing now; zero passes true as the third
            // executeTransition argument.
            boolean commitImmediately = pendingStarts > 0;
            FragmentManagerImpl myMgr = transitionInfo.manager;
            int count = myMgr.added.size();
            for (int i = 0; i < count; i++) {
                Fragment p = (Fragment) myMgr.added.get(i);
                // The start listener is cleared on every added fragment, postponed or not.
                p.setOnStartEnterTransitionListener(null);
                if (commitImmediately && p.isPostponed()) {
                    p.startPostponedEnterTransition();
                }
            }
            transitionInfo.manager.executeTransition(transitionInfo, isPop, !commitImmediately, true);
        }
    }
