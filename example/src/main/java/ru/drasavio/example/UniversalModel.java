/*
 * Carries example values for the annotation-driven input and column components. Each field's
 * annotation gives its kind and limits, and some annotations name a sibling field holding a
 * related value. Plain getters and setters expose every field, so EL can read and write it.
 */
package ru.drasavio.example;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;

import ru.drasavio.annotations.Country;
import ru.drasavio.annotations.Dictionary;
import ru.drasavio.annotations.Email;
import ru.drasavio.annotations.Money;
import ru.drasavio.annotations.Name;
import ru.drasavio.annotations.Phone;
import ru.drasavio.annotations.SimpleText;
import ru.drasavio.annotations.Term;
import ru.drasavio.annotations.Text;
import ru.drasavio.annotations.Time;

/**
 * A model whose fields carry the annotations that universalInput and universalColumn read.
 */
public class UniversalModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * currencyField names the sibling field currency, which starts as "RUB"; the annotation holds
     * no currency itself.
     */
    @Money(currencyField = "currency")
    private BigDecimal amount;
    private String currency = "RUB";
    @ru.drasavio.annotations.Date
    private Date birthDate;
    @Phone
    private String phone;
    @Email
    private String email;
    @Term(measureField = "termUnit")
    private Long term = 24L;
    private String termUnit = "M";
    @Term
    private Long period = 6L;
    @Time
    private Date callTime;
    /**
     * maxLenght, spelled this way in the annotation, carries 100 here, 50 for name and 10 for
     * code.
     */
    @Text(maxLenght = 100)
    private String comment;
    @Name(maxLenght = 50)
    private String name;
    @SimpleText(maxLenght = 10)
    private String code;
    /**
     * The fully qualified name keeps this annotation apart from java.lang.Integer, as the one on
     * birthDate is kept apart from the imported java.util.Date.
     */
    @ru.drasavio.annotations.Integer
    private Long count = 3L;
    @Country
    private String country = "BY";
    @Dictionary(dictType = "City")
    private String city;
    /**
     * resident is a primitive boolean, so its getter is isResident and it is never null; it starts
     * as true.
     */
    @Dictionary(dictType = "YesNo")
    private boolean resident = true;
    private String note;

    /**
     * The no-argument constructor keeps only the field initializers, leaving amount, the dates,
     * phone, email, name, city and the text fields null.
     */
    public UniversalModel() {
    }

    public UniversalModel(String amount, int year, String phone, String name, String city) {
        // A BigDecimal built from a string keeps the exact digits and scale: "1250.5" has scale 1
        // and "99.999" has scale 3, while a non-numeric string throws NumberFormatException.
        this.amount = new BigDecimal(amount);
        // Calendar months count from 0, so month 1 is February: the year 1990 gives 1 February
        // 1990 at midnight in the default time zone, and callTime below gives 09:30 on that day.
        this.birthDate = new GregorianCalendar(year, 1, 1).getTime();
        this.callTime = new GregorianCalendar(year, 1, 1, 9, 30).getTime();
        this.phone = phone;
        this.name = name;
        this.city = city;
    }

    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public Date getBirthDate() { return birthDate; }
    public void setBirthDate(Date birthDate) { this.birthDate = birthDate; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public Long getTerm() { return term; }
    public void setTerm(Long term) { this.term = term; }
    public String getTermUnit() { return termUnit; }
    public void setTermUnit(String termUnit) { this.termUnit = termUnit; }
    public Long getPeriod() { return period; }
    public void setPeriod(Long period) { this.period = period; }
    public Date getCallTime() { return callTime; }
    public void setCallTime(Date callTime) { this.callTime = callTime; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public Long getCount() { return count; }
    public void setCount(Long count) { this.count = count; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public boolean isResident() { return resident; }
    public void setResident(boolean resident) { this.resident = resident; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
}
