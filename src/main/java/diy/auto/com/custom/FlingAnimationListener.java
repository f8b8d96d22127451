/*
 * Fling callbacks: an offset for each step, then completion once it slows.
 */
package diy.auto.com.custom;

public interface FlingAnimationListener {

	void onMove(float dx, float dy);

	void onComplete();

}
