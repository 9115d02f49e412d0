/*
 * Builds completion strings for predefined values in QL scripts and resolves a dotted
 * predefined-value string to its model element or type description. Completion runs through
 * getAllPredefinedValuesByLang once per language, merging properties of three common platform
 * types with entries read from the language-sliced scopes of metadata objects and their predefined
 * items. Resolution splits the string on dots and picks a branch by segment count: two-segment
 * common-type names go to the runtime-version type provider, and metadata strings go to a scope
 * lookup keyed by the first segment, then to predefined items, enum values or the empty reference.
 * The static maps are read-only, and the injected services are the only shared state.
 */
package com.e1c.langtool.v8.dt.ql;

import com._1c.g5.modeling.xtext.scoping.IIndexSlicePredicateService;
import com._1c.g5.modeling.xtext.scoping.ISliceFilter;
import com._1c.g5.modeling.xtext.scoping.ISlicedScope;
import com._1c.g5.v8.dt.lcore.util.CaseInsensitiveString;
import com._1c.g5.v8.dt.mcore.McoreFactory;
import com._1c.g5.v8.dt.mcore.McorePackage;
import com._1c.g5.v8.dt.mcore.Property;
import com._1c.g5.v8.dt.mcore.Type;
import com._1c.g5.v8.dt.mcore.TypeDescription;
import com._1c.g5.v8.dt.md.resource.MdTypeUtil;
import com._1c.g5.v8.dt.metadata.mdclass.BasicDbObject;
import com._1c.g5.v8.dt.metadata.mdclass.BusinessProcess;
import com._1c.g5.v8.dt.metadata.mdclass.Catalog;
import com._1c.g5.v8.dt.metadata.mdclass.CatalogPredefinedItem;
import com._1c.g5.v8.dt.metadata.mdclass.ChartOfAccounts;
import com._1c.g5.v8.dt.metadata.mdclass.ChartOfAccountsPredefinedItem;
import com._1c.g5.v8.dt.metadata.mdclass.ChartOfCalculationTypes;
import com._1c.g5.v8.dt.metadata.mdclass.ChartOfCalculationTypesPredefinedItem;
import com._1c.g5.v8.dt.metadata.mdclass.ChartOfCharacteristicTypes;
import com._1c.g5.v8.dt.metadata.mdclass.ChartOfCharacteristicTypesPredefinedItem;
import com._1c.g5.v8.dt.metadata.mdclass.Document;
import com._1c.g5.v8.dt.metadata.mdclass.ExchangePlan;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.Predefined;
import com._1c.g5.v8.dt.metadata.mdclass.PredefinedItem;
import com._1c.g5.v8.dt.metadata.mdclass.Task;
import com._1c.g5.v8.dt.metadata.mdtype.MdRefType;
import com._1c.g5.v8.dt.platform.IEObjectProvider;
import com._1c.g5.v8.dt.platform.version.IRuntimeVersionSupport;
import com._1c.g5.v8.dt.platform.version.Version;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.scoping.IScope;
import org.eclipse.xtext.scoping.IScopeProvider;

/**
 * Provides predefined values for QL scripts.
 */
@SuppressWarnings("restriction")
@Singleton
public class QlPredefinedValueProvider
{
	//@formatter:off
	private static final Map<CaseInsensitiveString, String> COMMON_PREDEFINED_TYPE_NAMES = ImmutableMap.<CaseInsensitiveString, String>builder()
		.put(new CaseInsensitiveString("AccumulationRecordType"), "AccumulationRecordType")
		.put(new CaseInsensitiveString("AccountType"), "AccountType")
		.put(new CaseInsensitiveString("AccountingRecordType"), "AccountingRecordType")
		.put(new CaseInsensitiveString("ВидДвиженияНакопления"), "AccumulationRecordType")
		.put(new CaseInsensitiveString("ВидСчета"), "AccountType")
		.put(new CaseInsensitiveString("ВидДвиженияБухгалтерии"), "AccountingRecordType")
		.build();
	//@formatter:on

