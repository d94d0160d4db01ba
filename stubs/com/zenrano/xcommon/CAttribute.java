package com.zenrano.xcommon;

/**
 * Stand-in for the agent library's test attribute; the launcher only uses it as an element type.
 */
public class CAttribute
{
}
