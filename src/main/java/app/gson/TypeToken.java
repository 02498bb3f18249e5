/*
 * Captures a generic type at runtime, either from the type argument of an anonymous subclass such
 * as new TypeToken<List<String>>() {} or from a Type passed in directly. Both constructors
 * canonicalize the type with Gson's $Gson$Types helper, derive its raw class and compute the hash
 * once, so equals, hashCode and toString all work from the same canonical form.
 */
package app.gson;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
    public final Type type;
    public final Class rawType;
    public final int cachedHash;

    public TypeToken() {
        Type superclass = this.getClass().getGenericSuperclass();
        if(superclass instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType)superclass;
            if(parameterized.getRawType() == TypeToken.class) {
                // For new TypeToken<List<String>>() {}, the generic superclass is
                // TypeToken<List<String>>, and its first argument List<String> becomes the type,
                // with raw class List.
                Type canonical = $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
                this.type = canonical;
                this.rawType = $Gson$Types.getRawType(canonical);
                this.cachedHash = canonical.hashCode();
                return;
            }
        }
        if(superclass == TypeToken.class) {
            throw new IllegalStateException("TypeToken must be created with a type argument: new TypeToken<...>() {}; When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
        }
        throw new IllegalStateException("Must only create direct subclasses of TypeToken");
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken)other).type);
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }

    public TypeToken(Type type) {
        Objects.requireNonNull(type);
        this.type = $Gson$Types.canonicalize(type);
        this.rawType = $Gson$Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }
}
