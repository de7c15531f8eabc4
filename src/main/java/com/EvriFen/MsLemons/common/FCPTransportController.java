package com.EvriFen.MsLemons.common;

/**
 * The transport whose state FCPTransportStateListener is told about.
 */
public class FCPTransportController {
}
