package sensors

// Marks a screen whose sensors and receivers follow its lifecycle.
interface LifecycleListener
