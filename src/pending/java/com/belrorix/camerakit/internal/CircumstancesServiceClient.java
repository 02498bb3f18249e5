/*
 * Builds and caches fourteen unary method descriptors for one remote service, each held in its own
 * static volatile field. Every descriptor is made the same way: a fu3 builder from iu3.a() gets
 * the UNARY kind, a full name joining the service name and the method name, flag g set to true,
 * and request and response b04 wrappers around a consecutive even/odd ux pair. The static
 * initializer builds all fourteen at class load, and each builder method uses double-checked
 * locking on the class object. Only targetingQuery returns its descriptor; the other builders just
 * fill their field.
 */
package com.belrorix.camerakit.internal;

public abstract class CircumstancesServiceClient {
    /**
     * Each field stays null until its builder assigns it; volatile ensures that a thread reading a
     * non-null value also sees the fully built descriptor.
     */
    public static volatile iu3 getAbConfigValuesMethod;
    public static volatile iu3 pinTargetingPropertiesMethod;
    public static volatile iu3 getBitmapByTokenMethod;
    public static volatile iu3 addRuidsForDebuggingMethod;
    public static volatile iu3 unpinTargetingPropertiesMethod;
    public static volatile iu3 unpinConfigSetMethod;
    public static volatile iu3 generateConfigSetMethod;
    public static volatile iu3 getConfigValuesByTokenMethod;
    public static volatile iu3 getCachedConfigResultSequenceIdsMethod;
    public static volatile iu3 targetingQueryMethod;
    public static volatile iu3 getConfigResultsBySequenceIdsMethod;
    public static volatile iu3 getPinnedTargetingPropertiesMethod;
    public static volatile iu3 pinConfigSetMethod;
    public static volatile iu3 getUnevaluatedConfigResultsWithAbTargetingMethod;

    static {
        // Runs at class load in an order that matches the ux numbering: targetingQuery takes 0 and
        // 1, getAbConfigValues, built inline here, takes 2 and 3, and each later call takes the
        // next two numbers, ending with getPinnedTargetingProperties at 26 and 27.
        targetingQuery();
        // Same double-checked pattern as the builder methods, written out inline because no
        // separate method builds this descriptor.
        if (getAbConfigValuesMethod == null) {
            synchronized (CircumstancesServiceClient.class) {
                if (getAbConfigValuesMethod == null) {
                    fu3 builder = iu3.a();
                    builder.c = hu3.UNARY;
                    builder.d = iu3.a("snapchat.cdp.cof.CircumstancesService", "getAbConfigValues");
                    builder.g = true;
                    ux requestSupplier = new ux(2);
                    builder.a = new b04(requestSupplier);
                    ux responseSupplier = new ux(3);
                    builder.b = new b04(responseSupplier);
                    getAbConfigValuesMethod = builder.a();
                }
            }
        }
        getConfigValuesByToken();
        getConfigResultsBySequenceIds();
        getCachedConfigResultSequenceIds();
        getBitmapByToken();
        generateConfigSet();
        pinConfigSet();
        unpinConfigSet();
        getUnevaluatedConfigResultsWithAbTargeting();
        initAddRuidsForDebuggingMethod();
        pinTargetingProperties();
        unpinTargetingProperties();
        getPinnedTargetingProperties();
    }

    /**
     * Seventh in load order, so it uses ux 12 and 13. It returns nothing; callers read
     * generateConfigSetMethod after the call.
     */
    public static void generateConfigSet() {
        if (generateConfigSetMethod == null) {
            synchronized (CircumstancesServiceClient.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building and assigning a descriptor.
                if (generateConfigSetMethod == null) {
                    fu3 builder = iu3.a();
                    builder.c = hu3.UNARY;
                    builder.d = iu3.a("snapchat.cdp.cof.CircumstancesService", "generateConfigSet");
                    builder.g = true;
                    ux requestSupplier = new ux(12);
                    builder.a = new b04(requestSupplier);
                    ux responseSupplier = new ux(13);
                    builder.b = new b04(responseSupplier);
                    // The field is written only after builder.a() returns, so other threads never
                    // see a half-configured descriptor through it.
                    generateConfigSetMethod = builder.a();
                }
            }
        }
    }

    /**
     * Uses ux 22 and 23, twelfth in load order after initAddRuidsForDebuggingMethod's 20 and 21.
     * Every builder locks CircumstancesServiceClient.class, so only one descriptor is built at a
     * time.
     */
    public static void pinTargetingProperties() {
        if (pinTargetingPropertiesMethod == null) {
            synchronized (CircumstancesServiceClient.class) {
                if (pinTargetingPropertiesMethod == null) {
                    fu3 builder = iu3.a();
                    builder.c = hu3.UNARY;
                    builder.d = iu3.a("snapchat.cdp.cof.CircumstancesService", "pinTargetingProperties");
                    builder.g = true;
                    ux requestSupplier = new ux(22);
                    builder.a = new b04(requestSupplier);
                    ux responseSupplier = new ux(23);
                    builder.b = new b04(responseSupplier);
                    pinTargetingPropertiesMethod = builder.a();
                }
            }
        }
    }

