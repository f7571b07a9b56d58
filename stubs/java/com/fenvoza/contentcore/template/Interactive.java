// Stand-in for the host: the template, under ui/, that a page method renders.
package com.fenvoza.contentcore.template;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Interactive {
	String value();
}
