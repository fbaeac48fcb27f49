package ru.drasavio.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Поле с суммой: шаблон money; валюта берётся из соседнего поля модели.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Money {

    /** Имя поля модели с кодом валюты. */
    String currencyField();
}
