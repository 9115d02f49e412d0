/* Stand-in for the host IDE's workspace (not the real host code): projects and files as plain paths, as no workspace runs here. */
package com._1c.g5.v8.dt.core.platform;

import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Makes the workspace projects and files that the host would hand out; they answer their name, paths and project.
 */
public final class WorkspaceResources
{
    private WorkspaceResources()
    {
    }

    /**
     * @param name the project name
     * @return the project
     */
    public static IProject project(String name)
    {
        return (IProject)create(IProject.class, Path.ROOT.append(name), null);
    }

    /**
     * @param project the project of the file
     * @param relativePath the file's path in the project
     * @return the file
     */
    public static IFile file(IProject project, String relativePath)
    {
        return (IFile)create(IFile.class, project.getFullPath().append(relativePath), project);
    }

    private static Object create(Class<? extends IResource> type, IPath path, IProject project)
    {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
            switch (method.getName())
            {
            case "getName":
                return path.lastSegment();
            case "getFullPath":
                return path;
            case "getProjectRelativePath":
                return path.removeFirstSegments(1);
            case "getProject":
                return project == null ? self : project;
            case "hashCode":
                return path.hashCode();
            case "equals":
                return args[0] instanceof IResource && path.equals(((IResource)args[0]).getFullPath());
            case "toString":
                return path.toString();
            default:
                throw new UnsupportedOperationException(method.getName());
            }
        });
    }
}
