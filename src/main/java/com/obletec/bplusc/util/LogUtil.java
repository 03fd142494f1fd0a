package com.obletec.bplusc.util;

/**
 * The same log as Logger, under the name some presenters use.
 */
public class LogUtil extends Logger
{
}
