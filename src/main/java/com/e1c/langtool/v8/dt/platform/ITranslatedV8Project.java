package com.e1c.langtool.v8.dt.platform;

/**
 * Target of a translation: a project made from the source project in another language and/or
 * script variant
 */
public interface ITranslatedV8Project
    extends ITranslateV8Project
{
    /**
     * @return whether the default language differs from the source project's one
     */
    boolean isChangeDefaultLanguage();

    /**
     * @return whether the script variant differs from the source project's one
     */
    boolean isChangeScriptVariant();

    /**
     * @return code of the target default language, such as "en"
     */
    String getDefaultLanguage();

    /**
     * @return project translated from
     */
    ITranslateV8Project getSourceProject();
}
