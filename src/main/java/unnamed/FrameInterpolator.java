/*
 * Turns linear animation progress into progress that steps with an AnimationDrawable's frame
 * durations, optionally in reverse frame order. The constructor stores each duration and their
 * total, and getInterpolation walks them to find the current frame.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.graphics.drawable.AnimationDrawable;

public class FrameInterpolator implements TimeInterpolator {

	public int frameCount;
	public int totalDuration;
	public int[] frameDurations;

	public FrameInterpolator(
			AnimationDrawable drawable,
			boolean reverse) {
		frameCount = drawable.getNumberOfFrames();
		if ((frameDurations == null
				|| frameDurations.length < frameCount)) {
			frameDurations = new int[frameCount];
		}

		int[] durations = frameDurations;
		int totalDuration = 0;
		for (int i = 0, j; i < frameCount; i++) {
			j = reverse ? frameCount - i - 1 : i;
			totalDuration += durations[i] =
					drawable.getDuration(j);
		}

		this.totalDuration = totalDuration;
	}

	@Override
	public float getInterpolation(float input) {
		int elapsed = (int) (input * totalDuration + 0.5f);
		int frameCount = this.frameCount;
		int[] durations = this.frameDurations;
		int duration;
		int i;
		for (i = 0; i < frameCount
				&& elapsed >= (duration = durations[i]); i++) {
			elapsed -= duration;
		}

		// Example: frames of 100 and 200 ms at input 0.5 give elapsed 150, which passes frame 0
		// with 50 left, for 1/2 + 50/300 ≈ 0.67.
		return (float) i / frameCount +
				(i < frameCount ? (float) elapsed / totalDuration : 0);
	}
}
