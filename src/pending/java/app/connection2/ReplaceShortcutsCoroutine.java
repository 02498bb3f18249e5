package app.connection2;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Replaces every dynamic shortcut with the single captured info.
 */
public final class ReplaceShortcutsCoroutine extends C4.i_2 implements Function2 {
    public final ShortcutManager manager;
    public final ShortcutInfo info;

    public ReplaceShortcutsCoroutine(ShortcutManager manager, ShortcutInfo info, Continuation completion) {
        this.manager = manager;
        this.info = info;
        super(completion);
    }

    @Override
    public final Continuation d(Continuation completion, Object value) {
        return new ReplaceShortcutsCoroutine(manager, info, completion);
    }

    @Override
    public final Object e(Object result) {
        x4.a_2.f(result);
        // Removal runs before publishing. If publishing throws, no dynamic shortcuts remain.
        manager.removeAllDynamicShortcuts();
        ShortcutHelper.publishShortcuts(manager, s5.l_2.b0(info));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scopeObject, Object completionObject) {
        CoroutineScope scope = (CoroutineScope)scopeObject;
        Continuation completion = (Continuation)completionObject;
        // Builds a fresh instance bound to completion and runs its body at once. manager and info
        // carry over unchanged.
        return ((ReplaceShortcutsCoroutine)this.d(completion, scope)).e(Unit.INSTANCE);
    }
}
