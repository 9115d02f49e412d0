/*
 * Tests the plug-in's remaining services over one schema that start parses once: the translation
 * source, the parent chain, translation of camel-case words in literals, fragment tokens,
 * predefined values and their types, field types, and the query text helpers. The schema holds two
 * queries separated by ';', so services that work per query give two results. One test swaps the
 * predefined value provider's scope provider and restores it in finally.
 */
package com.e1c.langtool.v8.dt.ql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.resource.EObjectDescription;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.scoping.IScope;
import org.eclipse.xtext.scoping.IScopeProvider;
import org.eclipse.xtext.scoping.impl.SimpleScope;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com.e1c.langtool.v8.dt.internal.ql.QlPlugin;
import com.e1c.langtool.v8.dt.ql.example.QlExample;
import com.google.common.collect.Streams;

/**
 * The other services of the plug-in, each through the plug-in's classes as the start creates them.
 */
class JobsTest
{
    private static QlExample example;
    private static QuerySchema schema;

    @BeforeAll
    static void start() throws Exception
    {
        example = new QlExample();
        schema = example.parse("test.ql", "ВЫБРАТЬ Т.Наименование, \"ЦенаТовара, Товары\" КАК Подпись, \"Цена\" КАК Б, "
            + "Т.* ИЗ Справочник.Товары КАК Т; ВЫБРАТЬ З.Сумма ИЗ Документ.Заказ КАК З");
    }

    @Test
    void translationSourceOfTheParentFile() throws Exception
    {
        // Element 0 is the schema's URI ending in the file name and "#/", followed by the project
        // name and the configuration file path.
        List<String> source = example.source(schema);
        assertTrue(source.get(0).endsWith("test.ql#/"), source::toString);
        assertEquals(List.of("Trade", "src/configuration.xmi"), source.subList(1, 3));
    }

    @Test
    void parentAndContainingFeature() throws Exception
    {
        assertEquals(List.of("QuerySchema -> Report Продажи / query", "QuerySchemaSelectQuery -> Report Продажи / query"),
            example.parent(schema));
    }

    @Test
    void camelCasePartsTranslatedOnlyWhenAllAreKnown() throws Exception
    {
        // Both words of the first literal are known, so it is translated word by word. A single
        // unknown word in the second schema makes the whole translation null.
        assertEquals(List.of("\"ЦенаТовара, Товары\" {ЦенаТовара=ProductPrice, Товары=Goods} -> ProductPrice, Goods",
            "\"Цена\" {Цена=Price} -> Price"), example.parts(schema));
        QuerySchema unknown = example.parse("test.ql", "ВЫБРАТЬ \"ЦенаТовара НовыйТовар\" КАК А");
        assertEquals(List.of("\"ЦенаТовара НовыйТовар\" {ЦенаТовара=ProductPrice, НовыйТовар=null} -> null"),
            example.parts(unknown));
    }

    @Test
    void tokensOfAFragment()
    {
        // replaceFirst drops the first space-delimited middle field of each line, so only the
        // token text, kind and keyword or function are compared. An empty fragment yields no
        // lines.
        assertEquals(List.of("СОЕДИНЕНИЕ keyword [СОЕДИНЕНИЕ]", "Т name", "ПО keyword [ON]", "СУММА function SUM",
            "( skip", "Т name", ") skip", "\"а\" string", "//к comment"),
            example.tokens("СОЕДИНЕНИЕ Т ПО СУММА(Т) \"а\" //к", false, schema)
                .stream()
                .map(line -> line.replaceFirst(" \\S+ ", " "))
                .toList());
        assertTrue(example.tokens("", false, schema).isEmpty());
    }

