package com.obletec.bplusc.plugin;

/**
 * How a plugin is delivered: an APK installed by the system, a ZIP unpacked into its folder, or a
 * font file.
 */
public enum PluginType
{
    /**
     * AbsPluginBuilder asks the package manager only about APK_PLUG_IN; the other types are
     * checked by id.
     */
    APK_PLUG_IN, ZIP_PLUG_IN, FONT
}
