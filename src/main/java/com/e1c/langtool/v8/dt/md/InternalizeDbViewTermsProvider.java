package com.e1c.langtool.v8.dt.md;

import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Translates the built-in terms of database views between their Russian and English forms:
 * metadata kinds, virtual tables and their parameters, system enumerations and their values,
 * standard fields, join kinds and ordering words. Terms are matched ignoring case.
 */
@Singleton
public class InternalizeDbViewTermsProvider
{
    /**
     * Pairs of Russian and English forms
     */
    @SuppressWarnings("nls")
    private static final String[] TERMS = {
        "Справочник", "Catalog", "Документ", "Document", "ЖурналДокументов", "DocumentJournal",
        "Перечисление", "Enum", "ПланВидовХарактеристик", "ChartOfCharacteristicTypes",
        "ПланСчетов", "ChartOfAccounts", "ПланВидовРасчета", "ChartOfCalculationTypes",
        "РегистрСведений", "InformationRegister", "РегистрНакопления", "AccumulationRegister",
        "РегистрБухгалтерии", "AccountingRegister", "РегистрРасчета", "CalculationRegister",
        "БизнесПроцесс", "BusinessProcess", "Задача", "Task", "ПланОбмена", "ExchangePlan",
        "Константа", "Constant", "Последовательность", "Sequence", "КритерийОтбора", "FilterCriterion",
        "ВнешнийИсточникДанных", "ExternalDataSource",
        "Остатки", "Balance", "Обороты", "Turnovers", "ОстаткиИОбороты", "BalanceAndTurnovers",
        "СрезПервых", "SliceFirst", "СрезПоследних", "SliceLast", "ОборотыДтКт", "DrCrTurnovers",
        "ДвиженияССубконто", "RecordsWithExtDimensions", "Субконто", "ExtDimensions",
        "ДанныеГрафика", "ScheduleData", "ФактическийПериодДействия", "ActualActionPeriod",
        "ТочкаМаршрута", "RoutePoint", "ЗадачиПоИсполнителю", "TaskByPerformer",
        "Период", "Period", "Регистратор", "Recorder", "Запись", "Record", "Авто", "Auto",
        "Секунда", "Second", "Минута", "Minute", "Час", "Hour", "День", "Day", "Неделя", "Week",
        "Декада", "TenDays", "Месяц", "Month", "Квартал", "Quarter", "Полугодие", "HalfYear", "Год", "Year",
        "ВидДвиженияНакопления", "AccumulationRecordType", "Приход", "Receipt", "Расход", "Expense",
        "ВидДвиженияБухгалтерии", "AccountingRecordType", "Дебет", "Debit", "Кредит", "Credit",
        "ВидСчета", "AccountType", "Активный", "Active", "Пассивный", "Passive",
        "АктивноПассивный", "ActivePassive", "ПустаяСсылка", "EmptyRef",
        "Ссылка", "Ref", "Код", "Code", "Наименование", "Description", "ПометкаУдаления", "DeletionMark",
        "Предопределенный", "Predefined", "ИмяПредопределенныхДанных", "PredefinedDataName",
        "Родитель", "Parent", "Владелец", "Owner", "ЭтоГруппа", "IsFolder", "Дата", "Date",
        "Номер", "Number", "Проведен", "Posted", "НомерСтроки", "LineNumber", "ВидДвижения", "RecordType",
        "Представление", "Presentation", "ВерсияДанных", "DataVersion", "Порядок", "Order",
        "ЛЕВОЕ", "LEFT", "ПРАВОЕ", "RIGHT", "ПОЛНОЕ", "FULL", "ВНУТРЕННЕЕ", "INNER",
        "ВОЗР", "ASC", "УБЫВ", "DESC", "ИЕРАРХИЯ", "HIERARCHY"
    };

    private static final Map<String, String> TO_RUSSIAN = new HashMap<>();

    private static final Map<String, String> TO_ENGLISH = new HashMap<>();

    static
    {
        for (int i = 0; i < TERMS.length; i += 2)
        {
            TO_RUSSIAN.put(TERMS[i + 1].toUpperCase(Locale.ROOT), TERMS[i]);
            TO_ENGLISH.put(TERMS[i].toUpperCase(Locale.ROOT), TERMS[i + 1]);
        }
    }

    /**
     * Translate a term into the other language
     *
     * @param term - term in English (when translating to Russian) or in Russian, may be null
     * @param toRussian - whether to translate from English to Russian, else from Russian to English
     *
     * @return the term in the other language, or null when the term is not known in the source
     *     language
     */
    public String getInternalizeEnumValue(String term, boolean toRussian)
    {
        if (term == null)
            return null;
        return (toRussian ? TO_RUSSIAN : TO_ENGLISH).get(term.toUpperCase(Locale.ROOT));
    }
}
