/*
 * Supplies month lists for selection widgets, chosen first by a locale key and then by a format
 * key. getValue turns the locale string into a LocaleHelper, whose own getValue builds a
 * FormatHelper of twelve month names in the requested format; FormatHelper keeps those names both
 * as a map and as select items in month order.
 */
package ru.drasavio.faces.web.bean;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.faces.bean.ManagedBean;
import javax.faces.model.SelectItem;

import ru.drasavio.faces.beans.AbstractCachedMapBean;

@ManagedBean(name = "monthComboBean")
public class MonthComboBean extends AbstractCachedMapBean<String, MonthComboBean.LocaleHelper> {

    @Override
    protected LocaleHelper getValue(String key) {
        // For example key ru_RU gives the Russian locale for Russia, and default gives the JVM
        // default locale.
        Locale locale = getLocaleFromString(key.toString());
        return new LocaleHelper(locale);
    }
    
    /**
     * Внутренний класс для вычисления нужных локализованных значений
     * keyFormat full - наименование месяцев в полном формате (декабрь)
     *              short - наименование месяцев в кратком формате (дек)
     *              regex/replacement - полное наименование месяцев с заменой по регулярному выражению
     *
     */
    public class LocaleHelper extends AbstractCachedMapBean<String, FormatHelper> {

        private static final int    MONTHS_IN_YEAR  = 12;
        private final Locale        locale;

        public LocaleHelper(Locale locale) {
            this.locale = locale;
        }

        @Override
        protected FormatHelper getValue(String format) {
            // Keys are two-digit month numbers, 01 to 12, so the TreeMap's string order is month
            // order; without the padding 10 would sort before 2.
            Map<String, String> items = new TreeMap<String, String>();
            // DateFormatSymbols returns thirteen month slots; the loops read only the first
            // twelve.
            DateFormatSymbols symbols = new DateFormatSymbols(locale);

            if ("full".equals(format)) {
                for (int i = 0; i<MONTHS_IN_YEAR; i++) {
                    items.put( ( (i < 9) ? "0": "" ) + (i+1), symbols.getMonths()[i]);
                }
            }
            else if ("short".equals(format)) {
                for (int i = 0; i<MONTHS_IN_YEAR; i++) {
                    items.put( ( (i < 9) ? "0": "" ) + (i+1), symbols.getShortMonths()[i]);
                }
            }
            else {
                // Any other format is regex/replacement, split on the first slash only, so the
                // replacement may itself hold slashes; for example er$/ER turns December into
                // DecembER in an English locale. The format must contain a slash.
                final String[] split = format.split("\\/", 2);
                for (int i = 0; i<MONTHS_IN_YEAR; i++) {
                    items.put( ( (i < 9) ? "0": "" ) + (i+1), symbols.getMonths()[i].replaceAll(split[0], split[1]));
                }
            }
            return new FormatHelper(items);
        }

    }

    /**
     * Хелпер для получения нужного формата
     * 
     */
    public class FormatHelper {

        private final Map<String, String>   map;
        private final ArrayList<SelectItem> items;

        public FormatHelper(Map<String, String> map) {
            this.map = map;
            items = new ArrayList<SelectItem>();
            // Each item's value is the month number and its label the month name, in the map's key
            // order.
            for (String key : map.keySet()) {
                items.add(new SelectItem(key, map.get(key)));
            }
        }

        public ArrayList<SelectItem> getItems() {
            return items;
        }

        public Map<String, String> getMap() {
            return map;
        }

    }

    /**
     * Строку локали в локаль
     * 
     * @param localeString Строковое значение
     * @return Инстанс локали
     */
    private static Locale getLocaleFromString(String localeString) {
        if (localeString == null) {
            return null;
        }
        localeString = localeString.trim();
        if (localeString.toLowerCase().equals("default")) {
            return Locale.getDefault();
        }
        // Splits on underscores: en gives a language-only locale, en_US adds a country, and
        // en_US_POSIX puts everything after the second underscore into the variant.
        int languageIndex = localeString.indexOf('_');
        String language = null;
        if (languageIndex == -1) {
            return new Locale(localeString, "");
        } else {
            language = localeString.substring(0, languageIndex);
        }
        int countryIndex = localeString.indexOf('_', languageIndex + 1);
        String country = null;
        if (countryIndex == -1) {
            country = localeString.substring(languageIndex + 1);
            return new Locale(language, country);
        } else {
            country = localeString.substring(languageIndex + 1, countryIndex);
            String variant = localeString.substring(countryIndex + 1);
            return new Locale(language, country, variant);
        }
    }

}
