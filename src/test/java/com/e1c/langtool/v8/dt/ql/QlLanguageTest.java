/*
 * Tests the tokenizer over both generated grammars and checks that both languages parse into the
 * query model. QlPartStringParser is built per test with isDcs choosing the grammar, fed a
 * fragment with setString, then iterated token by token. The tokenizer classifies each token as
 * keyword, string, comment or skip. parse goes through the shared QlExample created once in start.
 */
package com.e1c.langtool.v8.dt.ql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.Token;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com._1c.g5.v8.dt.ql.dcs.model.DcsQuerySchemaOperator;
import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com.e1c.langtool.v8.dt.ql.example.QlExample;

/**
 * The generated languages as the plug-in's tokenizer sees them.
 */
class QlLanguageTest
{
    private static QlExample example;

    @BeforeAll
    static void start() throws Exception
    {
        example = new QlExample();
    }

    /** The keywords the tokenizer finds for each ПО/ON/BY token of the fragment. */
    private static List<String> byOrOn(String fragment, boolean isDcs)
    {
        // A fresh parser per call, so no tokens carry over between fragments.
        QlPartStringParser parser = new QlPartStringParser(isDcs);
        parser.setString(fragment);
        List<String> result = new ArrayList<>();
        for (Token token : parser)
        {
            // Upper-casing lets the lower-case "on" and "by" of the English fragment match.
            String text = token.getText().toUpperCase();
            if (text.equals("ПО") || text.equals("BY") || text.equals("ON"))
            {
                assertTrue(parser.isKeyword(token));
                // The first keyword entry's value decides the meaning, e.g. ON or BY.
                result.add(parser.getKeyword(token).get(0).getValue());
            }
        }
        return result;
    }

    @Test
    void poIsByAfterOrderGroupIndexTotalsAndOnAfterJoin()
    {
        // The ПО after СОЕДИНЕНИЕ gives ON. The ones after СГРУППИРОВАТЬ, УПОРЯДОЧИТЬ, ИТОГИ and
        // ИНДЕКСИРОВАТЬ give BY, five in all.
        assertEquals(List.of("ON", "BY", "BY", "BY", "BY"), byOrOn("ВЫБРАТЬ Т.А ИЗ Т ЛЕВОЕ СОЕДИНЕНИЕ Б ПО Т.А = Б.А "
            + "СГРУППИРОВАТЬ ПО Т.А УПОРЯДОЧИТЬ ПО Т.А ИТОГИ СУММА(Т.А) ПО Т.А ИНДЕКСИРОВАТЬ ПО Т.А", false));
        assertEquals(List.of("ON", "BY"), byOrOn("select a from t inner join b on t.a = b.a order by a", true));
    }

    @Test
    void tokenNamesAndKinds()
    {
        QlPartStringParser parser = new QlPartStringParser(false);
        // The doubled quote in "а""б" stays inside one literal, so the tokens line up as keyword,
        // whitespace, literal, comma, whitespace, ampersand and so on.
        parser.setString("ВЫБРАТЬ \"а\"\"б\", &П // комментарий");
        List<String> names = new ArrayList<>();
        for (Token token : parser)
        {
            names.add(parser.getTokenName(token) + (parser.isStringLiteral(token) ? ":string" : "")
                + (parser.isComment(token) ? ":comment" : "") + (parser.isSkipToken(token) ? ":skip" : ""));
        }
        // Index 1 is the space after the keyword. The literal at index 2 is a single token despite
        // its inner quotes.
        assertEquals("RULE_WS:skip", names.get(1));
        assertTrue(names.get(0).startsWith("CyrillicCapitalLetterVe"));
        assertTrue(names.get(2).endsWith(":string"));
        assertEquals(List.of("Comma:skip", "RULE_WS:skip", "Ampersand:skip"), names.subList(3, 6));
        assertTrue(names.get(names.size() - 1).endsWith(":comment"));
    }

    @Test
    void bothLanguagesParseIntoTheQueryModel() throws Exception
    {
        // The ';' splits the text into a select query and a drop query.
        QuerySchema ql = example.parse("test.ql", "ВЫБРАТЬ Т.Цена ИЗ Справочник.Товары КАК Т; УНИЧТОЖИТЬ ВТ");
        assertEquals(2, ql.getQueries().size());
        QuerySchema dcs = example.parse("test.qldcs", "ВЫБРАТЬ Т.Цена {ВЫБРАТЬ Т.Цена} ИЗ Справочник.Товары КАК Т");
        // The braced part of the data composition text becomes the first operator of the select
        // query, typed as DcsQuerySchemaOperator.
        assertInstanceOf(DcsQuerySchemaOperator.class,
            ((com._1c.g5.v8.dt.ql.model.QuerySchemaSelectQuery)dcs.getQueries().get(0)).getOperators().get(0));
    }
}
