package com.e1c.langtool;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

/**
 * A source of strings to translate, such as a model object of a project.
 */
public interface TranslationSource
{
    /**
     * Gets the project of the source.
     *
     * @return the project, may be {@code null}
     */
    IProject getProject();

    /**
     * Gets the path of the source relative to its project.
     *
     * @return the project relative path
     */
    IPath getProjectRelativePath();

    /**
     * Gets the object the strings are taken from.
     *
     * @return the source object
     */
    Object getSourceObject();

    /**
     * Gets the unique id of the source.
     *
     * @return the id
     */
    String getId();
}
