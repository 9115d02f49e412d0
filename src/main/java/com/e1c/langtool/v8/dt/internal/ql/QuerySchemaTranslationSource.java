/*
 * Translation source backed by one QuerySchema, set through setQuerySchema. The project and
 * project-relative path come from a workspace file, which is resolved lazily through the dependent
 * query schema provider and the resource lookup and then kept in a field. The id is the EMF URI of
 * the schema. Set the schema before asking for the project or path, because a file found once is
 * not looked up again.
 */
package com.e1c.langtool.v8.dt.internal.ql;

import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.ql.dcs.resource.IDependentQuerySchemaProvider;
import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com.e1c.langtool.TranslationSource;
import com.google.inject.Inject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jdt.annotation.Nullable;

/**
 * The QuerySchema source.
 * 
 * <p>
 * The class is not thread safe.
 * 
 */
public class QuerySchemaTranslationSource
    implements TranslationSource
{

    @Inject
    private IResourceLookup resourceLookup;

    @Inject
    private IDependentQuerySchemaProvider dependentModelProvider;

    private IFile file;

    private QuerySchema querySchema;

    @Override
    public IProject getProject()
    {
        if (file == null)
        {
            file = getFile();
        }
        if (file == null)
        {
            return null;
        }
        return file.getProject();
    }

    @Override
    public @Nullable IPath getProjectRelativePath()
    {
        if (file == null)
        {
            file = getFile();
        }
        if (file == null)
        {
            // With no schema or no resolvable file this returns Path.EMPTY, whereas getProject
            // returns null in the same case.
            return Path.EMPTY;
        }
        return file.getProjectRelativePath();
    }

    @Override
    public Object getSourceObject()
    {
        return querySchema;
    }

    @Override
    public String getId()
    {
        URI uri = EcoreUtil.getURI(getQuerySchema());
        return uri.toString();
    }

    public QuerySchema getQuerySchema()
    {
        return querySchema;
    }

    public void setQuerySchema(QuerySchema querySchema)
    {
        this.querySchema = querySchema;
    }

    private IFile getFile()
    {
        if (querySchema != null)
        {
            // A schema that has a parent according to the dependent query schema provider is
            // located by the parent's file; otherwise the schema's own resource is used.
            EObject querySchemaParent = dependentModelProvider.getParent(querySchema);
            if (querySchemaParent != null)
            {
                return resourceLookup.getPlatformResource(querySchemaParent);
            }
            return resourceLookup.getPlatformResource(querySchema);
        }
        return null;
    }

}
