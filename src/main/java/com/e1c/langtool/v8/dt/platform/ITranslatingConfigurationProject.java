package com.e1c.langtool.v8.dt.platform;

/**
 * Configuration project being translated, the source of a translation
 */
public interface ITranslatingConfigurationProject
    extends ITranslateV8Project
{
}
