/*
 * Stand-in for the RichFaces CDK annotation of the same name, which no registry serves: only the
 * members that this project's components use. It marks a component attribute's getter.
 */
package org.richfaces.cdk.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface Attribute {

    String defaultValue() default "";

    boolean required() default false;

    Description description() default @Description;
}
