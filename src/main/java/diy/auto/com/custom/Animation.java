/*
 * Step contract for animations; in FlingAnimation, update returns whether the motion continues.
 */
package diy.auto.com.custom;

public interface Animation {
	boolean update(GestureImageView view, long now);
}
