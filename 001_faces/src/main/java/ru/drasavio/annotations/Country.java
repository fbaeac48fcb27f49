package ru.drasavio.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Поле с кодом страны по ISO 3166: шаблон country.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Country {

    /** Какой код страны хранит поле. */
    AlphaCode alphaCode() default AlphaCode.ALPHA2;

    /** Виды кодов ISO 3166-1. */
    enum AlphaCode {
        ALPHA2, ALPHA3, NUMERIC
    }
}
