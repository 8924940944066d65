package com.obvifen.commonsdk;

/**
 * Part of the channel SDK stand-in (see CommonSdk): what a plug-in is handed, the game's callback.
 */
public class BinderLayer {

	public ICommonCallback callback;

	public BinderLayer(ICommonCallback callback) {
		this.callback = callback;
	}
}
