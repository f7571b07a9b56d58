// Stand-in for the host: who may call a UI method.
package com.fenvoza.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Priv {
	/** A privilege the user must hold; each ${Field} is filled from the request. Empty: any user. */
	String value() default "";

	/** false: open to all. */
	boolean login() default true;

	LoginType loginType() default LoginType.User;

	enum LoginType {
		User, Member
	}
}
