/*
 * One callback with no arguments and no result; ChoiceDialog runs it when OK is pressed.
 */
package com.obvifen.x3dgame.lib;

/**
 * What a dialog runs when the player confirms it.
 */
public interface X3DListener {
	void x3dCallback();
}