	private static final BiMap<EReference, EClass> ALL_REFERENCE_TO_PREDEFINED_VALUE = ImmutableBiMap
			.<EReference, EClass>builder()
			.put(MdClassPackage.Literals.CATALOG_PREDEFINED__ITEMS,
					MdClassPackage.Literals.CATALOG)
			.put(MdClassPackage.Literals.CHART_OF_CHARACTERISTIC_TYPES_PREDEFINED__ITEMS,
					MdClassPackage.Literals.CHART_OF_CHARACTERISTIC_TYPES)
			.put(MdClassPackage.Literals.CHART_OF_ACCOUNTS_PREDEFINED__ITEMS,
					MdClassPackage.Literals.CHART_OF_ACCOUNTS)
			.put(MdClassPackage.Literals.CHART_OF_CALCULATION_TYPES_PREDEFINED__ITEMS,
					MdClassPackage.Literals.CHART_OF_CALCULATION_TYPES)
			.build();

	/**
	 * Maps each metadata class's predefined-data containment to its EClass. hasPredefinedItem and
	 * getPredefinedItem look it up through inverse(), which works only because ImmutableBiMap
	 * rejects duplicate values at build time.
	 */
	private static final BiMap<EReference, EClass> ALL_REFERENCE_TO_PREDEFINED = ImmutableBiMap.<EReference, EClass>builder()
			.put(MdClassPackage.Literals.CATALOG__PREDEFINED,
					MdClassPackage.Literals.CATALOG)
			.put(MdClassPackage.Literals.CHART_OF_CHARACTERISTIC_TYPES__PREDEFINED,
					MdClassPackage.Literals.CHART_OF_CHARACTERISTIC_TYPES)
			.put(MdClassPackage.Literals.CHART_OF_ACCOUNTS__PREDEFINED,
					MdClassPackage.Literals.CHART_OF_ACCOUNTS)
			.put(MdClassPackage.Literals.CHART_OF_CALCULATION_TYPES__PREDEFINED,
					MdClassPackage.Literals.CHART_OF_CALCULATION_TYPES)
			.build();

	/**
	 * Supplies the item class passed to getAllContentsOfType for the same four metadata classes,
	 * so only items of that kind are matched.
	 */
	private static final Map<EClass, Class<? extends PredefinedItem>> ECLASS_TO_PREDEFINED_ITEM_CLASS = ImmutableMap
			.<EClass, Class<? extends PredefinedItem>>builder()
			.put(MdClassPackage.Literals.CATALOG, CatalogPredefinedItem.class)
			.put(MdClassPackage.Literals.CHART_OF_CHARACTERISTIC_TYPES, ChartOfCharacteristicTypesPredefinedItem.class)
			.put(MdClassPackage.Literals.CHART_OF_ACCOUNTS, ChartOfAccountsPredefinedItem.class)
			.put(MdClassPackage.Literals.CHART_OF_CALCULATION_TYPES, ChartOfCalculationTypesPredefinedItem.class)
			.build();

