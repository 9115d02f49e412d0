package com.e1c.langtool.platform;

/**
 * The translating project manager of the workspace; no member of it is used yet.
 */
public class TranslatingProjectManager
    implements ITranslatingProjectManager
{
}
