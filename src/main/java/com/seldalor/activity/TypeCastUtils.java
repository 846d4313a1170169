/*
 * Runtime checks for casting objects to numbered function types. getFunctionArity reads a
 * function's parameter count, and isFunctionOfArity and checkFunctionArity compare it with the
 * required count. On a mismatch, the throw helpers build a ClassCastException, trim its stack
 * trace through Intrinsics.sanitizeStackTrace and throw it.
 */
package com.seldalor.activity;

public class TypeCastUtils {
    public static <T extends Throwable> T sanitizeStackTrace(T t) {
        Intrinsics.sanitizeStackTrace(t, TypeCastUtils.class.getName());
        return t;
    }

    public static boolean isFunctionOfArity(Object obj, int i) {
        return (obj instanceof FunctionMarker) && getFunctionArity(obj) == i;
    }

    public static void throwCastError(Object obj, String str) {
        // Builds messages such as "java.lang.String cannot be cast to
        // kotlin.jvm.functions.Function2", or "null cannot be cast to …" for a null object. The
        // trailing throw null is never reached, because the call above always throws.
        throwClassCast((obj == null ? "null" : obj.getClass().getName()) + " cannot be cast to " + str);
        throw null;
    }

    public static void throwClassCast(String str) {
        throwClassCastException(new ClassCastException(str));
        throw null;
    }

    public static ClassCastException throwClassCastException(ClassCastException classCastException) {
        throw ((ClassCastException) sanitizeStackTrace((Throwable) classCastException));
    }

    /**
     * FunctionBase is checked first, so its own getArity() wins. Otherwise the first matching
     * interface from Function0 to Function22 gives the count, and any other object gives -1.
     */
    public static int getFunctionArity(Object obj) {
        if (obj instanceof FunctionBase) {
            return ((FunctionBase) obj).getArity();
        }
        if (obj instanceof Function0) {
            return 0;
        }
        if (obj instanceof Function1) {
            return 1;
        }
        if (obj instanceof Function2) {
            return 2;
        }
        if (obj instanceof Function3) {
            return 3;
        }
        if (obj instanceof Function4) {
            return 4;
        }
        if (obj instanceof Function5) {
            return 5;
        }
        if (obj instanceof Function6) {
            return 6;
        }
        if (obj instanceof Function7) {
            return 7;
        }
        if (obj instanceof Function8) {
            return 8;
        }
        if (obj instanceof Function9) {
            return 9;
        }
        if (obj instanceof Function10) {
            return 10;
        }
        if (obj instanceof Function11) {
            return 11;
        }
        if (obj instanceof Function12) {
            return 12;
        }
        if (obj instanceof Function13) {
            return 13;
        }
        if (obj instanceof Function14) {
            return 14;
        }
        if (obj instanceof Function15) {
            return 15;
        }
        if (obj instanceof Function16) {
            return 16;
        }
        if (obj instanceof Function17) {
            return 17;
        }
        if (obj instanceof Function18) {
            return 18;
        }
        if (obj instanceof Function19) {
            return 19;
        }
        if (obj instanceof Function20) {
            return 20;
        }
        if (obj instanceof Function21) {
            return 21;
        }
        return obj instanceof Function22 ? 22 : -1;
    }

    public static Object checkFunctionArity(Object obj, int i) {
        // Null passes through unchanged; a non-null object must be a FunctionMarker with exactly
        // arity i, so a Function1 checked with i = 2 throws.
        if (obj != null && !isFunctionOfArity(obj, i)) {
            throwCastError(obj, "kotlin.jvm.functions.Function" + i);
            throw null;
        }
        return obj;
    }
}
