// Stand-in for the maker's config-centre client, which no registry serves: the annotation only.
// It loads nothing; the host application's own settings give osc.jdbc.write.*.
package com.calvatro.swift.occ.client.spring.boot.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EnableOccClient {

	String[] globalPropFiles() default {};
}
