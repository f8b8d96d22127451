/*
 * A single callback that receives an x, y pair for one move step.
 */
package diy.auto.com.custom;

public interface MoveAnimationListener {
	void onMove(float x, float y);
}
