package com.e1c.langtool.v8.dt.platform;

import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

/**
 * A project taking part in a translation: the source or the target of it
 */
public interface ITranslateV8Project
{
    /**
     * Script variant of the project, the language of the query and script built-in words
     *
     * @return script variant, never null
     */
    ScriptVariant getScriptVariant();
}
