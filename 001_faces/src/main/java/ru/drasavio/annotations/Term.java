package ru.drasavio.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Поле со сроком: шаблон term, а без поля единицы срока - termAutoconv.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Term {

    /** Имя поля модели с единицей срока (M - месяцы, Y - годы); пусто - единицы нет. */
    String measureField() default "";
}
