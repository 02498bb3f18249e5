/*
 * Coroutine body that swaps the app's dynamic shortcuts for a single given one: it first removes
 * every dynamic shortcut, then publishes a one-element list through ShortcutHelper. Unlike its
 * sibling classes it implements Function2 directly, so invoke takes plain Objects and casts them
 * to a scope and a continuation.
 */
package app.connection2;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ReplaceShortcutsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ShortcutManager manager;
    public final ShortcutInfo info;

    public ReplaceShortcutsCoroutine(ShortcutManager manager, ShortcutInfo info, Continuation completion) {
        super(2, completion);
        this.manager = manager;
        this.info = info;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ReplaceShortcutsCoroutine(manager, info, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Removal comes before publishing, so after both calls the given shortcut is the only
        // dynamic one left.
        manager.removeAllDynamicShortcuts();
        ShortcutHelper.publishShortcuts(manager, CollectionsKt.listOf(info));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scopeObject, Object completionObject) {
        CoroutineScope scope = (CoroutineScope)scopeObject;
        Continuation completion = (Continuation)completionObject;
        return ((ReplaceShortcutsCoroutine)this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }
}
