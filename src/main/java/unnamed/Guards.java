package unnamed;

/**
 * Parameter checks for values that Kotlin-style code declares non-null.
 */
public final class Guards {
    private Guards() {
    }

    public static void checkParameterNotNull(Object value, String name) {
        NullChecks.checkNotNullParameter(value, name);
    }
}
