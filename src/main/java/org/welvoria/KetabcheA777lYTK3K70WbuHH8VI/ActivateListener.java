/*
 * Callbacks for the activation SMS reply: serial rejected, or accepted.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

public interface ActivateListener {
	public void WrongSerial();
	public void Active();
}
