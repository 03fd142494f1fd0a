package com.obletec.bplusc.plugin;

/**
 * Where a plugin stands on this device, from not downloaded to in use.
 */
public enum PluginState
{
    /**
     * PluginInfo reads a state from its ordinal, so this order matters.
     */
    CAN_DOWNLOAD, WAITING, DOWNLOADING, PAUSE, CAN_INSTALL, INSTALLING, CAN_UPDATE, CAN_USE, USING
}
