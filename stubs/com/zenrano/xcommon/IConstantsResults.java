package com.zenrano.xcommon;

/**
 * Stand-in for the agent library's result constants; the launcher uses none of them.
 */
public interface IConstantsResults
{
}
