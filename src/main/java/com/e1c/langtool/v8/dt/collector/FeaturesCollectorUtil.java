package com.e1c.langtool.v8.dt.collector;

import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com.e1c.langtool.ContextTranslationKeyImpl;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.PersistableFeatureValue;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.v8.dt.settings.V8FeatureSettings;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * Collects the translatable feature values of platform model objects.
 */
public final class FeaturesCollectorUtil
{
    private FeaturesCollectorUtil()
    {
    }

    /**
     * Hands each translatable value of the object's features to the context's add action. Blank
     * values (unless the parameters ask for them), computed values and values without a key are
     * skipped.
     *
     * @param object the object, not {@code null}
     * @param context the collecting context, not {@code null}
     * @param monitor the progress monitor, not {@code null}
     */
    public static void collectFeatures(EObject object, CollectingContext context, IProgressMonitor monitor)
    {
        for (EFeatureSettings settings : context.getSettingsService().getSettings(object))
        {
            if (monitor.isCanceled())
            {
                return;
            }
            String value = getValue(object, settings);
            if (StringUtils.isBlank(value) && !context.getParameters().isCollectEmptyValue()
                || context.getComputedNameService().isComputedString(object, settings))
            {
                continue;
            }
            FeatureKey key = context.getFeatureKeyProvider().getFeatureKey(object, settings);
            if (key != null)
            {
                context.getAddAction().accept(object, new PersistableFeatureValue(
                    new ContextTranslationKeyImpl(context.getResourceFile(), key, settings, value), false));
            }
        }
    }

    /**
     * Gets the code of the default language of the object's project: "ru" for the Russian script
     * variant, else "en".
     *
     * @param object the object
     * @param v8ProjectManager the project manager
     * @return the language code, or {@code null} if the object belongs to no project
     */
    public static String getDefaultLanguageCode(EObject object, IV8ProjectManager v8ProjectManager)
    {
        IV8Project project = v8ProjectManager.getProject(object);
        if (project == null)
        {
            return null;
        }
        return project.getScriptVariant() == ScriptVariant.RUSSIAN ? "ru" : "en"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Gets the value of a feature as the collector sees it: the model value of {@link V8FeatureSettings},
     * else the string value of the feature.
     *
     * @param object the object
     * @param settings the settings of the feature
     * @return the value, may be {@code null}
     */
    public static String getValue(EObject object, EFeatureSettings settings)
    {
        if (settings instanceof V8FeatureSettings)
        {
            return ((V8FeatureSettings)settings).getModelValue(object);
        }
        Object value = object.eGet(settings.getEFeature());
        return value instanceof String ? (String)value : null;
    }
}
