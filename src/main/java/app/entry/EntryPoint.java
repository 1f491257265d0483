package app.entry;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/*
* Marks a method that is called from outside the app's own code
* */
@Target(ElementType.METHOD)
public @interface EntryPoint {
}
