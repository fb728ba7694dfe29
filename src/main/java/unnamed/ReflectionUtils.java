/*
 * Reads the Java class behind a KClass by casting it to ClassProvider, and for a primitive maps it
 * to its boxed type. For example, int gives Integer and void gives Void, while non-primitive
 * classes come back unchanged.
 */
package unnamed;

public abstract class ReflectionUtils {
   public static final Class getJavaClass(KClass type) {
      // A KClass that is not a ClassProvider throws ClassCastException here.
      Class javaClass = ((ClassProvider) type).getJavaClass();
      return javaClass;
   }

   public static final Class getWrapperClass(KClass type) {
      Class javaClass = ((ClassProvider) type).getJavaClass();
      Class result = javaClass;
      if (javaClass.isPrimitive()) {
         switch(javaClass.getName()) {
         case "boolean":
            result = Boolean.class;
            break;
         case "byte":
            result = Byte.class;
            break;
         case "char":
            result = Character.class;
            break;
         case "double":
            result = Double.class;
            break;
         case "float":
            result = Float.class;
            break;
         case "int":
            result = Integer.class;
            break;
         case "long":
            result = Long.class;
            break;
         case "short":
            result = Short.class;
            break;
         case "void":
            result = Void.class;
            break;
         default:
            result = javaClass;
         }
      }

      return result;
   }
}