	/**
	 * Links each configuration collection to its element EClass; that EClass decides whether enum
	 * values or route points are added beside the empty reference.
	 */
	private static final Map<EReference, EClass> ALL_ALLOWED_MD_OBJECTS = ImmutableMap.<EReference, EClass>builder()
			.put(MdClassPackage.Literals.CONFIGURATION__CATALOGS,
					MdClassPackage.Literals.CATALOG)
			.put(MdClassPackage.Literals.CONFIGURATION__DOCUMENTS,
					MdClassPackage.Literals.DOCUMENT)
			.put(MdClassPackage.Literals.CONFIGURATION__ENUMS,
					MdClassPackage.Literals.ENUM)
			.put(MdClassPackage.Literals.CONFIGURATION__BUSINESS_PROCESSES,
					MdClassPackage.Literals.BUSINESS_PROCESS)
			.put(MdClassPackage.Literals.CONFIGURATION__TASKS,
					MdClassPackage.Literals.TASK)
			.put(MdClassPackage.Literals.CONFIGURATION__CHARTS_OF_CHARACTERISTIC_TYPES,
					MdClassPackage.Literals.CHART_OF_CHARACTERISTIC_TYPES)
			.put(MdClassPackage.Literals.CONFIGURATION__CHARTS_OF_ACCOUNTS,
					MdClassPackage.Literals.CHART_OF_ACCOUNTS)
			.put(MdClassPackage.Literals.CONFIGURATION__CHARTS_OF_CALCULATION_TYPES,
					MdClassPackage.Literals.CHART_OF_CALCULATION_TYPES)
			.put(MdClassPackage.Literals.CONFIGURATION__EXCHANGE_PLANS,
					MdClassPackage.Literals.EXCHANGE_PLAN)
			.build();

	//@formatter:off
	private static final Map<String, EReference> ALL_ALLOWED_MD_OBJECTS_BY_FIRST_SEGMENT = ImmutableMap.<String, EReference>builder()
		.put("catalog",							MdClassPackage.Literals.CONFIGURATION__CATALOGS)
		.put("справочник",						MdClassPackage.Literals.CONFIGURATION__CATALOGS)
		.put("document",						MdClassPackage.Literals.CONFIGURATION__DOCUMENTS)
		.put("документ",						MdClassPackage.Literals.CONFIGURATION__DOCUMENTS)
		.put("enum",							MdClassPackage.Literals.CONFIGURATION__ENUMS)
		.put("перечисление",					MdClassPackage.Literals.CONFIGURATION__ENUMS)
		.put("businessprocess",					MdClassPackage.Literals.CONFIGURATION__BUSINESS_PROCESSES)
		.put("бизнеспроцесс",					MdClassPackage.Literals.CONFIGURATION__BUSINESS_PROCESSES)
		.put("task",							MdClassPackage.Literals.CONFIGURATION__TASKS)
		.put("задача",							MdClassPackage.Literals.CONFIGURATION__TASKS)
		.put("chartofcharacteristictypes",		MdClassPackage.Literals.CONFIGURATION__CHARTS_OF_CHARACTERISTIC_TYPES)
		.put("планвидовхарактеристик",			MdClassPackage.Literals.CONFIGURATION__CHARTS_OF_CHARACTERISTIC_TYPES)
		.put("chartofaccounts",					MdClassPackage.Literals.CONFIGURATION__CHARTS_OF_ACCOUNTS)
		.put("плансчетов",						MdClassPackage.Literals.CONFIGURATION__CHARTS_OF_ACCOUNTS)
		.put("chartofcalculationtypes",			MdClassPackage.Literals.CONFIGURATION__CHARTS_OF_CALCULATION_TYPES)
		.put("планвидоврасчета",				MdClassPackage.Literals.CONFIGURATION__CHARTS_OF_CALCULATION_TYPES)
		.put("exchangeplan",					MdClassPackage.Literals.CONFIGURATION__EXCHANGE_PLANS)
		.put("планобмена",						MdClassPackage.Literals.CONFIGURATION__EXCHANGE_PLANS)
		.build();
	//@formatter:on

	@Inject
	protected IScopeProvider scopeProvider;

	/**
	 * Chooses the runtime version whose type provider supplies the common platform types.
	 */
	@Inject
	protected IRuntimeVersionSupport versionSupport;
	
	/**
	 * Supplies the index-slice filters that restrict scopes to Russian or international names.
	 */
	@Inject
	private IIndexSlicePredicateService slicePredicateService;
	
