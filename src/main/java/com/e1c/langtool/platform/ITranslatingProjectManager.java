package com.e1c.langtool.platform;

/**
 * Manages the translating projects of the workspace.
 */
public interface ITranslatingProjectManager
{
}
