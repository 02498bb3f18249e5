package androidx.databinding;

/**
 * The data-binding compiler writes this interface into each app that uses data binding (the
 * runtime library is compiled against it but does not ship it). With no instance binding adapters
 * in the app, it has no members.
 */
public interface DataBindingComponent {
}
