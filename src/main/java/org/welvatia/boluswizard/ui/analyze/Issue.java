/*
 * Pairs an issue type constant with the string resource id of its message.
 */
package org.welvatia.boluswizard.ui.analyze;

public class Issue {
	public static final int TYPE_WARNING = 0;
	public static final int TYPE_INVALID = 1;

	public final int type;
	public final int messageResId;

	public Issue(int type, int messageResId) {
		this.type = type;
		this.messageResId = messageResId;
	}
}
