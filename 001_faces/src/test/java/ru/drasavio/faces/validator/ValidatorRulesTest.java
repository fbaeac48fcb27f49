/*
 * Unit tests for the form validators: the INN and SNILS check digits, e-mail syntax,
 * NumberValidator's digit limits and the date range checks. The static check methods are called
 * directly. The full validate path goes through message(), so the message wording is asserted too,
 * prefixed with the component label.
 */
package ru.drasavio.faces.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.faces.component.html.HtmlInputText;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

import org.junit.Test;

public class ValidatorRulesTest {

    /**
     * Runs validate with a null FacesContext and an input labelled "Поле". It returns the summary
     * of the thrown message, or null when the value is accepted.
     */
    private static String message(Validator validator, Object value) {
        HtmlInputText input = new HtmlInputText();
        input.setLabel("Поле");
        try {
            validator.validate(null, input, value);
        } catch (ValidatorException e) {
            return e.getFacesMessage().getSummary();
        }
        return null;
    }

    @Test
    public void innCheckDigits() {
        // Ten-digit INN: with weights 2,4,10,3,5,9,4,6,8 the first nine digits sum to 279, and 279
        // mod 11 = 4, which matches the last digit.
        assertTrue(InnValidator.validateInn("1234567894"));
        assertFalse(InnValidator.validateInn("1234567890"));
        assertTrue(InnValidator.validateInn("500123456750"));
        // A twelve-digit INN carries two check digits, and a change to either one makes it fail.
        assertFalse("11th digit", InnValidator.validateInn("500123456740"));
        assertFalse("12th digit", InnValidator.validateInn("500123456751"));
        assertFalse(InnValidator.validateInn("12345678a4"));
        assertFalse(InnValidator.validateInn("123456789"));
        // A value of the wrong length reaches the page as "label: value - неверный ИНН".
        assertEquals("Поле: 123 - неверный ИНН", message(new InnValidator(), "123"));
    }

    @Test
    public void snilsFormatAndCheckPair() {
        // The nine digits times weights 9 down to 1 give 9+8+14+12+15+12+12+8+5 = 95, which is the
        // check pair.
        assertTrue(SnilsValidator.validateSnils("112-233-445 95"));
        assertFalse(SnilsValidator.validateSnils("112-233-445 96"));
        // For 001318758 the weighted sum is 101, and the expected check pair is 00.
        assertTrue("sum 101 gives 00", SnilsValidator.validateSnils("001-318-758 00"));
        assertTrue("small numbers are not checked", SnilsValidator.validateSnils("001-001-997 11"));
        // The dashes and the space are required, and the check pair is not looked at when the
        // format fails.
        assertFalse(SnilsValidator.validateSnils("11223344595"));
        assertFalse(SnilsValidator.validateSnils("112-2a3-445 95"));
    }

    @Test
    public void emailLocalPartAndDomainInOneAlphabet() {
        // Upper-case letters, dots and inner hyphens are accepted.
        assertTrue(EmailValidator.EmailChecker.check("Petrov.I@Firma-1.test"));
        assertTrue(EmailValidator.EmailChecker.check("иван@почта.рф"));
        // Mixing Cyrillic and Latin letters is rejected, as is a domain label that ends in a
        // hyphen.
        assertFalse(EmailValidator.EmailChecker.check("иванpetrov@firma.test"));
        assertFalse(EmailValidator.EmailChecker.check("petrov@firma-.test"));
        assertFalse(EmailValidator.EmailChecker.check("petrov@почта.test"));
        // An empty value produces no message.
        assertEquals(null, message(new EmailValidator(), ""));
    }

    @Test
    public void numberDigitsBeforeAndAfterThePoint() {
        NumberValidator validator = new NumberValidator();
        validator.setInteger(3);
        validator.setFraction(2);
        // With 3 integer and 2 fraction digits, the minus sign is not counted and fewer fraction
        // digits are allowed. Four or five integer digits fail.
        assertTrue(validator.checkNumberFormat("123.45"));
        assertTrue(validator.checkNumberFormat("-123.4"));
        assertFalse(validator.checkNumberFormat("12.345"));
        assertFalse(validator.checkNumberFormat("12345"));
        assertFalse(validator.checkNumberFormat("1000"));
        // text where no number converter ran
        assertFalse(validator.checkNumberFormat("abc"));
        // With the fraction set to 0, an integer with no point passes.
        validator.setFraction(0);
        assertTrue(validator.checkNumberFormat("42"));
    }

    @Test
    public void dateRangeAndType() {
        Calendar late = Calendar.getInstance();
        late.set(2100, Calendar.JANUARY, 2);
        // The same far-future date is rejected by both validators, each with its own message.
        assertEquals("Поле: дата больше допустимой", message(new DateValidator(), late.getTime()));
        assertEquals("Поле: дата больше текущей", message(new BeforeCurrentDateValidator(), late.getTime()));
        // A value that is not a Date gets the format message, which quotes the value.
        assertEquals("Поле: 2020 - неверный формат даты", message(new DateValidator(), "2020"));
        // MIN_JSF_DATE itself is accepted, so the lower bound is inclusive.
        assertEquals(null, message(new DateValidator(), DateValidator.MIN_JSF_DATE));
    }
}
