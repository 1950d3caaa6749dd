// Stand-in for LiteOrm's PrimaryKey (com.litesuits.orm.db.annotation): the bean's key field, a long
// that the database assigns (AUTO_INCREMENT) when the bean is saved.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
	AssignType value();

	enum AssignType {
		AUTO_INCREMENT
	}
}
