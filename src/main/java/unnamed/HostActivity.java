package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * An activity that hosts fragments. A fragment's request code is packed with an index that
 * names the fragment in the upper 16 bits, so only the lower 16 bits are the fragment's own.
 */
public class HostActivity extends Activity {
    public static final int MAX_PENDING_RESULTS = 0xffff - 1;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ActivityHostImpl host = new ActivityHostImpl(this);
    /**
     * True while a fragment's request is being started.
     */
    public boolean startingActivity;
    public final SparseArray pendingResults = new SparseArray();
    public int nextCandidateIndex;

    public static void checkRequestCode(int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }

    /**
     * The next free index for a fragment's pending request.
     */
    public int allocateRequestIndex(Fragment fragment) {
        if (this.pendingResults.size() >= MAX_PENDING_RESULTS) {
            throw new IllegalStateException("Too many pending Fragment activity results.");
        }
        while (this.pendingResults.indexOfKey(this.nextCandidateIndex) >= 0) {
            this.nextCandidateIndex = (this.nextCandidateIndex + 1) % MAX_PENDING_RESULTS;
        }
        int index = this.nextCandidateIndex;
        this.pendingResults.put(index, fragment);
        this.nextCandidateIndex = (this.nextCandidateIndex + 1) % MAX_PENDING_RESULTS;
        return index;
    }

    /**
     * The activity's own request codes must fit in the lower 16 bits.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (!this.startingActivity && requestCode != -1) {
            checkRequestCode(requestCode);
        }
        super.startActivityForResult(intent, requestCode, options);
    }
}
