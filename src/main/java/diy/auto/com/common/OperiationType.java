/*
 * Lists the seven kinds of operation, from deletion and zoom to left, right and centre.
 */
package diy.auto.com.common;

public enum OperiationType {
	DELETE, ZOOM, ALPHA, SETTING,LEFT,RIGHT,CENTRE
}
