/*
 * Zoom callbacks: a factor with x, y coordinates, and a completion signal.
 */
package diy.auto.com.custom;

public interface ZoomAnimationListener {
	void onZoom(float factor, float x, float y);
	void onComplete();
}
