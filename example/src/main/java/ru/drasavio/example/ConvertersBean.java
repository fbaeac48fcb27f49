/*
 * Holder for the values a converters page binds, one typed property for each converter or
 * validator. show() renders any bound value with its type for display. @ManagedBean with no scope
 * annotation defaults to request scope, so the values last for one request.
 */
package ru.drasavio.example;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.faces.bean.ManagedBean;

/**
 * The model of the converters page: one property per converter or validator.
 */
@ManagedBean
public class ConvertersBean {

    private BigDecimal amount;

    private BigDecimal sum;

    private Date date;

    private Date dateTime;

    private Date time;

    private Date clock;

    private String phone;

    private Boolean success;

    private Long term;

    private Date birthDate;

    private String email;

    /**
     * agree is the only property with a preset value. The others start as null, which show()
     * prints as "null".
     */
    private Boolean agree = Boolean.TRUE;

    private String inn;

    private String snils;

    private BigDecimal number;

    /**
     * The model value as the page shows it: its type, then the value; dates to the minute.
     */
    public String show(Object value) {
        if (value == null) {
            return "null";
        }
        // For example, a BigDecimal 12.50 shows as "BigDecimal 12.50", and a Date shows as "Date
        // 2024-03-01 12:00" in the 24-hour clock with the seconds dropped. A new SimpleDateFormat
        // is made for each call, so no formatter instance is shared between callers.
        return value.getClass().getSimpleName() + " "
                + (value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(value) : value);
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getSum() {
        return sum;
    }

    public void setSum(BigDecimal sum) {
        this.sum = sum;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Date getClock() {
        return clock;
    }

    public void setClock(Date clock) {
        this.clock = clock;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Long getTerm() {
        return term;
    }

    public void setTerm(Long term) {
        this.term = term;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getAgree() {
        return agree;
    }

    public void setAgree(Boolean agree) {
        this.agree = agree;
    }

    public String getInn() {
        return inn;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public String getSnils() {
        return snils;
    }

    public void setSnils(String snils) {
        this.snils = snils;
    }

    public BigDecimal getNumber() {
        return number;
    }

    public void setNumber(BigDecimal number) {
        this.number = number;
    }
}
