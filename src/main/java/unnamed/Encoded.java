/*
 * Annotation for method parameters, kept at run time so reflection can read the encoding name it
 * carries.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter annotation that carries a transfer encoding.
 */
@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Encoded {
  /**
   * Falls back to binary when no encoding is given.
   */
  String encoding() default "binary";
}