	/**
	 * Returns international entries first, then Russian ones, each joined with dots.
	 */
	public List<String> getAllPredefinedValues(EObject context)
	{
		List<String> allValues = Lists.newArrayList();
		List<String[]> values = getAllPredefinedValuesByLang(context, false);
		// The list returned by getAllPredefinedValuesByLang is a fresh ArrayList, so it can be
		// extended in place.
		values.addAll(getAllPredefinedValuesByLang(context, true));
		for (String[] value : values)
		{
			// For example, {"Catalog", "Products", "EmptyRef"} becomes
			// "Catalog.Products.EmptyRef".
			allValues.add(Joiner.on('.').join(value));
		}
		return allValues;
	}
	
	/**
	 * Puts common-type properties ahead of metadata-object entries, all in the chosen language.
	 */
	public List<String[]> getAllPredefinedValuesByLang(EObject context, boolean isRu)
	{
		List<String[]> allValues = Lists.newArrayList();
		allValues.addAll(getCommonPredefinedValues(context, isRu));
		allValues.addAll(getMdObjectPredefinedValues(context, isRu));
		
		return allValues;
	}
	
	/**
	 * Returns null when nothing matches. A two-segment metadata string such as "Catalog.Products"
	 * also yields null here, because only common types are handled for two segments.
	 */
	public TypeDescription computePredefinedValueType(EObject context, String predefinedValue)
	{
		// The -1 limit keeps trailing empty segments, so "AccountType." gives two parts and the
		// second is empty.
		String[] parts = predefinedValue.split("\\.", -1);

		if (parts.length == 2) // CommonType
		{
			// Case-insensitive lookup that maps Russian aliases to the international type name,
			// e.g. "видсчета" gives "AccountType".
			String typeName = COMMON_PREDEFINED_TYPE_NAMES.get(new CaseInsensitiveString(parts[0]));
			if (typeName != null)
			{
				// Falls back to Version.LATEST when the context has no runtime version.
				Version version = versionSupport.getRuntimeVersionOrDefault(context, Version.LATEST);
				IEObjectProvider provider = IEObjectProvider.Registry.INSTANCE.get(McorePackage.Literals.TYPE_ITEM,
						 version);
				// The provider returns a proxy that is resolved against the context's resource
				// set.
				Type type = (Type)provider.getProxy(typeName);
				type = (Type)EcoreUtil.resolve(type, context);
				// A property matches when either its Russian or its international name equals the
				// second segment, ignoring case.
				if (type.getContextDef().getProperties().stream().anyMatch(
						item -> parts[1].equalsIgnoreCase(item.getNameRu()) || parts[1].equalsIgnoreCase(
								item.getName())))
				{
					// The result holds only the common type, not the property.
					TypeDescription typeDescr = McoreFactory.eINSTANCE.createTypeDescription();
					typeDescr.getTypes().add(type);
					return typeDescr;
				}
			}
			return null;
		}
		else if (parts.length == 3) // MdObject
		{
			// The first segment is lowercased before it is looked up in the keyword map, so
			// "Справочник" and "CATALOG" both select the configuration catalogs reference.
			EReference ref = ALL_ALLOWED_MD_OBJECTS_BY_FIRST_SEGMENT.get(parts[0].toLowerCase());

			if (ref == null)
			{
				return null;
			}

			// The scope for a configuration collection lists the metadata objects of that kind.
			IScope scope = scopeProvider.getScope(context, ref);

			// The name keeps the first segment as written, e.g. "Catalog.Products". The scope is
			// relied on to accept either language keyword.
			QualifiedName name = QualifiedName.create(parts[0], parts[1]);

			// When no object is found, control falls through to the final return of null.
			IEObjectDescription object = scope.getSingleElement(name);

			if (object != null)
			{
				EObject mdObject = EcoreUtil.resolve(object.getEObjectOrProxy(), context);
				// Only database objects and enums produce a reference type, so other metadata
				// yields null.
				if (mdObject instanceof BasicDbObject
						|| mdObject instanceof com._1c.g5.v8.dt.metadata.mdclass.Enum)
				{
					Type type = mdObject instanceof BasicDbObject
							? MdTypeUtil.getRefType((BasicDbObject)mdObject)
							: MdTypeUtil.getRefType((com._1c.g5.v8.dt.metadata.mdclass.Enum)mdObject);
					if (type != null)
					{
						// TODO: check for the case when the predefined value is present in other md object
						// than the selected
						boolean hasPredefinedValue = "ПустаяСсылка".equalsIgnoreCase(parts[2]) || "EmptyRef".equalsIgnoreCase(
								parts[2]);

						// Empty-reference keywords are accepted in either language without a
						// search. Any other name is looked up by its last segment, e.g. "Main" in
						// "Catalog.Products.Main".
						hasPredefinedValue = hasPredefinedValue
								|| hasPredefinedItem(name.append(parts[2]), mdObject);

						if (hasPredefinedValue)
						{
							TypeDescription typeDescr = McoreFactory.eINSTANCE.createTypeDescription();
							typeDescr.getTypes().add(type);
							return typeDescr;
						}
					}
				}
				// Reached when the object has no reference type or no matching value.
				return null;
			}
		}
		else if (parts.length == 4) // TablePart's item
		{
			// Four-segment strings, such as the route-point entries built for business processes,
			// get an empty type description without any lookup.
			return McoreFactory.eINSTANCE.createTypeDescription();
		}

		return null;
	}

