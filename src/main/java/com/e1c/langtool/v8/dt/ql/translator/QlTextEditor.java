package com.e1c.langtool.v8.dt.ql.translator;

import com._1c.g5.v8.dt.ql.dcs.resource.IDependentQuerySchemaProvider;
import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.v8.dt.internal.ql.QlPlugin;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.e1c.langtool.v8.dt.xtext.AbstractXtextObjectTextEditor;
import com.e1c.langtool.v8.dt.xtext.MonitorBasedCancelIndicator;
import com.e1c.langtool.v8.dt.xtext.MultiTextEditParseTreeVisitor;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.resource.XtextResource;

/**
 * QL text editor that processes query schema text with a QL text processor
 */
public class QlTextEditor extends AbstractXtextObjectTextEditor
{
	/**
	 * Dependent model provider for temporary instances of query schema
	 */
	private final IDependentQuerySchemaProvider dependentModelProvider;

	/**
	 * Create new text editor for query schema model object
	 * Required services are injected into the created editor
	 *
	 * @param translationProvider - default translation provider to use in new editor
	 * @param object - query schema to adapt
	 * @param isDcs - whether this query schema belongs to DCS
	 *
	 * @return new instance of QL text editor
	 */
	public static QlTextEditor create(IProjectTranslationProvider translationProvider, QuerySchema object, boolean isDcs)
	{
		// Null is rejected before any injector lookup.
		if (object == null) {
			throw new IllegalArgumentException("Query schema cannot be empty"); //$NON-NLS-1$
		}

		IDependentQuerySchemaProvider dependentModelProvider = QlPlugin.getDefault().getInjector()
				.getInstance(IDependentQuerySchemaProvider.class);
		
		// The schema must be reachable from a parent through the dependent provider. Without one,
		// creation fails here rather than later during translation.
		EObject parent = dependentModelProvider.getParent(object);
		if (parent == null) {
			throw new IllegalArgumentException("Query schema created without parent object"); //$NON-NLS-1$
		}

		QlTextEditor editor = new QlTextEditor(
				object, translationProvider, isDcs, dependentModelProvider);
		// Members are injected only after construction, so injected fields are not yet set inside
		// the constructor.
		QlPlugin.getDefault().getInjector().injectMembers(editor);
		return editor;
	}

	/**
	 * Feature-to-context related to input object but potentially inside children
	 * Filled from the text processor when the editor is disposed
	 */
	private final List<Map<String, String>> fieldMaps = Lists.newArrayList();

	/**
	 * Original object to translate
	 */
	private final EObject root;

	/**
	 * Current text processor
	 */
	private QlTextProcessor processor;

	/**
	 * Current translation provider
	 */
	protected final IProjectTranslationProvider translationProvider;

	/**
	 * Whether current module belongs to data composition schema
	 */
	private final boolean isDcs;
	
	/**
	 * Create new text editor for query schema object
	 *
	 * @param root - original object to translate
	 * @param translationProvider - default translation provider to use
	 * @param isDcs - whether root is part of DCS file
	 * @param dependentModelProvider - dependent model provider for query schema
	 */
	protected QlTextEditor(EObject root
			, IProjectTranslationProvider translationProvider, boolean isDcs
			, IDependentQuerySchemaProvider dependentModelProvider)
	{
		super(root);

		this.dependentModelProvider = dependentModelProvider;
		this.root = root;
		this.translationProvider = translationProvider;
		this.isDcs = isDcs;
	}

	/**
	 * Provide list of collected field-to-context bindings
	 *
	 * @return list of all field maps collected
	 */
	public List<Map<String, String>> getFieldMaps()
	{
		// This is the live list. It stays empty until dispose runs, and each dispose replaces its
		// contents.
		return fieldMaps;
	}

	/**
	 * Process text editor including resolving its lazy references
	 *
	 * @param monitor - progress monitor to report about current operation
	 *
	 * @return operation status of current process
	 */
	@Override
	public IStatus process(IProgressMonitor monitor)
	{
		try {
			// Lazy references are resolved before the superclass processing runs. Any exception is
			// logged and returned as an error status, and super.process is skipped.
			EcoreUtil2.resolveLazyCrossReferences(root.eResource(), new MonitorBasedCancelIndicator(monitor));
		}
		catch (Exception e) {
			IStatus status = createErrorStatus(root, e);
			QlPlugin.log(status);
			return status;
		}

		return super.process(monitor);
	}

	/**
	 * Create error status with default message
	 *
	 * @param source - module to translate
	 * @param e - parsing exception
	 *
	 * @return new status to return
	 */
	private IStatus createErrorStatus(EObject source, Exception e)
	{
		String message = e.getMessage();
		// A null or empty message becomes "", so the text never contains "null". The result is
		// "Cannot translate module: <uri>" followed by a blank line.
		if (StringUtils.isNullOrEmpty(message)) {
			message = ""; //$NON-NLS-1$
		}

		URI uri = EcoreUtil.getURI(source);
		message = "Cannot translate module: " + uri + "\n\n" + message; //$NON-NLS-1$ //$NON-NLS-2$

		return QlPlugin.createErrorStatus(message, e);
	}

	/**
	 * Create new QL tree visitor for analyzing tree of input module object and its children
	 *
	 * @param edit - edit to store data processing results
	 * @param root - original object to translate
	 * @param monitor - progress monitor to report about current operation
	 *
	 * @return new tree visitor to use with nodes
	 */
	protected MultiTextEditParseTreeVisitor createTreeVisitor(
			MultiTextEdit edit, EObject root, IProgressMonitor monitor)
	{
		// The root must carry an Xtext node model. Its full text is what the processor edits.
		ICompositeNode tree = NodeModelUtils.getNode(root);
		Resource resource = root.eResource();

		IResourceServiceProvider rsp;
		// The resource's own service provider is preferred. The registry lookup by extension,
		// chosen by isDcs, is only a fallback for non-Xtext resources.
		if (resource instanceof XtextResource) {
			rsp = ((XtextResource)resource).getResourceServiceProvider();
		}
		else if (isDcs) {
			rsp = IResourceServiceProvider.Registry.INSTANCE.getResourceServiceProvider(URI.createURI("*.qldcs")); //$NON-NLS-1$
		}
		else {
			rsp = IResourceServiceProvider.Registry.INSTANCE.getResourceServiceProvider(URI.createURI("*.ql")); //$NON-NLS-1$
		}

		// The processor is kept in a field so that dispose can collect its field maps.
		processor = new QlTextProcessor(edit, tree.getText(), root, isDcs
				, translationProvider, new MonitorBasedCancelIndicator(monitor), rsp
				, dependentModelProvider);
		// Injection happens after construction, as with the editor itself.
		QlPlugin.getDefault().getInjector().injectMembers(processor);
		return processor;
	}

	@Override
	protected void dispose() {
		// The list is cleared first so that maps never accumulate across disposes. If no processor
		// was created, the list stays empty.
		fieldMaps.clear();
		if (processor != null) {
			fieldMaps.addAll(processor.getFieldMaps());
		}
		// Dropping the processor means a second dispose leaves the list empty.
		processor = null;
	}
}
