package com.obvifen.commonsdk;

import android.os.Bundle;

/**
 * Part of the channel SDK stand-in (see CommonSdk): the game's receiver of the SDK's answers.
 */
public interface ICommonCallback {
	void commonCallFunc(int type, int status, String des, Bundle params);
}