	/**
	 * Returns the resolved element, or null when no branch matches. One segment yields the common
	 * type itself, two yield a property or a metadata object, and three yield an empty reference,
	 * a predefined item or an enum value.
	 */
	public EObject computePredefinedValue(EObject context, String predefinedValue)
	{
		String[] parts = predefinedValue.split("\\.", -1);

		if (parts.length == 1) // Predefined common type (without any of the attributes or methods)
		{
			String typeName = COMMON_PREDEFINED_TYPE_NAMES.get(new CaseInsensitiveString(parts[0]));
			if (typeName != null)
			{
				// Unlike the type computation, this asks for the runtime version without a
				// fallback.
				Version version = versionSupport.getRuntimeVersion(context);
				IEObjectProvider provider = IEObjectProvider.Registry.INSTANCE.get(McorePackage.Literals.TYPE_ITEM,
						version);
				Type type = (Type)provider.getProxy(typeName);
				// EcoreUtil.resolve returns the proxy itself when it cannot be resolved.
				return EcoreUtil.resolve(type, context);
			}
		}
		else if (parts.length == 2) // CommonType
		{
			String typeName = COMMON_PREDEFINED_TYPE_NAMES.get(new CaseInsensitiveString(parts[0]));
			if (typeName != null)
			{
				Version version = versionSupport.getRuntimeVersion(context);
				IEObjectProvider provider = IEObjectProvider.Registry.INSTANCE.get(McorePackage.Literals.TYPE_ITEM,
						version);
				Type type = (Type)provider.getProxy(typeName);
				type = (Type)EcoreUtil.resolve(type, context);
				// Takes the first property whose Russian or international name matches, or null
				// when none does.
				return type.getContextDef().getProperties().stream().filter(
						item -> parts[1].equalsIgnoreCase(item.getNameRu()) || parts[1].equalsIgnoreCase(
								item.getName())).findFirst().orElse(null);
			}

			// Reached only when the first segment is not a common type. A two-part metadata name
			// like "Document.Invoice" then resolves to the object itself.
			EReference ref = ALL_ALLOWED_MD_OBJECTS_BY_FIRST_SEGMENT.get(parts[0].toLowerCase());

			if (ref == null)
			{
				return null;
			}

			IScope scope = scopeProvider.getScope(context, ref);

			QualifiedName name = QualifiedName.create(parts[0], parts[1]);

			IEObjectDescription object = scope.getSingleElement(name);

			if (object != null)
			{
				// The result may still be a proxy if resolution fails.
				return EcoreUtil.resolve(object.getEObjectOrProxy(), context);
			}
		}
		else if (parts.length == 3) // MdObject
		{
			EReference ref = ALL_ALLOWED_MD_OBJECTS_BY_FIRST_SEGMENT.get(parts[0].toLowerCase());

			if (ref == null)
			{
				return null;
			}

			IScope scope = scopeProvider.getScope(context, ref);

			QualifiedName name = QualifiedName.create(parts[0], parts[1]);

			IEObjectDescription object = scope.getSingleElement(name);

			if (object != null)
			{
				// Resolves the named metadata object before checking that it can hold a reference
				// value.
				EObject mdObject = EcoreUtil.resolve(object.getEObjectOrProxy(), context);
				if (mdObject instanceof BasicDbObject
						|| mdObject instanceof com._1c.g5.v8.dt.metadata.mdclass.Enum)
				{

					// TODO: check for the case when the predefined value is present in other md object
					// than the selected
					boolean isEmptyRef = "ПустаяСсылка".equalsIgnoreCase(parts[2]) || "EmptyRef".equalsIgnoreCase(
							parts[2]);
					// An empty-reference keyword returns the produced reference type's empty
					// reference, or null for classes that getMdRefType does not handle.
					if (isEmptyRef)
					{
						MdRefType mdRef = getMdRefType(mdObject);
						return mdRef == null ? null : mdRef.getEmptyRef();
					}
					else if (hasPredefinedItem(name.append(parts[2]), mdObject))
					{
						// Searches the same items a second time to fetch the element that
						// hasPredefinedItem found.
						return getPredefinedItem(name.append(parts[2]), mdObject);
					}
				}
				return null;
			}
		}
		else if (parts.length == 4) // TablePart's item
		{
			// Four-segment names resolve to no element.
			return null;
		}

		return null;
	}

