/*
 * Stand-in for the RichFaces CDK annotation of the same name, which no registry serves: only the
 * members that this project's components use. It describes an attribute.
 */
package org.richfaces.cdk.annotations;

public @interface Description {

    String value() default "";
}
