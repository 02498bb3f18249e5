// Stand-in for the lens SDK's default remote-API spec ids, which the vendored tree reads but does not hold.
package defaults;

import java.util.Collections;
import java.util.Set;

public final class LegalProcessorSource {
    public static final Set<String> defaultSpecIds = Collections.emptySet();

    private LegalProcessorSource() {
    }
}