	/**
	 * Returns the reference type produced by each listed metadata class, and null for any other
	 * class.
	 */
	private MdRefType getMdRefType(EObject object)
	{
		if (object instanceof Catalog)
		{
			return ((Catalog)object).getProducedTypes().getRefType();
		}
		else if (object instanceof ChartOfAccounts)
		{
			return ((ChartOfAccounts)object).getProducedTypes().getRefType();
		}
		else if (object instanceof Document)
		{
			return ((Document)object).getProducedTypes().getRefType();
		}
		else if (object instanceof ChartOfCharacteristicTypes)
		{
			return ((ChartOfCharacteristicTypes)object).getProducedTypes().getRefType();
		}
		else if (object instanceof ExchangePlan)
		{
			return ((ExchangePlan)object).getProducedTypes().getRefType();
		}
		else if (object instanceof BusinessProcess)
		{
			return ((BusinessProcess)object).getProducedTypes().getRefType();
		}
		else if (object instanceof Task)
		{
			return ((Task)object).getProducedTypes().getRefType();
		}
		else if (object instanceof ChartOfCalculationTypes)
		{
			return ((ChartOfCalculationTypes)object).getProducedTypes().getRefType();
		}
		else if (object instanceof com._1c.g5.v8.dt.metadata.mdclass.Enum)
		{
			return ((com._1c.g5.v8.dt.metadata.mdclass.Enum)object).getProducedTypes().getRefType();
		}

		return null;
	}

	/**
	 * Checks predefined items for the four classes keyed in the maps and enum values for enums.
	 * Every other class, such as documents, gives false.
	 */
	private boolean hasPredefinedItem(QualifiedName name, EObject mdObject)
	{
		// Lookup is by exact EClass, so a subclass EClass would miss both maps.
		EReference ref = ALL_REFERENCE_TO_PREDEFINED.inverse().get(mdObject.eClass());
		Class<? extends PredefinedItem> predefinedItemClass = ECLASS_TO_PREDEFINED_ITEM_CLASS.get(mdObject
				.eClass());

		// Both maps share the same keys, so the two lookups either both succeed or both fail.
		if (ref != null && predefinedItemClass != null)
		{
			// The predefined container may be absent when the object defines no predefined data.
			Predefined predefined = (Predefined)mdObject.eGet(ref);
			if (predefined == null)
			{
				return false;
			}

			// getAllContentsOfType walks the whole tree, so nested items match too. Only the last
			// name segment is compared, ignoring case.
			return EcoreUtil2.getAllContentsOfType(predefined, predefinedItemClass).stream().anyMatch(
					item -> item.getName().equalsIgnoreCase(name.getLastSegment()));
		}

		if (mdObject instanceof com._1c.g5.v8.dt.metadata.mdclass.Enum)
		{
			// Enums keep their values directly, so they are searched by name without a predefined
			// container.
			return ((com._1c.g5.v8.dt.metadata.mdclass.Enum)mdObject).getEnumValues().stream().anyMatch(
					item -> name.getLastSegment().equalsIgnoreCase(item.getName()));
		}

		return false;
	}

