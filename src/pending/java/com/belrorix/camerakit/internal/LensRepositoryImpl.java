/*
 * Lens repository for one group id that keeps the current lens list as the value of a
 * ValueSubject, which query streams read from. add parses a serialized envelope into lenses tagged
 * with the group id. Both add and remove pass a DispatchingRunnable to CoroutineUtils.launchSafely
 * on the serial scheduler, registered with workDisposables, which close disposes. The static Task
 * methods build a new list from the subject's current value and publish it, instead of changing
 * the existing list.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.lenses.LensRepositoryInjector;
import com.belrorix.camerakit.lenses.LensesComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class LensRepositoryImpl implements LensRepositoryInjector, LensRepository {

    private final String groupId;

    private final DisposableGroup workDisposables;
    private final TaskScheduler serialScheduler;

    /**
     * Its value is the current List of InternalLens, or a terminal marker (COMPLETE or a
     * StreamError), which the apply methods treat as an empty list.
     */
    private final ValueSubject lensesProcessor;

    public LensRepositoryImpl(String groupId, QualifiedSchedulers qualifiedSchedulers) {
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        Intrinsics.checkNotNullParameter(qualifiedSchedulers, "qualifiedSchedulers");
        this.groupId = groupId;
        this.workDisposables = new DisposableGroup();
        this.serialScheduler = ((DefaultQualifiedSchedulers) qualifiedSchedulers).serialScheduler;
        this.lensesProcessor = ValueSubject.create();
    }

    public static void addLensesTask(LensRepositoryImpl repository, InternalLens[] lenses) {
        applyAddLenses(repository, lenses);
    }

    private static final void applyAddLenses(LensRepositoryImpl repository, InternalLens[] lenses) {
        Intrinsics.checkNotNullParameter(repository, "");
        Intrinsics.checkNotNullParameter(lenses, "$lenses");
        // the current value is null once the processor has completed or failed
        Object current = repository.lensesProcessor.value.get();
        Collection collection = (List) (current == StreamNotification.COMPLETE || current instanceof StreamError ? null : current);
        if (collection == null) {
            collection = EmptyCollection.INSTANCE;
        }
        // New lenses come first and existing ones after; duplicates are kept. Example: existing
        // [A, B] plus [C] publishes [C, A, B].
        ArraySpreadBuilder builder = new ArraySpreadBuilder();
        builder.addSpread(lenses);
        builder.addSpread(collection.toArray(new InternalLens[0]));
        List list = ListFactory.listOf(builder.list.toArray(new InternalLens[builder.list.size()]));
        repository.lensesProcessor.publish(list);
    }

    public static void removeLensesTask(LensRepositoryImpl repository, String[] lensIds) {
        applyRemoveLenses(repository, lensIds);
    }

    private static final void applyRemoveLenses(LensRepositoryImpl repository, String[] lensIds) {
        Intrinsics.checkNotNullParameter(repository, "");
        Intrinsics.checkNotNullParameter(lensIds, "");
        Object current = repository.lensesProcessor.value.get();
        Iterable iterable = (List) (current == StreamNotification.COMPLETE || current instanceof StreamError ? null : current);
        if (iterable == null) {
            iterable = EmptyCollection.INSTANCE;
        }
        ArrayList result = new ArrayList<>();
        for (Object element : iterable) {
            Object element2 = element;
            final InternalLens lens = (InternalLens) element2;
            boolean shouldRemove;
            // A lens is marked for removal only if its id is listed and its public group id equals
            // this repository's. A lens with a listed id from another group stays.
            if (ArrayOps.contains(lensIds, lens.descriptor.id)) {
                shouldRemove = Intrinsics.areEqual((Object) LensMapper.toPublicLens(lens).groupId, (Object) repository.getGroupId());
            } else {
                shouldRemove = false;
            }
            if (shouldRemove) {
                result.add(element2);
            }
        }
        ArrayList referenceList = result;
        // When no lens matched, no new list is published.
        if (!referenceList.isEmpty()) {
            List list = IterableOps.minus(iterable, referenceList);
            repository.lensesProcessor.publish(list);
        }
    }

    @Override
    public List<LensesComponent.Lens> add(byte[] envelope) {
        Intrinsics.checkNotNullParameter(envelope, "envelope");
        String groupId = getGroupId();
        Intrinsics.checkNotNullParameter(groupId, "groupId");
        Collection<InternalLens> lensesToAdd;
        try {
            // lets the checked parse exception be caught below
            if (false) {
                throw (ProtoParseException) null;
            }
            // Lenses that LensMapper.fromProto maps to null are dropped.
            Iterable<LensProto> protoLensesIterable = LensEnvelopeProto.parseFrom(envelope).getLensesList();
            if (protoLensesIterable != null) {
                ArrayList list = new ArrayList();
                for (Object protoLens : protoLensesIterable) {
                    Intrinsics.checkNotNullExpressionValue(protoLens, "protoLens");
                    InternalLens lens = LensMapper.fromProto((LensProto) protoLens, groupId);
                    if (lens != null) {
                        list.add(lens);
                    }
                }
                lensesToAdd = list;
            } else {
                lensesToAdd = EmptyCollection.INSTANCE;
            }
        } catch (ProtoParseException e) {
            lensesToAdd = EmptyCollection.INSTANCE;
        }
        // An empty parse schedules nothing. Arrays.copyOf passes a fresh array to the private
        // vararg overload.
        if (!lensesToAdd.isEmpty()) {
            InternalLens[] lensesArray = (InternalLens[]) lensesToAdd.toArray(new InternalLens[0]);
            add(Arrays.copyOf(lensesArray, lensesArray.length));
        }
        // The returned public lenses come straight from the parsed list, not from the subject.
        ArrayList outputList = new ArrayList(lensesToAdd.size());
        Iterator<InternalLens> lensesIterator = lensesToAdd.iterator();
        while (lensesIterator.hasNext()) {
            outputList.add(LensMapper.toPublicLens(lensesIterator.next()));
        }
        return outputList;
    }

    public void close() {
        this.workDisposables.dispose();
    }

    @Override
    public String getGroupId() {
        return this.groupId;
    }

    @Override
    public ObservableStream query(QueryCriteria queryCriteria) {
        Intrinsics.checkNotNullParameter(queryCriteria, "queryCriteria");
        // An all-lenses query streams the subject as is, and a filtered query maps each emitted
        // list through LensIdFilter. Any other criteria type throws UnmatchedBranchException.
        if (queryCriteria instanceof AllLensesCriteria) {
            ValueSubject processor = this.lensesProcessor;
            processor.getClass();
            return new ProcessorStream(processor);
        } else if (queryCriteria instanceof FilteredQueryCriteria) {
            return this.lensesProcessor.map(new LensIdFilter(queryCriteria));
        } else {
            throw new UnmatchedBranchException();
        }
    }

    @Override
    public void remove(String... lensIds) {
        Intrinsics.checkNotNullParameter(lensIds, "lensIds");
        // Registered with workDisposables, so close disposes it together with pending adds.
        CoroutineUtils.launchSafely(this.serialScheduler, new DispatchingRunnable(7, this, lensIds), this.workDisposables);
    }

    /**
     * Private vararg overload, reached only from add(byte[]).
     */
    private final void add(InternalLens... lenses) {
        CoroutineUtils.launchSafely(this.serialScheduler, new DispatchingRunnable(6, this, lenses), this.workDisposables);
    }
}
