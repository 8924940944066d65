package com.webus.sdk.utils;

/**
 * Part of the customer-service SDK stand-in (see QDWebusSdk): what the SDK calls back.
 */
public interface USListener {
	void qdServiceCallFunc();
}