	/**
	 * Follows the same lookup path as hasPredefinedItem but returns the first match or null.
	 */
	private EObject getPredefinedItem(QualifiedName name, EObject mdObject)
	{
		EReference ref = ALL_REFERENCE_TO_PREDEFINED.inverse().get(mdObject.eClass());
		Class<? extends PredefinedItem> predefinedItemClass = ECLASS_TO_PREDEFINED_ITEM_CLASS.get(mdObject
				.eClass());

		if (ref != null && predefinedItemClass != null)
		{
			Predefined predefined = (Predefined)mdObject.eGet(ref);
			if (predefined == null)
			{
				return null;
			}

			return EcoreUtil2.getAllContentsOfType(predefined, predefinedItemClass).stream().filter(
					item -> item.getName().equalsIgnoreCase(name.getLastSegment())).findFirst().orElse(null);
		}

		if (mdObject instanceof com._1c.g5.v8.dt.metadata.mdclass.Enum)
		{
			return ((com._1c.g5.v8.dt.metadata.mdclass.Enum)mdObject).getEnumValues().stream().filter(
					item -> name.getLastSegment().equalsIgnoreCase(item.getName())).findFirst().orElse(null);
		}

		return null;
	}

	/**
	 * Builds two-segment entries of type name and property name for each common type in the
	 * requested language.
	 */
	private List<String[]> getCommonPredefinedValues(EObject context, boolean isRu)
	{
		List<String[]> values = Lists.newArrayList();
		Version version = versionSupport.getRuntimeVersionOrDefault(context, Version.LATEST);
		IEObjectProvider provider = IEObjectProvider.Registry.INSTANCE.get(McorePackage.Literals.TYPE_ITEM,
				version);
		// The set reduces the six aliases to three distinct international type names, and its
		// iteration order is unspecified.
		for (String name : Sets.newHashSet(COMMON_PREDEFINED_TYPE_NAMES.values()))
		{
			Type type = (Type)provider.createProxy(name);
			type = (Type)EcoreUtil.resolve(type, context);
			// Skips types the current runtime version cannot resolve or that have no context
			// definition.
			if (type.eIsProxy() || type.getContextDef() == null)
			{
				continue;
			}

			for (Property property : type.getContextDef().allProperties())
			{
				// With isRu set, for example, the entry starts with "ВидСчета" instead of
				// "AccountType".
				String[] parts = new String[] { isRu ? type.getNameRu() : type.getName(), isRu
						? property.getNameRu() : property.getName() };
				values.add(parts);
			}
		}
		return values;
	}

	/**
	 * Combines predefined items found in the four predefined-items scopes with per-object entries
	 * from the nine configuration collections.
	 */
	private List<String[]> getMdObjectPredefinedValues(EObject context, boolean isRu)
	{
		List<String[]> values = Lists.newArrayList();

		for (Map.Entry<EReference, EClass> ref : ALL_REFERENCE_TO_PREDEFINED_VALUE.entrySet())
		{
			IScope scope = scopeProvider.getScope(context, ref.getKey());
			// The first loop ignores the map's EClass values and uses only the references.
			values.addAll(getAllPredefinedValueFromMdObject(scope, isRu));
		}

		for (Map.Entry<EReference, EClass> ref : ALL_ALLOWED_MD_OBJECTS.entrySet())
		{
			IScope scope = scopeProvider.getScope(context, ref.getKey());
			values.addAll(getAllPredefinedValueFromMdObject(scope, isRu, ref.getValue()));
		}

		return values;
	}

