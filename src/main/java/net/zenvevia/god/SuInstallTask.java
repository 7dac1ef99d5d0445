package net.zenvevia.god;

/**
 * The owner that NoopTask names; nothing else uses it.
 */
class SuInstallTask {
}
