package common

/**
 * Posted on the EventBus when the app's configuration changed.
 */
class ConfigChangeEvent