	/**
	 * Copies each predefined item's indexed qualified name unchanged into an entry.
	 */
	private Collection<? extends String[]> getAllPredefinedValueFromMdObject(IScope scope, boolean isRu)
	{
		List<String[]> values = Lists.newArrayList();

		// The scope must be an ISlicedScope, or the cast fails. The filter keeps only names in the
		// requested language.
		for (IEObjectDescription object : ((ISlicedScope)scope).getAllElements(getFilterScope(isRu)))
		{
			// The type test runs on the description's object, which may be a proxy, so no item is
			// resolved.
			if (object.getEObjectOrProxy() instanceof PredefinedItem)
			{
				List<String> segments = object.getQualifiedName().getSegments();
				// An exactly sized array lets toArray fill it completely.
				String[] parts = new String[segments.size()];
				values.add(segments.toArray(parts));
			}
		}

		return values;
	}

	/**
	 * Emits an empty-reference entry for each object, plus enum values and route points when
	 * eClass marks an enum or business process.
	 */
	private Collection<? extends String[]> getAllPredefinedValueFromMdObject(IScope scope, boolean isRu,
			EClass eClass)
	{
		List<String[]> values = Lists.newArrayList();

		for (IEObjectDescription object : ((ISlicedScope)scope).getAllElements(getFilterScope(isRu)))
		{
			List<String> segments = object.getQualifiedName().getSegments();
			// The extra slot holds the keyword. toArray writes null just past the copied segments,
			// and the next assignment overwrites it.
			String[] parts = new String[segments.size() + 1];
			parts = segments.toArray(parts);

			// For example, ["Catalog", "Products"] becomes ["Catalog", "Products", "EmptyRef"].
			parts[segments.size()] = isRu ? "ПустаяСсылка" : "EmptyRef";
			values.add(parts);

			// EClass literals are singletons, so identity comparison is enough.
			if (eClass == MdClassPackage.Literals.ENUM)
			{
				// The index stores the enum's value names in one '#'-separated string. "A#B" gives
				// two three-segment entries ending in "A" and "B".
				String strOfValues = object.getUserData("enum_values");
				if (!Strings.isNullOrEmpty(strOfValues))
				{
					String[] enumValues = strOfValues.split("#");

					for (String value : enumValues)
					{
						// Each value needs a fresh array, because the previous one is already in
						// the list.
						parts = new String[segments.size() + 1];
						parts = segments.toArray(parts);

						parts[segments.size()] = value;

						values.add(parts);
					}
				}
			}

			if (eClass == MdClassPackage.Literals.BUSINESS_PROCESS)
			{
				String strOfPoints = object.getUserData("business_process_points");
				if (!Strings.isNullOrEmpty(strOfPoints))
				{
					String[] points = strOfPoints.split("#");
					for (String point : points)
					{
						// Two extra slots hold the route-point keyword and the point name, giving
						// four segments.
						parts = new String[segments.size() + 2];
						parts = segments.toArray(parts);

						parts[segments.size()] = isRu ? "ТочкаМаршрута" : "RoutePoint";
						parts[segments.size() + 1] = point;

						values.add(parts);
					}
				}
			}
		}

		return values;
	}

	/**
	 * Wraps the single slice predicate for the language in a new list that the sliced scope can
	 * filter with.
	 */
	private Collection<ISliceFilter> getFilterScope(boolean isRussian)
	{
		return Lists.newArrayList(slicePredicateService.getPredicate(isRussian ? "indexSliceScriptRu"
				: "indexSliceScriptIntnl"));
	}
}