    @Test
    void predefinedValuesTheirTypesAndObjects()
    {
        // The leading lines list known values; the last seven answer the seven queried names in
        // order. Unknown names get a null type, while the four-segment name gets an empty type
        // list.
        List<String> lines = example.values(schema, List.of("Справочник.Товары.ПустаяСсылка", "Catalog.Товары.Доставка",
            "Перечисление.ВидыТоваров.Услуга", "AccountType.Active", "Справочник.Нет.Х", "ВидСчета.Нет", "а.б.в.г"));
        assertTrue(lines.containsAll(List.of("Catalog.Товары.Доставка", "Перечисление.ВидыТоваров.Услуга",
            "BusinessProcess.Согласование.RoutePoint.Старт", "ВидСчета.Активный")), lines::toString);
        assertEquals(List.of("Справочник.Товары.ПустаяСсылка: type [CatalogRef.Товары], object Property EmptyRef",
            "Catalog.Товары.Доставка: type [CatalogRef.Товары], object CatalogPredefinedItem Доставка",
            "Перечисление.ВидыТоваров.Услуга: type [EnumRef.ВидыТоваров], object EnumValue Услуга",
            "AccountType.Active: type [AccountType], object Property Active",
            "Справочник.Нет.Х: type null, object null", "ВидСчета.Нет: type null, object null",
            "а.б.в.г: type [], object null"), lines.subList(lines.size() - 7, lines.size()));
    }

    @Test
    void typeOfAValueWhoseObjectTheScopeGivesAsProxy() throws Exception
    {
        // A separate query serves as the context, so the shared schema is not resolved through the
        // swapped scopes.
        QuerySchema query = example.parse("values.ql", "ВЫБРАТЬ 1");
        QlPredefinedValueProvider provider = QlPlugin.getDefault().getInjector().getInstance(QlPredefinedValueProvider.class);
        IScopeProvider scopes = provider.scopeProvider;
        // Every scope element becomes an unresolved proxy, so computePredefinedValueType has to
        // resolve it to find the type. The original provider is restored in finally, in case the
        // injector hands the same instance to other tests.
        provider.scopeProvider = (context, reference) -> new SimpleScope(IScope.NULLSCOPE,
            Streams.stream(scopes.getScope(context, reference).getAllElements()).map(JobsTest::proxy).toList(), true);
        try
        {
            assertEquals(List.of("CatalogRef.Товары", "EnumRef.ВидыТоваров"), List.of("Справочник.Товары.ПустаяСсылка",
                "Перечисление.ВидыТоваров.Услуга").stream()
                .map(value -> provider.computePredefinedValueType(query, value).getTypes().get(0).getName())
                .toList());
        }
        finally
        {
            provider.scopeProvider = scopes;
        }
    }

    private static IEObjectDescription proxy(IEObjectDescription description)
    {
        // EcoreUtil.create makes an empty object of the same EClass. Setting its proxy URI makes
        // it a proxy for the real object, and keeping the name lets the scope still find it.
        InternalEObject proxy = (InternalEObject)EcoreUtil.create(description.getEClass());
        proxy.eSetProxyURI(description.getEObjectURI());
        return EObjectDescription.create(description.getName(), proxy);
    }

    @Test
    void typesOfSelectedFieldsWithStarsExpanded()
    {
        List<String> types = example.types(schema);
        // One entry per query of the schema. Т.* expands into the catalog's fields, which adds
        // Цена: [Number] and the reference type to the first entry.
        assertEquals(2, types.size());
        assertTrue(types.get(0).startsWith("[Т.Наименование: [String], \"ЦенаТовара, Товары\" КАК Подпись: [String], "),
            types::toString);
        assertTrue(types.get(0).contains("Цена: [Number]") && types.get(0).contains("[CatalogRef.Товары]"), types::toString);
        assertEquals("[З.Сумма: [Number]]", types.get(1));
    }

    @Test
    void queryTextHelpers()
    {
        // The leading comment and the lone ';' are skipped, and the text counts as a query.
        // Leading spaces make isQueryText false, and the actual text keeps them.
        assertEquals(List.of("query text: true", "actual: ВЫБРАТЬ 1"), QlExample.text("// к\n;\nВЫБРАТЬ 1"));
        assertEquals(List.of("query text: false", "actual:   ВЫБРАТЬ 1"), QlExample.text("  ВЫБРАТЬ 1"));
        assertFalse(QlUtil.isQueryText("Выбрать товар из списка"));
        assertFalse(QlUtil.isQueryText(null));
    }
}
