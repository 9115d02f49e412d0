/*
 * Tests translation of whole query texts to the English script variant and language, through the
 * shared QlExample. translate parses the text under a file name, translates it, and returns a list
 * whose element 0 is the new text and whose element 1 maps user names to their translations. The
 * larger cases read their input and expected output from files, so the expected text there lives
 * outside the test.
 */
package com.e1c.langtool.v8.dt.ql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com.e1c.langtool.v8.dt.ql.example.QlExample;

/**
 * Translating a query's text, through the plug-in's editor as the start creates it.
 */
class TranslateTest
{
    private static QlExample example;

    @BeforeAll
    static void start() throws Exception
    {
        example = new QlExample();
    }

    /**
     * Reads the file from disk and passes its path on as the file name, so the extension still
     * chooses the grammar.
     */
    private static List<String> translate(String file, ScriptVariant variant, String language) throws Exception
    {
        return translate(file, Files.readString(Path.of(file)), variant, language);
    }

    private static List<String> translate(String file, String text, ScriptVariant variant, String language)
        throws Exception
    {
        return example.translate(example.parse(file, text), variant, language);
    }

    @Test
    void toEnglishScriptAndLanguage() throws Exception
    {
        List<String> result = translate(QlExample.DATA + "sales.ql", ScriptVariant.ENGLISH, "en");
        assertEquals(Files.readString(Path.of("src/test/resources/sales.en.ql")), result.get(0));
        // Names with no known translation map to themselves, e.g. Пусто=Пусто.
        assertEquals("{Наименование=Description, ЦенаТовара=ProductPrice, Описание=Details, Заголовок=Caption, "
            + "Период=Period, Пусто=Пусто, Число=Число}", result.get(1));
    }

    @Test
    void scriptVariantAloneKeepsUserNames() throws Exception
    {
        // With language "ru" only the built-in words change: keywords, metadata kinds and standard
        // attributes such as Наименование. User names like Имя, Цена and Товары stay as written.
        assertEquals(List.of("SELECT Т.Description AS Имя, VALUE(Enum.ВидыТоваров.Товар) AS Вид FROM Catalog.Товары AS Т "
            + "WHERE Т.Цена > 0 ORDER BY Имя ASC", "{Вид=Вид, Имя=Имя}"),
            translate("test.ql", "ВЫБРАТЬ Т.Наименование КАК Имя, ЗНАЧЕНИЕ(Перечисление.ВидыТоваров.Товар) КАК Вид "
                + "ИЗ Справочник.Товары КАК Т ГДЕ Т.Цена > 0 УПОРЯДОЧИТЬ ПО Имя ВОЗР", ScriptVariant.ENGLISH, "ru"));
    }

    @Test
    void tempTablesNestedQueriesAndUnknownNames() throws Exception
    {
        // Temporary tables, source aliases and the unknown attribute Неизвестное are kept as
        // written, while known attributes and aliases such as Товар become Product.
        assertEquals("SELECT Т.Ref AS Product, Т.Price INTO ВТ FROM Catalog.Goods AS Т INDEX BY Product; SELECT ВТ.Product, "
            + "ВТ.Price, CAST(Вл.Amount AS NUMBER(15, 2)) AS Итог, Вл.Неизвестное FROM ВТ AS ВТ INNER JOIN (SELECT "
            + "З.Product AS Product, З.Amount, З.Неизвестное FROM Document.Order AS З) AS Вл ON Вл.Product = ВТ.Product; DROP ВТ",
            translate("test.ql", "ВЫБРАТЬ Т.Ссылка КАК Товар, Т.Цена ПОМЕСТИТЬ ВТ ИЗ Справочник.Товары КАК Т "
                + "ИНДЕКСИРОВАТЬ ПО Товар; ВЫБРАТЬ ВТ.Товар, ВТ.Цена, ВЫРАЗИТЬ(Вл.Сумма КАК Число(15, 2)) КАК Итог, "
                + "Вл.Неизвестное ИЗ ВТ КАК ВТ ВНУТРЕННЕЕ СОЕДИНЕНИЕ (ВЫБРАТЬ З.Товар КАК Товар, З.Сумма, З.Неизвестное "
                + "ИЗ Документ.Заказ КАК З) КАК Вл ПО Вл.Товар = ВТ.Товар; УНИЧТОЖИТЬ ВТ", ScriptVariant.ENGLISH, "en").get(0));
    }

    @Test
    void dataCompositionQuery() throws Exception
    {
        List<String> result = translate(QlExample.DATA + "orders.qldcs", ScriptVariant.ENGLISH, "en");
        assertEquals(Files.readString(Path.of("src/test/resources/orders.en.qldcs")), result.get(0));
    }
}
