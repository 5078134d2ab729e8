/*
 * Annotation for fields, such as enum constants, that names the AInRequest subclass for that
 * field; RUNTIME retention keeps it readable through reflection.
 */
package il.org.cyneren.ptt.client.types;

import il.org.cyneren.ptt.client.requests.abstracts.AInRequest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MInRequest {
    Class<? extends AInRequest> type();
}
