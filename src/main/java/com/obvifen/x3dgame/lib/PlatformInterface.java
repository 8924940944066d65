/*
 * Takes its parameters as JSON text plus luaCBFuncName and answers a string to the caller.
 */
package com.obvifen.x3dgame.lib;

/**
 * A platform function that the game script calls by name through PlatformInterfaceManager.
 */
public interface PlatformInterface {
	String PlatformFunc(String jsonOfParams, String luaCBFuncName);
}
