/*
 * Tests that the collector, run on query text parsed through one shared QlExample, yields
 * translatable entries of the form KEY + kind.name.property=value. The example is built once in
 * start and reused by every test. collect parses the text under a file name and then collects from
 * the resulting schema, so the ".ql" and ".qldcs" extensions choose between the plain and the data
 * composition grammar.
 */
package com.e1c.langtool.v8.dt.ql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.e1c.langtool.v8.dt.ql.example.QlExample;

/**
 * Collecting the translatable strings of a query, through the collector factory as the start creates it.
 */
class CollectTest
{
    /**
     * Prefix that every expected entry carries; the rest reads as kind.name.property=value, e.g.
     * Expr.ЦенаТовара.Alias=ЦенаТовара.
     */
    private static final String KEY = "Configuration.Торговля.Report.Продажи.Query.";

    private static QlExample example;

    @BeforeAll
    static void start() throws Exception
    {
        example = new QlExample();
    }

    /**
     * Parses first and then collects; any parse exception propagates and fails the calling test.
     */
    private static List<String> collect(String file, String text) throws Exception
    {
        return example.collect(example.parse(file, text));
    }

    @Test
    void typedNamesLiteralsTotalsAndCommentsWithTheirKeys() throws Exception
    {
        List<String> values = collect("test.ql", "// Комментарий\nВЫБРАТЬ Т.Цена КАК ЦенаТовара, \"Строка текста\" КАК Заголовок, "
            + "&Период КАК Дата ИЗ Справочник.Товары КАК Т ИТОГИ СУММА(ЦенаТовара) ПО Т.Цена КАК Колонка");
        // Compared as sets, so the order and any duplicates of the collected list are ignored. The
        // unaliased field Т.Цена and the СУММА aggregate give no entries; the parameter, the
        // literal, the comment and the ИТОГИ column alias each give one.
        assertEquals(Set.of(KEY + "comment.Комментарий.Description=Комментарий", KEY + "Expr.ЦенаТовара.Alias=ЦенаТовара",
            KEY + "Expr.Заголовок.Alias=Заголовок", KEY + "String.Строка текста.Content=Строка текста",
            KEY + "Expr.Дата.Alias=Дата", KEY + "Param.Период.Name=Период", KEY + "Source.Т.Alias=Т",
            KEY + "Total.Колонка.ColumnName=Колонка"), Set.copyOf(values));
    }

    @Test
    void computedNamesBlankAndNonWordLiteralsAndServiceCommentsAreLeftOut() throws Exception
    {
        List<String> values = collect("test.ql", "// %служебный\nВЫБРАТЬ Товары.Цена КАК Цена, &П КАК П, \"  \" КАК А, "
            + "\"12.5\" КАК Б, Товары.Ссылка, ВЫРАЗИТЬ(Товары.Ссылка КАК Документ.Заказ).Контрагент КАК Г "
            + "ИЗ Справочник.Товары КАК Товары");
        // Only А, Б, Г and П remain. The alias Цена repeats its field's name, Товары.Ссылка has no
        // alias, the blank and numeric literals give no String entries, and the comment starting
        // with % is dropped.
        assertEquals(Set.of(KEY + "Expr.А.Alias=А", KEY + "Expr.Б.Alias=Б", KEY + "Expr.Г.Alias=Г", KEY + "Param.П.Name=П"),
            Set.copyOf(values));
    }

    @Test
    void keywordUsedAsNameIsLeftOut() throws Exception
    {
        List<String> values = collect("test.ql", "ВЫБРАТЬ Значение КАК Поле ИЗ Справочник.Товары КАК Т");
        assertFalse(values.stream().anyMatch(v -> v.contains("Значение")), values::toString);
    }

    @Test
    void dataCompositionQueryWithBraces() throws Exception
    {
        List<String> values = collect("test.qldcs", "ВЫБРАТЬ Т.Цена КАК ЦенаТовара, Т.Ссылка КАК Товар "
            + "{ВЫБРАТЬ ЦенаТовара, Товар.*} ИЗ Справочник.Товары КАК Т {ГДЕ Т.Цена > &Минимум} // Итог\n");
        // The text holds no string literal, so any Content entry would come from the braces or the
        // comment.
        assertFalse(values.stream().anyMatch(v -> v.contains(".Content=")), values::toString);
        assertTrue(values.contains(KEY + "Param.Минимум.Name=Минимум"), values::toString);
        assertTrue(values.contains(KEY + "Expr.ЦенаТовара.Alias=ЦенаТовара"), values::toString);
        assertTrue(values.contains(KEY + "comment.Итог.Description=Итог"), values::toString);
    }
}
