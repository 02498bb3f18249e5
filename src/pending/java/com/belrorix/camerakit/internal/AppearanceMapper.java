/*
 * Maps an Appearance to its placeholder singleton: standard appearances go to StandardPlaceholder
 * and empty ones to EmptyPlaceholder. Any other subtype throws UnmatchedBranchException.
 */
package com.belrorix.camerakit.internal;

public final class AppearanceMapper implements ValueMapper {
    public static final AppearanceMapper INSTANCE = new AppearanceMapper();

    @Override // com.belrorix.camerakit.internal.ValueMapper
    public final Object map(Object obj) {
        Appearance appearance = (Appearance) obj;
        Intrinsics.checkNotNullParameter(appearance, "appearance");
        if (appearance instanceof StandardAppearance) {
            return StandardPlaceholder.INSTANCE;
        }
        if (appearance instanceof EmptyAppearance) {
            return EmptyPlaceholder.EMPTY;
        }
        throw new UnmatchedBranchException();
    }
}
