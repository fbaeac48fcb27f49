/*
 * Pins the text rules of several converters. They are called with a null context and component, so
 * the conversions tested must use neither.
 */
package ru.drasavio.faces.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import javax.faces.convert.ConverterException;

import org.junit.Test;

public class ConverterRulesTest {

    @Test
    public void phoneMaskKeepsTheDigitSlots() {
        PhoneConverter converter = new PhoneConverter();
        // Without a mask, the phone converter is expected to return an empty string.
        assertEquals("", converter.getAsObject(null, null, "(912) 345"));
        converter.setMask("(999) 999");
        assertEquals("912345", converter.getAsObject(null, null, "(912) 345"));
        assertEquals("(912) 345", converter.getAsString(null, null, "912345"));
        // Formatting a value shorter than the mask stops at the first unfilled digit slot: "91"
        // fills two of the six 9 slots and gives "(91".
        assertEquals("(91", converter.getAsString(null, null, "91"));
    }

    @Test
    public void amountWithCurrencyCode() {
        CurrencyConverter converter = new CurrencyConverter();
        assertEquals(new BigDecimal("1250.50"), converter.getAsObject(null, null, "1\u00a0250,50 RUB"));
        assertNull(converter.getAsObject(null, null, " "));
        // In these cases CurrencyConverter rounds half up to two places: 10.005 gives 10.01 and
        // 10.004 gives 10.00. AmountWithCurrencyConverter keeps every digit.
        assertEquals("10.01", converter.getAsString(null, null, new BigDecimal("10.005")));
        converter.setCurrency("RUB");
        assertEquals("10.00 RUB", converter.getAsString(null, null, new BigDecimal("10.004")));
        AmountWithCurrencyConverter amount = new AmountWithCurrencyConverter();
        amount.setCurrency("RUB");
        assertEquals("10.005 RUB", amount.getAsString(null, null, new BigDecimal("10.005")));
        // only the currency code after the amount is dropped
        for (String text : new String[] {"RUB", "1a2", "1 2RUB3", "1e5"}) {
            try {
                // Each text must fail with the same summary: a bare code, stray letters, a code in
                // the middle and an exponent are all rejected.
                converter.getAsObject(null, null, text);
                fail(text);
            } catch (ConverterException e) {
                assertEquals("Неверно указана сумма", e.getFacesMessage().getSummary());
            }
        }
    }

    @Test
    public void successAndTimeTexts() {
        SuccessConverter success = new SuccessConverter();
        assertEquals(Boolean.TRUE, success.getAsObject(null, null, "SUCCESSFUL"));
        // Texts other than SUCCESSFUL, such as "true", are expected to give null.
        assertNull(success.getAsObject(null, null, "true"));
        assertEquals("UNSUCCESSFUL", success.getAsString(null, null, Boolean.FALSE));
        assertNull(new TimeConverter().getAsObject(null, null, "9:30"));
        assertEquals("", new TimeConverter().getAsString(null, null, "09:30"));
    }
}
