/*
 * Classifies the tokens of a query-language text fragment for a caller that walks them one by one.
 * setString lexes the text into a token stream without parsing it, and iterator exposes the tokens
 * in order. The other methods then classify each token: keyword, function name, string literal,
 * comment or skippable punctuation. They decide mostly by looking at neighbouring tokens in that
 * shared stream, and they use the grammar's keyword table and scope provider. setString must be
 * called before any method that reads the stream.
 */
package com.e1c.langtool.v8.dt.ql;

import com._1c.g5.v8.dt.ql.model.FunctionExpression;
import com._1c.g5.v8.dt.ql.model.QlPackage;
import com._1c.g5.v8.dt.ql.parser.antlr.internal.InternalQlParser;
import com._1c.g5.v8.dt.ql.parser.antlr.lexer.InternalQlLexer;
import com._1c.g5.v8.dt.ql.services.QlGrammarAccess;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.Token;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.Alternatives;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.scoping.IScope;
import org.eclipse.xtext.scoping.IScopeProvider;

/**
 * Парсер фрагментов текста, относящихся к языку запросов
 *
 */
public class QlPartStringParser
    implements Iterable<Token>
{
    /**
     * Lexer rule names, compared against tokenNames entries rather than against token text.
     */
    private static final String TOKEN_RULE_ID = "RULE_ID"; //$NON-NLS-1$
    private static final String TOKEN_RULE_WS = "RULE_WS"; //$NON-NLS-1$

    /**
     * Matched case-insensitively to spot the word, but only the exact upper-case spelling can be
     * accepted as a keyword.
     */
    private static final String REF_RU_UPPERCASE = "ССЫЛКА"; //$NON-NLS-1$

    /**
     * KEYWORD_ON_RU and KEYWORD_BY_RU hold the same text, so for that word isKeyword tries the BY
     * context first and the JOIN context only if that fails.
     */
    private static final String KEYWORD_ON_RU = "ПО"; //$NON-NLS-1$
    private static final String KEYWORD_ON = "ON"; //$NON-NLS-1$
    private static final String KEYWORD_BY_RU = "ПО"; //$NON-NLS-1$
    private static final String KEYWORD_BY = "BY"; //$NON-NLS-1$

    /**
     * Keywords whose status depends on context; the Russian ON word is covered because its text
     * equals KEYWORD_BY_RU.
     */
    private static final Set<String> KEYWORD_APPEND =
        Set.of(KEYWORD_BY_RU, KEYWORD_ON, KEYWORD_BY);

    /**
     * Token type names that, if found earlier in the stream, make a following ON word a join
     * keyword.
     */
    private static final Set<String> TOKEN_RULE_JOIN =
        Set.of("JOIN", //$NON-NLS-1$
            "CyrillicCapitalLetterEsCyrillicCapitalLetterOCyrillicCapitalLetterIeCyrillicCapitalLetterDeCyrillicCapitalLetterICyrillicCapitalLetterEnCyrillicCapitalLetterIeCyrillicCapitalLetterEnCyrillicCapitalLetterICyrillicCapitalLetterIe"); //$NON-NLS-1$

    /**
     * Token type names that, if found earlier in the stream, make a following BY word a totals
     * keyword.
     */
    private static final Set<String> TOKEN_RULE_TOTALS =
        Set.of("TOTALS", //$NON-NLS-1$
            "CyrillicCapitalLetterICyrillicCapitalLetterTeCyrillicCapitalLetterOCyrillicCapitalLetterGheCyrillicCapitalLetterI"); //$NON-NLS-1$

    /**
     * Token type names that make a following BY word a keyword when they are reached before any
     * identifier.
     */
    private static final Set<String> TOKEN_RULE_PREV_BY =
        Set.of("INDEX", //$NON-NLS-1$
            "CyrillicCapitalLetterICyrillicCapitalLetterEnCyrillicCapitalLetterDeCyrillicCapitalLetterIeCyrillicCapitalLetterKaCyrillicCapitalLetterEsCyrillicCapitalLetterICyrillicCapitalLetterErCyrillicCapitalLetterOCyrillicCapitalLetterVeCyrillicCapitalLetterACyrillicCapitalLetterTeCyrillicCapitalLetterSoftSign", //$NON-NLS-1$
            "ORDER", //$NON-NLS-1$
            "CyrillicCapitalLetterUCyrillicCapitalLetterPeCyrillicCapitalLetterOCyrillicCapitalLetterErCyrillicCapitalLetterYaCyrillicCapitalLetterDeCyrillicCapitalLetterOCyrillicCapitalLetterCheCyrillicCapitalLetterICyrillicCapitalLetterTeCyrillicCapitalLetterSoftSign", //$NON-NLS-1$
            "GROUP", //$NON-NLS-1$
            "CyrillicCapitalLetterEsCyrillicCapitalLetterGheCyrillicCapitalLetterErCyrillicCapitalLetterUCyrillicCapitalLetterPeCyrillicCapitalLetterPeCyrillicCapitalLetterICyrillicCapitalLetterErCyrillicCapitalLetterOCyrillicCapitalLetterVeCyrillicCapitalLetterACyrillicCapitalLetterTeCyrillicCapitalLetterSoftSign"); //$NON-NLS-1$

    /**
     * A preceding token with this name marks the current token as a field after a dot.
     */
    private static final String TOKEN_RULE_FULLSTOP = "FullStop"; //$NON-NLS-1$

    /**
     * Names reported by isSkipToken; the test looks up the token type's name, not the token text.
     */
    private static final Set<String> TOKEN_SKIP =
        Set.of(TOKEN_RULE_WS, TOKEN_RULE_FULLSTOP,
            "NULL", "Ampersand", //$NON-NLS-1$ //$NON-NLS-2$
            "PlusSign", "Asterisk", "Comma", "HyphenMinus", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            "Semicolon", "LessThanSignEqualsSign", "LessThanSignGreaterThanSign", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            "GreaterThanSignEqualsSign", "NumberSign", "EqualsSign", "GreaterThanSign", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            "Solidus", "<invalid>", "LeftParenthesis", "RightParenthesis" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        );

    private final QlGrammarAccess grammarAccess;
    private final IScopeProvider qlScopeProvider;
    /**
     * Replaced by each setString call and null until the first one, so iterator and every method
     * that reads it need setString first.
     */
    private CommonTokenStream stream;
    private final String[] tokenNames;

    /**
     * Per-token cache for getFunction; it is not cleared when setString loads new content.
     */
    private Map<Token, FunctionExpression> functions = new HashMap<>();

    /**
     * Конструктор
     * 
     */
    public QlPartStringParser()
    {
        // The no-argument form configures the parser for the DCS variant of the grammar.
        this(true);
    }

    /**
     * Конструктор.
     * 
     * @param isQlDcs - парсер используется для СКД
     */
    public QlPartStringParser(boolean isQlDcs)
    {
        // The parser's table of token names, indexed by token type; every lookup below checks the
        // type against its length first.
        tokenNames = InternalQlParser.tokenNames;
        URI uri;
        if (isQlDcs)
        {
            uri = URI.createURI("*.qldcs"); //$NON-NLS-1$
        }
        else
        {
            uri = URI.createURI("*.ql"); //$NON-NLS-1$
        }
        // The Xtext registry picks the language services by file extension, so the chosen URI
        // decides which grammar and scope provider are used.
        IResourceServiceProvider rsp =
            IResourceServiceProvider.Registry.INSTANCE.getResourceServiceProvider(uri);
        this.grammarAccess = rsp.get(QlGrammarAccess.class);
        this.qlScopeProvider = rsp.get(IScopeProvider.class);
    }

    @Override
    public Iterator<Token> iterator()
    {
        // Tokens already buffered in the stream, in lexing order, with token index equal to list
        // position.
        return stream.getTokens().iterator();
    }

    /**
     * Установка содержимого парсера
     * 
     * @param content - новое содержимое
     */
    public void setString(String content)
    {
        // The text is only lexed, not parsed, so classification relies on neighbouring tokens
        // rather than on a syntax tree.
        InternalQlLexer lexer = new InternalQlLexer(new ANTLRStringStream(content));
        stream = new CommonTokenStream(lexer);
    }

    /**
     * Получение имени токена
     * 
     * @param token - токен
     * @return имя токена
     */
    public String getTokenName(Token token)
    {
        // Returns the token type name only when the text is a grammar keyword, otherwise null, as
        // it also does for EOF or types outside the name table.
        int type = token.getType();
        if ((type == Token.EOF) || (type >= tokenNames.length))
        {
            return null;
        }

        String name = tokenNames[type];

        String text = token.getText();
        List<Keyword> keywords = grammarAccess.findKeywords(text);
        // Keyword lookup is case-sensitive, so mixed or lower case text is retried in upper case;
        // for example, "select" finds nothing, "SELECT" does, and the type name is returned.
        if (keywords.isEmpty() && !text.equals(text.toUpperCase()))
        {
            // В верхний регистр

            if (token.getTokenIndex() > 0)
            {
                Token prev = (Token)stream.getTokens().get(token.getTokenIndex() - 1);
                String prevName = tokenNames[prev.getType()];

                // A mixed-case word right after a dot is a field name, so the upper-case retry is
                // skipped and null returned.
                if (prevName.equals(TOKEN_RULE_FULLSTOP))
                {
                    return null;
                }
            }
            text = text.toUpperCase();
            keywords = grammarAccess.findKeywords(text);
        }

        if (keywords.isEmpty())
        {
            return null;
        }
        return name;
    }

    /**
     * Это токен для пропуска?
     * 
     * @param token - токен
     * @return это токен для пропуска
     */
    public boolean isSkipToken(Token token)
    {
        // True only for types whose name is in TOKEN_SKIP; EOF, unknown types and types with no
        // name give false.
        int type = token.getType();
        if ((type == Token.EOF) || (type >= tokenNames.length))
        {
            return false;
        }

        String name = tokenNames[type];
        if (name == null)
        {
            return false;
        }
        if (TOKEN_SKIP.contains(name))
        {
            return true;
        }

        return false;
    }

    /**
     * Это ключевое слово?
     * 
     * @param token - токен
     * @return это ключевое слово
     */
    @SuppressWarnings("nls")
    public boolean isKeyword(Token token)
    {
        // The dot check runs first, so any token after a FullStop is never a keyword, even before
        // the type range check.
        Token prev = null;
        String prevName = null;
        if (token.getTokenIndex() > 0)
        {
            // Ключевое слово не может быть у полей, у полей обязательно есть точка: `Таб.Поле`
            prev = (Token)stream.getTokens().get(token.getTokenIndex() - 1);
            prevName = tokenNames[prev.getType()];
            if (TOKEN_RULE_FULLSTOP.equals(prevName))
            {
                return false;
            }
        }

        int type = token.getType();
        if ((type == Token.EOF) || (type >= tokenNames.length))
        {
            return false;
        }

        String text = token.getText();

        // Example: for the tokens ID, WS, ССЫЛКА, WS, ID the word sits at index 2, its neighbours
        // are whitespace, and the tokens two places away are identifiers, so it goes on to the
        // keyword lookup; any other layout gives false.
        if (REF_RU_UPPERCASE.equalsIgnoreCase(text))
        {
            // ССЫЛКА считается ключевым словом только в виде `Поле ССЫЛКА Тип`
            if (!REF_RU_UPPERCASE.equals(text) || token.getTokenIndex() < 2
                || token.getTokenIndex() >= stream.getTokens().size() - 2)
            {
                return false;
            }

            Token prevRef = (Token)stream.getTokens().get(token.getTokenIndex() - 1);
            prevName = tokenNames[prevRef.getType()];
            Token nextRef = (Token)stream.getTokens().get(token.getTokenIndex() + 1);
            String nextName = tokenNames[nextRef.getType()];

            if (!TOKEN_RULE_WS.equals(prevName) || !TOKEN_RULE_WS.equals(nextName))
            {
                return false;
            }

            prevRef = (Token)stream.getTokens().get(token.getTokenIndex() - 2);
            prevName = tokenNames[prevRef.getType()];
            nextRef = (Token)stream.getTokens().get(token.getTokenIndex() + 2);
            nextName = tokenNames[nextRef.getType()];

            // The token two places before may also be another ССЫЛКА-spelled word, so chained
            // forms pass this check.
            if (!(TOKEN_RULE_ID.equals(prevName) || REF_RU_UPPERCASE.equalsIgnoreCase(prevRef.getText()))
                || !TOKEN_RULE_ID.equals(nextName))
            {
                return false;
            }
        }

        // Same case-insensitive retry as in getTokenName, but without the dot exception, which was
        // already handled above.
        List<Keyword> keywords = grammarAccess.findKeywords(text);
        if (keywords.isEmpty() && !text.equals(text.toUpperCase()))
        {
            // В верхний регистр
            text = text.toUpperCase();
            keywords = grammarAccess.findKeywords(text);
        }

        // For these words, matching the keyword table is not enough: the preceding tokens must
        // show a BY or ON context.
        if (!keywords.isEmpty() && KEYWORD_APPEND.contains(text))
        {
            // Определение, что считать ключевым словом

            if ((KEYWORD_BY_RU.equals(text) || KEYWORD_BY.equals(text))
                && (isPreviousByKeyword(token) || isPreviousTotalsByKeyword(token)))
            {
                return true;
            }
            else if ((KEYWORD_ON_RU.equals(text) || KEYWORD_ON.equals(text))
                && (isPreviousJoinOnKeyword(token)))
            {
                return true;
            }
            return false;
        }
        else if (!keywords.isEmpty())
        {
            // Any other word found in the keyword table is a keyword, whatever its context.
            return true;
        }
        return false;
    }

    /**
     * Это строковый литерал?
     * 
     * @param token - токен
     * @return строковый литерал
     */
    public boolean isStringLiteral(Token token)
    {
        String text = token.getText();
        // Only the token's own text is checked, with no use of its type or neighbours.
        if (text.startsWith("\"") && text.endsWith("\"")) //$NON-NLS-1$ //$NON-NLS-2$
        {
            return true;
        }
        return false;
    }

    /**
     * Это имя функции?
     * 
     * @param token - токен
     * @return это имя функции
     */
    public boolean isFunction(Token token)
    {
        // The parenthesis must be the very next token, so a function name followed by whitespace
        // before "(" gives false.
        if (stream.size() > token.getTokenIndex() + 1)
        {
            // За именем функции сразу следует открывающая скобка
            Token next = stream.get(token.getTokenIndex() + 1);
            if (next.getText().startsWith("(")) //$NON-NLS-1$
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Получение функции языка запросов
     * 
     * @param token - токен
     * @param eObject - объект EMF
     * @return функция ЯЗ
     */
    public FunctionExpression getFunction(Token token, EObject eObject)
    {
        // computeIfAbsent stores nothing when the lambda returns null, so a failed lookup is
        // repeated on every call for that token.
        return functions.computeIfAbsent(token,
            k -> {
                String name = token.getText();
                // The function is resolved by its exact token text in the scope the provider
                // builds for a function-type reference from eObject.
                IScope scope = qlScopeProvider.getScope(eObject,
                    QlPackage.Literals.FUNCTION_INVOCATION_EXPRESSION__FUNCTION_TYPE);
                IEObjectDescription item = scope.getSingleElement(QualifiedName.create(name));
                if (item != null)
                {
                    FunctionExpression func = (FunctionExpression)item.getEObjectOrProxy();
                    // A proxy is resolved against eObject's resource, so the result is a loaded
                    // object when resolution succeeds.
                    if (func.eIsProxy())
                    {
                        func = (FunctionExpression)EcoreUtil.resolve(func, eObject.eResource());
                    }
                    return func;
                }
                return null;
            });
    }

    /**
     * Получение ключевого слова
     * 
     * @param token - токен
     * @return ключевое слово
     */
    public List<Keyword> getKeyword(Token token)
    {
        // Upper-cases the text first, unlike isKeyword, so any letter case finds the keyword.
        String text = token.getText().toUpperCase();

        List<Keyword> keywords = grammarAccess.findKeywords(text);

        // ПО после УПОРЯДОЧИТЬ, СГРУППИРОВАТЬ, ИНДЕКСИРОВАТЬ или ИТОГИ соответствует BY
        if (KEYWORD_ON_RU.equals(text) && keywords.size() > 1
            && (isPreviousByKeyword(token) || isPreviousTotalsByKeyword(token)))
        {
            for (Keyword keyword : keywords)
            {
                EObject container = keyword.eContainer();
                if (container instanceof Alternatives)
                {
                    Alternatives alternatives = (Alternatives)container;
                    int index = alternatives.getElements().indexOf(keyword);
                    // The English keyword is taken to be the element just before the Russian one
                    // in the same Alternatives; index 0 has no element before it, so it is
                    // skipped.
                    if (index > 0)
                    {
                        index--;
                        EObject enElement = alternatives.getElements().get(index);
                        if ((enElement instanceof Keyword)
                            && KEYWORD_BY.equals(((Keyword)enElement).getValue()))
                        {
                            // Returns a one-element list holding the BY keyword; if no such
                            // pairing is found, the full match list is returned below.
                            return Arrays.asList((Keyword)enElement);
                        }
                    }
                }
            }
            return keywords;
        }
        // ПО после СОЕДИНЕНИЕ соответствует ON
        else if (KEYWORD_ON_RU.equals(text) && keywords.size() > 1 && isPreviousJoinOnKeyword(token))
        {
            for (Keyword keyword : keywords)
            {
                EObject container = keyword.eContainer();
                if (container instanceof Alternatives)
                {
                    Alternatives alternatives = (Alternatives)container;
                    int index = alternatives.getElements().indexOf(keyword);
                    if (index > 0)
                    {
                        index--;
                        EObject enElement = alternatives.getElements().get(index);
                        if ((enElement instanceof Keyword)
                            && KEYWORD_ON.equals(((Keyword)enElement).getValue()))
                        {
                            return Arrays.asList((Keyword)enElement);
                        }
                    }
                }
            }
            return keywords;
        }

        return keywords;
    }

    /**
     * Получение грамматики
     * 
     * @return грамматика
     */
    public QlGrammarAccess getGrammarAccess()
    {
        return grammarAccess;
    }

    /**
     * Это токен для комментария?
     * 
     * @param token - токен
     * @return это токен для комментария
     */
    public boolean isComment(Token token)
    {
        // True only for the single-line comment rule; block comments or other rules give false.
        int type = token.getType();
        if ((type == Token.EOF) || (type >= tokenNames.length))
        {
            return false;
        }

        String name = tokenNames[type];
        if ("RULE_SL_COMMENT".equals(name)) //$NON-NLS-1$
        {
            return true;
        }

        return false;
    }

    /**
     * The token needs at least two tokens before it, because a BY word is preceded by its keyword
     * and whitespace.
     */
    private boolean isPreviousByKeyword(Token token)
    {
        if (token.getTokenIndex() < 2)
        {
            return false;
        }

        String tokenName;
        Token prev;
        int type;
        // Scans backwards and skips whitespace. An identifier stops the scan with false, so "ORDER
        // x BY" fails, while "ORDER BY" finds ORDER at index 0 and gives true. Other tokens are
        // passed over.
        for (int i = token.getTokenIndex() - 1; i >= 0 && i < stream.getTokens().size(); i--)
        {
            prev = (Token)stream.getTokens().get(i);
            type = prev.getType();
            if ((type == Token.EOF) || (type >= tokenNames.length))
            {
                continue;
            }
            tokenName = tokenNames[type];

            if (TOKEN_RULE_WS.equals(tokenName))
            {
                continue;
            }
            else if (TOKEN_RULE_ID.equals(tokenName))
            {
                return false;
            }
            else if (TOKEN_RULE_PREV_BY.contains(tokenName))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Requires at least two preceding tokens, as the BY check does.
     */
    private boolean isPreviousJoinOnKeyword(Token token)
    {
        if (token.getTokenIndex() < 2)
        {
            return false;
        }

        String tokenName;
        Token prev;
        int type;
        for (int i = token.getTokenIndex() - 1; i >= 0 && i < stream.getTokens().size(); i--)
        {
            prev = (Token)stream.getTokens().get(i);
            type = prev.getType();
            if ((type == Token.EOF) || (type >= tokenNames.length))
            {
                continue;
            }
            tokenName = tokenNames[type];

            // Every non-JOIN token is passed over, so the result is true whenever a JOIN token
            // appears anywhere earlier in the stream.
            if (TOKEN_RULE_WS.equals(tokenName) || TOKEN_RULE_ID.equals(tokenName)
                || TOKEN_RULE_FULLSTOP.equals(tokenName))
            {
                continue;
            }
            else if (TOKEN_RULE_JOIN.contains(tokenName))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same backwards scan as the join check, so any TOTALS token earlier in the stream
     * gives true, with identifiers and dots in between allowed.
     */
    private boolean isPreviousTotalsByKeyword(Token token)
    {
        if (token.getTokenIndex() < 2)
        {
            return false;
        }

        String tokenName;
        Token prev;
        int type;
        for (int i = token.getTokenIndex() - 1; i >= 0 && i < stream.getTokens().size(); i--)
        {
            prev = (Token)stream.getTokens().get(i);
            type = prev.getType();
            if ((type == Token.EOF) || (type >= tokenNames.length))
            {
                continue;
            }
            tokenName = tokenNames[type];

            if (TOKEN_RULE_WS.equals(tokenName) || TOKEN_RULE_ID.equals(tokenName)
                || TOKEN_RULE_FULLSTOP.equals(tokenName))
            {
                continue;
            }
            else if (TOKEN_RULE_TOTALS.contains(tokenName))
            {
                return true;
            }
        }

        return false;
    }
}