    /**
     * Uses ux 14 and 15. Every builder sets hu3.UNARY and g to true, so descriptors differ only in
     * method name and ux pair.
     */
    public static void pinConfigSet() {
        if (pinConfigSetMethod == null) {
            synchronized (CircumstancesServiceClient.class) {
                if (pinConfigSetMethod == null) {
                    fu3 builder = iu3.a();
                    builder.c = hu3.UNARY;
                    builder.d = iu3.a("snapchat.cdp.cof.CircumstancesService", "pinConfigSet");
                    builder.g = true;
                    ux requestSupplier = new ux(14);
                    builder.a = new b04(requestSupplier);
                    ux responseSupplier = new ux(15);
                    builder.b = new b04(responseSupplier);
                    pinConfigSetMethod = builder.a();
                }
            }
        }
    }

    /**
     * Fourth in load order, so ux 6 backs the request wrapper in builder.a and ux 7 the response
     * wrapper in builder.b.
     */
    public static void getConfigResultsBySequenceIds() {
        if (getConfigResultsBySequenceIdsMethod == null) {
            synchronized (CircumstancesServiceClient.class) {
                if (getConfigResultsBySequenceIdsMethod == null) {
                    fu3 builder = iu3.a();
                    builder.c = hu3.UNARY;
                    builder.d = iu3.a("snapchat.cdp.cof.CircumstancesService", "getConfigResultsBySequenceIds");
                    builder.g = true;
                    ux requestSupplier = new ux(6);
                    builder.a = new b04(requestSupplier);
                    ux responseSupplier = new ux(7);
                    builder.b = new b04(responseSupplier);
                    getConfigResultsBySequenceIdsMethod = builder.a();
                }
            }
        }
    }

    /**
     * Uses ux 8 and 9. Once the field is set, the method does one volatile read and returns
     * without taking the lock.
     */
    public static void getCachedConfigResultSequenceIds() {
        if (getCachedConfigResultSequenceIdsMethod == null) {
            synchronized (CircumstancesServiceClient.class) {
                if (getCachedConfigResultSequenceIdsMethod == null) {
                    fu3 builder = iu3.a();
                    builder.c = hu3.UNARY;
                    builder.d = iu3.a("snapchat.cdp.cof.CircumstancesService", "getCachedConfigResultSequenceIds");
                    builder.g = true;
                    ux requestSupplier = new ux(8);
                    builder.a = new b04(requestSupplier);
                    ux responseSupplier = new ux(9);
                    builder.b = new b04(responseSupplier);
                    getCachedConfigResultSequenceIdsMethod = builder.a();
                }
            }
        }
    }

    /**
     * Uses ux 18 and 19, the tenth pair in load order.
     */
    public static void getUnevaluatedConfigResultsWithAbTargeting() {
        if (getUnevaluatedConfigResultsWithAbTargetingMethod == null) {
            synchronized (CircumstancesServiceClient.class) {
                if (getUnevaluatedConfigResultsWithAbTargetingMethod == null) {
                    fu3 builder = iu3.a();
                    builder.c = hu3.UNARY;
                    builder.d = iu3.a("snapchat.cdp.cof.CircumstancesService", "getUnevaluatedConfigResultsWithAbTargeting");
                    builder.g = true;
                    ux requestSupplier = new ux(18);
                    builder.a = new b04(requestSupplier);
                    ux responseSupplier = new ux(19);
                    builder.b = new b04(responseSupplier);
                    getUnevaluatedConfigResultsWithAbTargetingMethod = builder.a();
                }
            }
        }
    }

    /**
     * Last in load order, so it holds the highest pair, ux 26 and 27.
     */
    public static void getPinnedTargetingProperties() {
        if (getPinnedTargetingPropertiesMethod == null) {
            synchronized (CircumstancesServiceClient.class) {
                if (getPinnedTargetingPropertiesMethod == null) {
                    fu3 builder = iu3.a();
                    builder.c = hu3.UNARY;
                    builder.d = iu3.a("snapchat.cdp.cof.CircumstancesService", "getPinnedTargetingProperties");
                    builder.g = true;
                    ux requestSupplier = new ux(26);
                    builder.a = new b04(requestSupplier);
                    ux responseSupplier = new ux(27);
                    builder.b = new b04(responseSupplier);
                    getPinnedTargetingPropertiesMethod = builder.a();
                }
            }
        }
    }

