package androidx.databinding;

/**
 * What the data-binding compiler would generate for this app: the mapper DataBindingUtil creates,
 * merging the data-binding adapters library's mapper with the app's own
 * (com.landenia.camo.DataBinderMapperImpl, which turns the app's layout tags into their bindings).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // The onboarding and permission-sheet layouts, until the app's mapper is in the build.
        addMapper(new app.databinding.DataBinders());
        // The app's mapper is registered by name (MergedDataBinderMapper loads such mappers when a
        // layout is not found): it waits in src/pending while it can't compile (README, "What stays
        // out of the build"), and is picked up from the moment it is in the build.
        addMapper("com.landenia.camo.DataBinderMapperImpl");
    }
}
