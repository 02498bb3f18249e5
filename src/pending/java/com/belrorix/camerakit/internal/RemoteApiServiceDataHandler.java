/*
 * Turns a pair of a lens list and a set of remote API service factories into a stream of the
 * services the lens needs. Only the first lens is used, and an empty list yields an empty stream.
 * For that lens, emitServices reads its declared API spec IDs and creates a service from each
 * factory sharing at least one ID. It then emits the list of created services once. A handle
 * attached to the emitter wraps closeServices, which closes each created service and logs it.
 */
package com.belrorix.camerakit.internal;

import com.belrorix.camerakit.lenses.LensesComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RemoteApiServiceDataHandler implements Mapper {
    public final LensIdValue lensId;

    public RemoteApiServiceDataHandler(LensIdValue lensId) {
        this.lensId = lensId;
    }

    /**
     * The ID held here is captured only for log messages. It plays no part in choosing the lens,
     * which is always the list's first element.
     */
    public final StreamSource createServices(ValuePair pair) {
        Intrinsics.checkNotNullParameter(pair, "<name for destructuring parameter 0>");
        List internalLenses = (List)pair.first;
        Set remoteApiServiceFactories = (Set)pair.second;
        Intrinsics.checkNotNullExpressionValue(internalLenses, "internalLenses");
        InternalLens internalLens = (InternalLens)CollectionsUtil.firstOrNull(internalLenses);
        LensIdValue lensId = this.lensId;
        return internalLens == null ? (StreamSource)EmptyStream.INSTANCE : EventStream.create(emitter -> emitServices(internalLens, remoteApiServiceFactories, lensId, emitter));
    }

    public static final void emitServices(final InternalLens $internalLens, final Set $remoteApiServiceFactories, final LensIdValue $lensId, StreamEmitter emitter) {
        Intrinsics.checkNotNullParameter($internalLens, "$internalLens");
        Intrinsics.checkNotNullParameter($remoteApiServiceFactories, "$remoteApiServiceFactories");
        Intrinsics.checkNotNullParameter($lensId, "");
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        LensContext lensContext = LensContexts.from($internalLens);
        LensFeatureData lensInfo = (LensFeatureData)$internalLens.extensions.get(KClasses.of(LensFeatureData.class));
        Object apiSpecIds;
        Map data;
        byte[] bytes;
        // The spec IDs come from serialized RemoteApiInfo bytes stored in the lens feature map
        // under that type key. Missing feature data, a missing map or a missing key all fall back
        // to EmptyOptions.INSTANCE.
        if (lensInfo != null && (data = lensInfo.features) != null
                && (bytes = (byte[])data.get("type.googleapis.com/com.belrorix.camerakit.v3.features.RemoteApiInfo")) != null) {
            try {
                ProtoStringList e = RemoteApiInfo.parseFrom(bytes).getApiSpecIdsList();
                Intrinsics.checkNotNullExpressionValue(e, "parseFrom(bytes).apiSpecIdsList");
                apiSpecIds = CollectionsUtil.toSet((Collection)e);
            } catch (ProtocolException2 ex) {
                Log2.INSTANCE.error("RemoteApiServiceUriDataHandler", ex, "Failure while parsing RemoteApiInfo");
                apiSpecIds = EmptyOptions.INSTANCE;
            }
        } else {
            apiSpecIds = EmptyOptions.INSTANCE;
        }

        Set apiSpecIds1 = (Set)apiSpecIds;
        List specIdsWithServices = new ArrayList();
        for (LensesComponent.RemoteApiService.Factory it : (Set<LensesComponent.RemoteApiService.Factory>)$remoteApiServiceFactories) {
            Set supportedApiSpecIds = it.getSupportedApiSpecIds();
            // The copy keeps retainAll from altering the factory's own set. For lens IDs {a,b} and
            // supported IDs {b,c}, the common set is {b}, so a service is created. Supported IDs
            // {c} give an empty set and no service.
            Collection commonSpecIds = new LinkedHashSet(supportedApiSpecIds);
            commonSpecIds.retainAll(apiSpecIds1);
            ValuePair specIdsWithService;
            if (!commonSpecIds.isEmpty()) {
                Set specIds = it.getSupportedApiSpecIds();
                LensesComponent.RemoteApiService service = it.createFor(lensContext);
                Log2.INSTANCE.log("RemoteApiServiceUriDataHandler", "Created RemoteApiService for lens with ID [" + $lensId + "] and API spec IDs " + apiSpecIds1 + ": " + service);
                // The pair stores the factory's full supported set, {b,c} in that example, and not
                // only the common IDs.
                specIdsWithService = new ValuePair(specIds, service);
            } else {
                specIdsWithService = null;
            }

            if (specIdsWithService != null) {
                specIdsWithServices.add(specIdsWithService);
            }
        }

        // The handle captures the created list and the lens spec IDs for closing and logging. It
        // is attached to the emitter before the list is emitted.
        CancellableHandle handle = Disposables.fromAction(() -> closeServices(specIdsWithServices, $lensId, apiSpecIds1));
        ValueEmitter valueEmitter = (ValueEmitter)emitter;
        DisposableUtil.attach(valueEmitter, handle);
        valueEmitter.emit(specIdsWithServices);
    }

    /**
     * Closes services in list order. An exception from one close stops the loop, and the services
     * after it are not closed.
     */
    public static final void closeServices(List specIdsWithServices, LensIdValue lensId, Set lensRemoteApiSpecIds) {
        Iterator iterator = specIdsWithServices.iterator();

        while (iterator.hasNext()) {
            LensesComponent.RemoteApiService service = (LensesComponent.RemoteApiService)((ValuePair)iterator.next()).second;
            service.close();
            Log2.INSTANCE.log("RemoteApiServiceUriDataHandler", "Closed RemoteApiService for lens with ID [" + lensId + "] and API spec IDs " + lensRemoteApiSpecIds + ": " + service);
        }

    }

    @Override
    public final Object create(Object from) {
        return this.createServices((ValuePair)from);
    }
}