    /**
     * Sixth in load order. Counting from zero in that order, the request uses ux(2k) and the
     * response ux(2k + 1), so k = 5 gives 10 and 11.
     */
    public static void getBitmapByToken() {
        if (getBitmapByTokenMethod == null) {
            synchronized (CircumstancesServiceClient.class) {
                if (getBitmapByTokenMethod == null) {
                    fu3 builder = iu3.a();
                    builder.c = hu3.UNARY;
                    builder.d = iu3.a("snapchat.cdp.cof.CircumstancesService", "getBitmapByToken");
                    builder.g = true;
                    ux requestSupplier = new ux(10);
                    builder.a = new b04(requestSupplier);
                    ux responseSupplier = new ux(11);
                    builder.b = new b04(responseSupplier);
                    getBitmapByTokenMethod = builder.a();
                }
            }
        }
    }

    /**
     * Named init… unlike its neighbours, but it works the same way and pairs the
     * addRuidsForDebugging descriptor with ux 20 and 21.
     */
    public static void initAddRuidsForDebuggingMethod() {
        if (addRuidsForDebuggingMethod == null) {
            synchronized (CircumstancesServiceClient.class) {
                if (addRuidsForDebuggingMethod == null) {
                    fu3 builder = iu3.a();
                    builder.c = hu3.UNARY;
                    builder.d = iu3.a("snapchat.cdp.cof.CircumstancesService", "addRuidsForDebugging");
                    builder.g = true;
                    ux requestSupplier = new ux(20);
                    builder.a = new b04(requestSupplier);
                    ux responseSupplier = new ux(21);
                    builder.b = new b04(responseSupplier);
                    addRuidsForDebuggingMethod = builder.a();
                }
            }
        }
    }

    /**
     * Uses ux 24 and 25. Calling it again is harmless, because a field that already holds a
     * descriptor is never rebuilt.
     */
    public static void unpinTargetingProperties() {
        if (unpinTargetingPropertiesMethod == null) {
            synchronized (CircumstancesServiceClient.class) {
                if (unpinTargetingPropertiesMethod == null) {
                    fu3 builder = iu3.a();
                    builder.c = hu3.UNARY;
                    builder.d = iu3.a("snapchat.cdp.cof.CircumstancesService", "unpinTargetingProperties");
                    builder.g = true;
                    ux requestSupplier = new ux(24);
                    builder.a = new b04(requestSupplier);
                    ux responseSupplier = new ux(25);
                    builder.b = new b04(responseSupplier);
                    unpinTargetingPropertiesMethod = builder.a();
                }
            }
        }
    }

    /**
     * Uses ux 16 and 17, the pair right after pinConfigSet's 14 and 15.
     */
    public static void unpinConfigSet() {
        if (unpinConfigSetMethod == null) {
            synchronized (CircumstancesServiceClient.class) {
                if (unpinConfigSetMethod == null) {
                    fu3 builder = iu3.a();
                    builder.c = hu3.UNARY;
                    builder.d = iu3.a("snapchat.cdp.cof.CircumstancesService", "unpinConfigSet");
                    builder.g = true;
                    ux requestSupplier = new ux(16);
                    builder.a = new b04(requestSupplier);
                    ux responseSupplier = new ux(17);
                    builder.b = new b04(responseSupplier);
                    unpinConfigSetMethod = builder.a();
                }
            }
        }
    }

    /**
     * Third in load order, after targetingQuery and the inline getAbConfigValues block, so it gets
     * ux 4 and 5.
     */
    public static void getConfigValuesByToken() {
        if (getConfigValuesByTokenMethod == null) {
            synchronized (CircumstancesServiceClient.class) {
                if (getConfigValuesByTokenMethod == null) {
                    fu3 builder = iu3.a();
                    builder.c = hu3.UNARY;
                    builder.d = iu3.a("snapchat.cdp.cof.CircumstancesService", "getConfigValuesByToken");
                    builder.g = true;
                    ux requestSupplier = new ux(4);
                    builder.a = new b04(requestSupplier);
                    ux responseSupplier = new ux(5);
                    builder.b = new b04(responseSupplier);
                    getConfigValuesByTokenMethod = builder.a();
                }
            }
        }
    }

    /**
     * The only builder that returns its descriptor. It copies the volatile field into a local and
     * re-reads it under the lock, so the fast path costs one volatile read, and the chained
     * assignment stores a new descriptor in both the field and the local. First in load order, so
     * it uses ux 0 and 1.
     */
    public static iu3 targetingQuery() {
        iu3 descriptor = targetingQueryMethod;
        if (descriptor == null) {
            synchronized (CircumstancesServiceClient.class) {
                descriptor = targetingQueryMethod;
                if (descriptor == null) {
                    fu3 builder = iu3.a();
                    builder.c = hu3.UNARY;
                    builder.d = iu3.a("snapchat.cdp.cof.CircumstancesService", "targetingQuery");
                    builder.g = true;
                    ux requestSupplier = new ux(0);
                    builder.a = new b04(requestSupplier);
                    ux responseSupplier = new ux(1);
                    builder.b = new b04(responseSupplier);
                    targetingQueryMethod = descriptor = builder.a();
                }
            }
        }
        return descriptor;
    }
}
