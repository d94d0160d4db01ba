package com.zenrano.xcommon.type;

/**
 * Stand-in for the agent library's test parameter; the launcher only uses it as an element type.
 */
public class CParam
{
}
