package app.extras

/** Starts with a copy of the entries of [initialExtras]. */
class DefaultExtras(initialExtras: InternetAvailableAction) : InternetAvailableAction() {
    /**
     * The no-argument form starts from the entries of CameraKitProvider.DEFAULT.
     */
    constructor() : this(CameraKitProvider.DEFAULT)

    init {
        map.putAll(initialExtras.map)
    }
}
